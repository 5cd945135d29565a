package progress;

/**
 * Transfer progress of one file, in percent (0-100).
 */
public interface ProgressCallback {
    void onProgress(int percent);
}
