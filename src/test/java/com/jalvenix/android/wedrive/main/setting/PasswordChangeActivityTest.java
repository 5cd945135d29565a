/*
 * Changes the signed-in user's password on a StandInServer. A wrong current password must bring up
 * a popup and the field's error line. The right one must finish the screen and let the new
 * password sign in. The server is stopped in finally whatever the outcome.
 */
package com.jalvenix.android.wedrive.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    @Test
    public void wrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        StandInServer server = StandIn.signIn("user03", "wedrive03!");
        try {
            PasswordChangeActivity screen = Robolectric.setupActivity(PasswordChangeActivity.class);
            ((TextView) screen.findViewById(R.id.et_password_old)).setText("nope12345");
            ((TextView) screen.findViewById(R.id.et_password_new)).setText("Lantern77x");
            ((TextView) screen.findViewById(R.id.et_password_confirm)).setText("Lantern77x");
            screen.findViewById(R.id.btn_change_password).performClick();
            // The reply arrives asynchronously, so the test polls until a popup has been shown.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow refused = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            refused.dismiss();
            assertTrue(screen.findViewById(R.id.tv_err_msg_old).isShown());

            ((TextView) screen.findViewById(R.id.et_password_old)).setText("wedrive03!");
            screen.findViewById(R.id.btn_change_password).performClick();
            // getLatestPopupWindow keeps returning the dismissed popup, so the wait is for a
            // different instance, compared by identity.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != refused);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            assertTrue(screen.isFinishing());
            // A resultCode of 200 from a fresh login shows that the server now holds the new
            // password.
            assertEquals(200, StandIn.login(server, "user03", "Lantern77x").getInt("resultCode"));
        } finally {
            StandIn.stop(server);
        }
    }

    /**
     * Polls for up to 300 rounds, about six seconds in all, before the assertion fails. Each round
     * runs the main looper's due tasks without moving its clock, then sleeps 20 ms of real time so
     * that work off the main thread can post back.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
