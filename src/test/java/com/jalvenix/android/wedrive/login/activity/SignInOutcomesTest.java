/*
 * Robolectric tests of NativeLoginActivity's other outcomes. Five wrong passwords lead to
 * LoginErrorActivity, whose captcha unlocks the account. Dormant and company-less accounts get
 * their dialogs, and an account already signed in elsewhere needs confirmation. A seed edited on
 * disk makes user01 an admin of company 10002, and a user stopped in the last company picks
 * another from a list. Each test starts StandIn through start, optionally with a seed file, and
 * the After method stops it; waitFor polls while idling the main looper.
 */
package com.jalvenix.android.wedrive.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.intro.data.CompanyListAdapter;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.prefs.CompanyStateStore;
import prefs.SharedPrefs;
import stubs.server.StandInServer;

/** NativeLoginActivity's outcomes other than the plain success, against the stand-in's seeded accounts. */
@RunWith(RobolectricTestRunner.class)
public class SignInOutcomesTest {
    /**
     * Set by start in each test and stopped by the After method.
     */
    private StandInServer server;

    private void start(Path seed) throws Exception {
        server = StandIn.start(seed);
    }

    @After
    public void stop() { StandIn.stop(server); }

    @Test
    public void fiveWrongPasswordsLeadToTheCaptchaScreenWhichUnlocksTheAccount() throws Exception {
        start(null);
        NativeLoginActivity login = Robolectric.setupActivity(NativeLoginActivity.class);
        // Five taps with different wrong passwords; tap idles the looper after each but does not
        // wait for the answer.
        for (int i = 0; i < 5; i++) tap(login, "user02", "bad" + i);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // After the fifth failure the login screen hands over to LoginErrorActivity.
        assertEquals(LoginErrorActivity.class.getName(), next[0].getComponent().getClassName());

        // Built from the started intent, so the id field arrives prefilled.
        LoginErrorActivity error = Robolectric.buildActivity(LoginErrorActivity.class, next[0]).setup().get();
        assertEquals("user02", ((TextView) error.findViewById(R.id.et_login_error_insert_id)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();   // the captcha is drawn once the view is laid out
        ((TextView) error.findViewById(R.id.et_login_error_insert_pw)).setText("wedrive02!");
        // a wrong captcha only asks the server why the account is locked (PUT /auth/login/exceed)
        ((TextView) error.findViewById(R.id.et_login_error_insert_captcha_number)).setText("x");
        tapLogin(error);
        TextView alert = error.findViewById(R.id.tv_login_error_alert);
        // Waits until the alert appears with the server's lock reason.
        waitFor(alert::isShown);
        assertTrue(alert.getText().toString().startsWith("Sign-in is locked"));

        // the person reads the digits off the picture
        Field answer = LoginErrorActivity.class.getDeclaredField("captchaAnswer");
        answer.setAccessible(true);
        ((TextView) error.findViewById(R.id.et_login_error_insert_captcha_number)).setText((String) answer.get(error));
        tapLogin(error);
        waitFor(() -> (next[0] = shadowOf(error).getNextStartedActivity()) != null);
        assertEquals(DZWeDriveActivity.class.getName(), next[0].getComponent().getClassName());
        // LoginErrorActivity also reports RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(error).getResultCode());
    }

    @Test
    public void dormantAndCompanylessAccountsAreStoppedWithTheirDialogs() throws Exception {
        start(null);
        NativeLoginActivity login = Robolectric.setupActivity(NativeLoginActivity.class);
        tap(login, "dormant01", "wedrive05!");
        // Passing null means any alert dialog counts.
        AlertDialog dormant = latestDialog(null);
        assertEquals(login.getString(R.string.login_dormant), shadowOf(dormant).getMessage().toString());
        // The dismissed dialog stays the latest alert until a new one is shown, so the next wait
        // passes it to skip it.
        dormant.dismiss();

        tap(login, "nocomp01", "wedrive06!");
        AlertDialog noCompany = latestDialog(dormant);
        // The expected message is the no-company format string filled in with 406.
        assertEquals(String.format(login.getString(R.string.login_limit_no_company_code), 406), shadowOf(noCompany).getMessage().toString());
        // Neither refusal started another screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSecondSessionIsOpenedOnlyAfterTheUserConfirms() throws Exception {
        start(null);
        // Signing solo01 in directly first leaves a session open, so the screen's own login meets
        // an existing one.
        assertEquals(200, StandIn.login(server, "solo01", "wedrive04!").getInt("resultCode"));

        NativeLoginActivity login = Robolectric.setupActivity(NativeLoginActivity.class);
        tap(login, "solo01", "wedrive04!");
        // This confirmation is an AppCompat AlertDialog, not a framework one, so it is found
        // through ShadowDialog rather than ShadowAlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Matched on part of the message text.
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("another device"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(DZWeDriveActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aMembershipCompanyAsksWhetherTheUserIsItsAdmin() throws Exception {
        // user01 last used company 10002 (membership WT) and is its admin
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")))
                .replaceFirst("\"last_access_company_no\": 10001", "\"last_access_company_no\": 10002")
                .replace("\"task\": \"Design reviews\", \"auth_level\": \"U\"", "\"task\": \"Design reviews\", \"auth_level\": \"A\"");
        // The edited seed is written to a temp file that start hands to StandIn.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.getBytes());
        start(file);
        NativeLoginActivity login = Robolectric.setupActivity(NativeLoginActivity.class);
        tap(login, "user01", "wedrive01!");
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(DZWeDriveActivity.class.getName(), next[0].getComponent().getClassName());
        // The login lands in the last-used company taken from the edited seed.
        assertEquals("10002", CompanyStateStore.getCurrentCompanyCode());
        // The admin answer is stored in shared preferences under IS_T_MASTER.
        assertTrue(SharedPrefs.getBoolean(login, "IS_T_MASTER"));
        Files.delete(file);
    }

    @Test
    public void aUserStoppedInTheLastCompanyPicksTheOtherAndTheDriveOpensIt() throws Exception {
        start(null);
        NativeLoginActivity login = Robolectric.setupActivity(NativeLoginActivity.class);
        tap(login, "multi01", "wedrive07!");
        AlertDialog picker = latestDialog(null);
        // The picker's rows come from a CompanyListAdapter; the first row is checked by name.
        ListView rows = picker.getListView();
        assertEquals("Harbor Works", ((CompanyListAdapter) rows.getAdapter()).getItem(0).company_name_kr);
        // Clicks row 0 with no row view passed, which picks that company.
        rows.performItemClick(null, 0, 0);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(DZWeDriveActivity.class.getName(), next[0].getComponent().getClassName());
        // The drive opens in the company picked from the list.
        assertEquals("10001", CompanyStateStore.getCurrentCompanyCode());
    }

    /**
     * Waits for an alert dialog other than before, so one already dismissed is not returned again.
     */
    private static AlertDialog latestDialog(AlertDialog before) throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fills id and password, taps login and idles the looper once; callers wait for the outcome
     * themselves.
     */
    private static void tap(NativeLoginActivity screen, String id, String password) {
        ((TextView) screen.findViewById(R.id.et_login_insert_id)).setText(id);
        ((TextView) screen.findViewById(R.id.et_login_insert_pw)).setText(password);
        tapLogin(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes any Activity, because LoginErrorActivity also has a btn_login.
     */
    private static void tapLogin(Activity screen) {
        // the button ignores taps less than half a second apart
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Up to 300 rounds of a looper drain and a 20 ms sleep, about six seconds, so answers posted
     * to the main looper are handled between checks.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
