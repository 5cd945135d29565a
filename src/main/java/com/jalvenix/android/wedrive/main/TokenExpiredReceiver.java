/*
 * Handles error broadcasts. When the intent carries a BROADCAST_ERROR_MESSAGE extra, it shows a
 * toast. Otherwise it treats the broadcast as an expired session and shows a non-cancelable dialog
 * whose single button restarts the app at the splash screen.
 */
package com.jalvenix.android.wedrive.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jalvenix.android.wedrive.R;

import app.helper.AppLauncher;
import app.helper.NetworkUtils;

/**
 * 토큰 만료와 같이 만료 알림을 필요로 하는 Intent라면 이곳
 * TOKEN EXPIRED 와 같은 에러메세지로 공통 처리해야 할 것이 있다면 여기에서 처리한다.
 */
@SuppressWarnings("unused")
public class TokenExpiredReceiver extends BroadcastReceiver
{
    /**
     * Dismisses the dialog before restarting at the splash screen, and ignores whichButton because
     * the dialog has only a positive button.
     */
    private static void onExpiryConfirmed(Context context, DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
        AppLauncher.restartToSplash(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra("BROADCAST_ERROR_MESSAGE"))
        {
            String errorMessage = "EXTRA_BROADCAST_ERROR_MESSAGE[" + intent.getStringExtra("BROADCAST_ERROR_MESSAGE") + "]";
            // With no network, the network error string resource is shown in place of the message
            // carried by the intent.
            if (!NetworkUtils.isNetworkAvailable(context))
                Toast.makeText(context, R.string.network_error_message, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, intent.getStringExtra("BROADCAST_ERROR_MESSAGE"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.notification));
            builder.setMessage(context.getString(R.string.expire_message));
            builder.setPositiveButton(context.getString(R.string.confirm_button), (dialog, whichButton) -> onExpiryConfirmed(context, dialog, whichButton));
            // Because the dialog is not cancelable, back presses and outside taps cannot bypass
            // the restart path.
            builder.setCancelable(false);
            builder.show();
        }
    }
}
