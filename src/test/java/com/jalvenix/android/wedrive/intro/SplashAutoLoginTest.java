/*
 * Checks what SplashActivity starts on a later launch with auto-login on. It logs user02 in
 * against StandIn and stores the returned tokens, the company and the flags as a login would, then
 * expects DZWeDriveActivity. Then it overwrites the A token with one the server does not know and
 * expects LoginActivity, with the stored token emptied. nextScreenOfSplash builds a fresh splash
 * each time and polls until it starts an activity, so the two launches share the stored
 * preferences.
 */
package com.jalvenix.android.wedrive.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** The next start after a login with auto-login on: the splash goes straight to the drive while the session lives. */
@RunWith(RobolectricTestRunner.class)
public class SplashAutoLoginTest {

    @Test
    public void storedSessionOpensTheDriveAndAnEndedOneTheLoginChooser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer server = StandIn.start(null);
        try {
            // what a login with the auto-login box ticked left behind
            JSONObject login = StandIn.login(server, "user02", "wedrive02!").getJSONObject("resultData");
            // Tokens come from a real login answer, so the server recognizes the session on the
            // first launch.
            CompanyStateStore.saveAuthAToken(login.getString("AUTH_A_TOKEN"));
            CompanyStateStore.saveAuthRToken(login.getString("AUTH_R_TOKEN"));
            CompanyStateStore.saveHashKey(login.getString("HASH_KEY"));
            AppPrefs.setCurrentCompanyNo(context, "10001");
            AppPrefs.setAutoLogin(context, "true");
            AppPrefs.setConfirmPermission(context, true);
            assertEquals(DZWeDriveActivity.class.getName(), nextScreenOfSplash());
            // The test never stores the portal id itself; after the launch it is expected to be
            // user02.
            assertEquals("user02", AppPrefs.getPortalId(context));

            CompanyStateStore.saveAuthAToken("A-ended");   // the server no longer knows the session
            // Same stored state except the A token, so the different screen comes from the unknown
            // session alone.
            assertEquals(LoginActivity.class.getName(), nextScreenOfSplash());
            assertEquals("", AppPrefs.getAuthAToken(context));
        } finally {
            // Runs even when an assertion fails, so the server is always stopped.
            StandIn.stop(server);
        }
    }

    /**
     * Builds a new splash and polls up to 300 rounds of a looper drain and a 20 ms sleep, about
     * six seconds. Each round runs work posted back to the main looper, where answers from the
     * server take effect.
     */
    private static String nextScreenOfSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next;
        for (int i = 0; (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return next.getComponent().getClassName();
    }
}
