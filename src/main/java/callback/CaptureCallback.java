package callback;

/**
 * A picture taken on the capture screen was saved: the file path and the time it was taken
 * ("yyyy-MM-dd HH:mm:ss").
 */
public interface CaptureCallback {
    void onCaptured(String path, String takeDate);
}
