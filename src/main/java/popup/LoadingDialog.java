/*
 * Builds a dialog in code: a vertical, centered layout with an indeterminate ProgressBar above a
 * white text line, on a transparent window. The dialog is not cancelable, so the back key and
 * outside taps leave it open, and the owner must dismiss it. The text line appears only when
 * setMessage gets non-empty text.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional message line; the back key does not close it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because the platform rejects a window feature requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(TextView.GONE);
        layout.addView(messageView);
        setContentView(layout);

        // A transparent window background leaves only the spinner and text visible over the dimmed
        // screen.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null or empty text hides the line, so no blank gap is left under the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }
}
