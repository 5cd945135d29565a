package app.media;

/**
 * Told by the skill tag field (TokenCompletionView) when a tag is typed past the tag limit.
 */
public interface ProfileTagListener {
    void onTagCountExceeded();
}
