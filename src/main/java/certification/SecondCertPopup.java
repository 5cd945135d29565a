package certification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalvenix.android.wedrive.R;

/**
 * Tells a user of the government edition that second certification is not registered yet. One
 * button goes to register it (the callers log out), the other opens the edition's portal app.
 * The callers dismiss the popup themselves; one the system recreates (rotation, process restore)
 * has neither the activity nor the listeners and closes at once.
 */
public class SecondCertPopup extends DialogFragment {
    private final Activity activity;
    private final View.OnClickListener registerListener;
    private final View.OnClickListener openAppListener;

    public SecondCertPopup() {
        this(null, null, null);
    }

    public SecondCertPopup(Activity activity, View.OnClickListener registerListener, View.OnClickListener openAppListener) {
        this.activity = activity;
        this.registerListener = registerListener;
        this.openAppListener = openAppListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.second_cert_message)
                .setPositiveButton(R.string.second_cert_register, null)
                .setNegativeButton(R.string.second_cert_open_app, null)
                .create();
        // Set after show, so the buttons call the listeners with their own view and the dialog
        // is not closed behind the callers' backs.
        dialog.setOnShowListener(d -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(registerListener);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(openAppListener);
        });
        return dialog;
    }
}
