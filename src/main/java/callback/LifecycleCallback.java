package callback;

/**
 * Outcome of the storage permission request made for a screen (DZStorageActivity.setStorageListener):
 * onSuccess when granted, onFailure when the person dismissed the settings prompt.
 */
public interface LifecycleCallback {
    void onSuccess();

    void onFailure();
}
