/*
 * Robolectric tests of NativeLoginActivity's sign-in. Empty fields are caught on screen before any
 * request is sent. A wrong password shows the error text, and the right one opens
 * DZWeDriveActivity with the company stored. Two token-signed TokenApiClient calls in flight at
 * once each reach their own callback. Network tests start StandIn and stop it in finally, and poll
 * with settle, which idles the main looper between short sleeps. tapLogin moves the clock forward
 * first so each tap is accepted.
 */
package com.jalvenix.android.wedrive.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;

import app.callback4.MapCallback;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import app.token.TokenApiClient;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginActivityTest {

    @Test
    public void emptyIdThenEmptyPasswordAreRefusedOnScreen() {
        NativeLoginActivity screen = Robolectric.setupActivity(NativeLoginActivity.class);
        View idAlert = screen.findViewById(R.id.tv_login_alert_insert_id);
        View pwAlert = screen.findViewById(R.id.tv_login_alert_insert_pw);

        // With both fields empty only the id alert shows, so the id is checked first.
        tapLogin(screen);
        assertEquals(View.VISIBLE, idAlert.getVisibility());
        assertEquals(View.GONE, pwAlert.getVisibility());

        ((TextView) screen.findViewById(R.id.et_login_insert_id)).setText("kim");
        // With an id but no password the id alert hides and the password alert shows instead.
        tapLogin(screen);
        assertEquals(View.GONE, idAlert.getVisibility());
        assertEquals(View.VISIBLE, pwAlert.getVisibility());

        // nothing was sent: the auto-login choice is stored only right before the request
        assertEquals("", AppPrefs.getAutoLogin(screen));
        // No screen was started by either refused tap.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void seededAccountReachesTheDriveAndAWrongPasswordIsRefused() throws Exception {
        StandInServer server = StandIn.start(null);
        try {
            NativeLoginActivity screen = Robolectric.setupActivity(NativeLoginActivity.class);
            TextView error = screen.findViewById(R.id.tv_login_alert_error);
            ((TextView) screen.findViewById(R.id.et_login_insert_id)).setText("user01");
            ((TextView) screen.findViewById(R.id.et_login_insert_pw)).setText("wrong");
            tapLogin(screen);
            // Polls until the error view is visible; settle fails the test after 300 rounds.
            for (int i = 0; !error.isShown(); i++) settle(i);
            assertEquals(screen.getString(R.string.login_error), error.getText().toString());

            ((TextView) screen.findViewById(R.id.et_login_insert_pw)).setText("wedrive01!");
            tapLogin(screen);
            Intent next;
            // Polls until the screen starts its next activity after the correct password.
            for (int i = 0; (next = shadowOf(screen).getNextStartedActivity()) == null; i++) settle(i);
            assertEquals(DZWeDriveActivity.class.getName(), next.getComponent().getClassName());
            // The login screen finishes itself when it hands over to the drive.
            assertTrue(screen.isFinishing());
            assertEquals("10001", CompanyStateStore.getCurrentCompanyCode());
            // Built from the very intent the login started, so the profile name shown comes from
            // what the login passed or stored.
            DZWeDriveActivity drive = Robolectric.buildActivity(DZWeDriveActivity.class, next).setup().get();
            assertEquals("Minsu Kim", ((TextView) drive.findViewById(R.id.main_drawer_profile_name)).getText().toString());
        } finally {
            StandIn.stop(server);
        }
    }

    @Test
    public void theRandomKeyAndTheSignInSentTogetherEachAnswerTheirOwnCaller() throws Exception {
        StandInServer server = StandIn.start(null);
        try {
            NativeLoginActivity screen = Robolectric.setupActivity(NativeLoginActivity.class);
            // Slot 0 gets the random-key answer and slot 1 the sign-in answer; null means not yet
            // answered.
            String[] answers = new String[2];
            HashMap<String, Object> signIn = new HashMap<>();
            signIn.put("portal_id", "user01");
            signIn.put("portal_password", "wedrive01!");
            // the screen's two token-signed calls, the second sent before the first has answered
            TokenApiClient.getInstance().start(screen, "GET", "/auth/login/rk", new HashMap<>(), "MAP", answerTo(answers, 0));
            TokenApiClient.getInstance().start(screen, "POST", "/auth/login/mobile/?timestamp=1", signIn, "MAP", answerTo(answers, 1));
            // A failure also fills its slot, so the loop ends either way and the checks below fail
            // with the failure text.
            for (int i = 0; answers[0] == null || answers[1] == null; i++) settle(i);
            // The answer itself is the assertion message, so a mismatch shows what each caller
            // received.
            assertTrue(answers[0], answers[0].contains("random_key"));
            assertTrue(answers[1], answers[1].contains("AUTH_A_TOKEN"));
        } finally {
            StandIn.stop(server);
        }
    }

    /** A caller that keeps the answer it gets, or its failure. */
    private static MapCallback answerTo(String[] answers, int i) {
        return new MapCallback() {
            // String.valueOf turns a null body into the text null, so the slot is still filled.
            @Override public void onResponse(Object body, HashMap<String, Object> params) { answers[i] = String.valueOf(body); }
            @Override public void onFailure(Object body, HashMap<String, Object> params) { answers[i] = "failed: " + body; }
        };
    }

    /**
     * Fails once round reaches 300, about six seconds at 20 ms per round plus idling. Each round
     * runs main-looper work so that callbacks delivered there take effect.
     */
    private static void settle(int round) throws InterruptedException {
        assertTrue("timed out", round < 300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void tapLogin(NativeLoginActivity screen) {
        // the button ignores taps less than half a second apart
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_login).performClick();
    }
}
