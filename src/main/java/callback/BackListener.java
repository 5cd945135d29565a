package callback;

/**
 * Back button or back key of the capture screen (BaseCaptureActivity.setBackListener).
 */
public interface BackListener {
    void onBack();
}
