package callback;

/**
 * Told when a bottom sheet is closed without a choice (bottomsheet.ViewerBindingBase.setCallbacks).
 */
public interface DismissCallback {
    void onDismiss();
}
