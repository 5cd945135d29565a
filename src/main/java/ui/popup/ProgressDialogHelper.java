package ui.popup;

import android.app.Dialog;
import android.content.Context;

import popup.LoadingDialog;

/**
 * Holds the loading dialog of a screen; getDialog is null until the first show.
 */
public class ProgressDialogHelper {

    private LoadingDialog dialog;

    public void show(Context context, String message) {
        dismiss();
        dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }
}
