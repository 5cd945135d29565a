/*
 * Robolectric tests of where SplashActivity sends the user. The first test stores no session and
 * sets the permission flag, then expects LoginActivity. The second test signs user01 in and stops
 * the server before the splash is built. It then starts the splash with portal extras naming
 * user02 and confirms the dialog. It expects LoginActivity and an emptied A token. Both read the
 * next started activity from the splash's shadow, and the second polls with StandIn.waitFor
 * because that start follows network work.
 */
package com.jalvenix.android.wedrive.intro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPrefs;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutSessionTheSplashPassesTheVersionGateToTheLoginChooser() {
        Context context = RuntimeEnvironment.getApplication();
        // a phone has an ANDROID_ID (Robolectric's has none); the splash derives the device id from it
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Set before setupActivity runs the splash's lifecycle, so the flag is already stored when
        // the activity is created.
        AppPrefs.setConfirmPermission(context, true);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Drains work the splash posted to the main looper during setup, so any delayed navigation
        // has run before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPortalSessionOfAnotherUserLeadsToTheLoginWhenTheOldSessionCannotBeSignedOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Leaves a signed-in session for user01 behind, so the splash holds a session for a
        // different user than the extras below.
        StandInServer server = StandIn.signIn("user01", "wedrive01!");
        AppPrefs.setAutoLogin(context, "true");
        StandIn.stop(server);   // the network is gone when the user confirms

        // Portal extras carrying tokens and user02 as PORTAL_ID, a user other than the stored
        // user01.
        Intent portal = new Intent(context, SplashActivity.class).putExtra("AUTH_R_TOKEN", "r").putExtra("AUTH_A_TOKEN", "a")
                .putExtra("HASH_KEY", "h").putExtra("COMPANY_NO", "10001").putExtra("PORTAL_ID", "user02");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, portal).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // One-element array so the lambda can hand the found intent out, since locals captured by
        // a lambda must be effectively final.
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The A token is emptied even though the server was gone when the old session was to be
        // signed out.
        assertEquals("", AppPrefs.getAuthAToken(context));
    }
}
