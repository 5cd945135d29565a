/*
 * Builds and shows AndroidX alert dialogs that are not cancelable, so back and outside taps leave
 * them open. showAlert is showConfirm without a negative button. Both return the dialog after it
 * is already on screen.
 */
package ui.popup;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Message dialogs that can only be left through their buttons.
 */
public class DialogUtils {

    public static AlertDialog showAlert(Context context, String title, String message, String positive,
                                        DialogInterface.OnClickListener positiveListener) {
        // Passing null as the negative text drops the second button entirely.
        return showConfirm(context, title, message, positive, positiveListener, null, null);
    }

    /**
     * A null negative text leaves the dialog with the positive button only.
     */
    public static AlertDialog showConfirm(Context context, String title, String message, String positive,
                                          DialogInterface.OnClickListener positiveListener, String negative,
                                          DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, positiveListener);
        // Non-null text with a null listener still adds the button; a tap then just closes the
        // dialog.
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        // show() creates and displays the dialog, so the call belongs on the main thread with a
        // context that can host a window.
        return builder.show();
    }
}
