/*
 * Robolectric tests of LoginFindActivity's find-id and find-password flows. open fills in a name
 * or id and a phone number and requests an SMS code. Each test then types a code read from
 * StandInServer.smsCode, or a wrong one, and follows the screens started from there. The
 * find-password flow sets a new password on LoginSetPwActivity and proves it by signing in. The
 * third test keeps the screen in the background for three minutes of looper time, then expects the
 * time-over popup and a disabled find button.
 */
package com.jalvenix.android.wedrive.login.kotlin.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.login.activity.LoginSetPwActivity;
import com.jalvenix.android.wedrive.login.activity.NativeLoginActivity;
import com.jalvenix.android.wedrive.login.kotlin.ui.confirm.LoginConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** Find id / find password by SMS code, then the new password, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFindActivityTest {
    private StandInServer server;
    /**
     * Static so the static open can set it. It keeps the controller of the last opened screen so a
     * test can drive its lifecycle.
     */
    private static ActivityController<LoginFindActivity> screen;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh server, stopped by the After method.
        server = StandIn.start(null);
    }

    @After
    public void stop() { StandIn.stop(server); }

    @Test
    public void findIdSendsACodeRefusesAWrongOneAndShowsTheId() throws Exception {
        LoginFindActivity find = open("FIND_ID", "Minsu Kim", "010-1234-0001");
        type(find, R.id.et_login_find_verification, "wrong");
        tap(find, R.id.tv_login_find_btn_find);
        // popupText is empty until a popup exists, so this polls until the fail text appears.
        waitFor(() -> popupText(find).equals(find.getString(R.string.login_find_popup_fail)));

        // smsCode is asked with the digits only, though the phone number was typed with hyphens.
        type(find, R.id.et_login_find_verification, server.smsCode("01012340001"));
        tap(find, R.id.tv_login_find_btn_find);
        Intent confirm = next(find);
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        LoginConfirmActivity shown = Robolectric.buildActivity(LoginConfirmActivity.class, confirm).setup().get();
        // The confirmation screen's description includes the found id.
        assertTrue(((TextView) shown.findViewById(R.id.description_text)).getText().toString().contains("user01"));
    }

    @Test
    public void findPasswordLeadsToANewPasswordThatSignsIn() throws Exception {
        // For a password reset the first field takes the id instead of a name.
        LoginFindActivity find = open("FIND_PASSWORD", "user02", "01012340002");
        type(find, R.id.et_login_find_verification, server.smsCode("01012340002"));
        tap(find, R.id.tv_login_find_btn_find);
        Intent setPw = next(find);
        assertEquals(LoginSetPwActivity.class.getName(), setPw.getComponent().getClassName());

        LoginSetPwActivity screen = Robolectric.buildActivity(LoginSetPwActivity.class, setPw).setup().get();
        TextView newPw = screen.findViewById(R.id.et_login_set_pw_insert_new_pw), confirmPw = screen.findViewById(R.id.et_login_set_pw_insert_confirm_new_pw);
        // Focused first, so the later focus move to the confirm field counts as leaving this one.
        newPw.requestFocus();
        newPw.setText("Harbor2025x");
        confirmPw.requestFocus();   // leaving the field asks the server whether the password may be used
        confirmPw.setText("Harbor2025x");
        // Waits until the set button becomes enabled after the check.
        waitFor(() -> screen.findViewById(R.id.btn_set_pw).isEnabled());
        tap(screen, R.id.btn_set_pw);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(NativeLoginActivity.class.getName(), next(screen).getComponent().getClassName());

        // A direct login with the new password shows the server stored it.
        assertEquals(200, StandIn.login(server, "user02", "Harbor2025x").getInt("resultCode"));
    }

    @Test
    public void theCodeRunsOutWhileTheScreenIsInTheBackground() throws Exception {
        LoginFindActivity find = open("FIND_ID", "Minsu Kim", "010-1234-0001");
        // The screen is paused and stopped while the clock moves on, then brought back; the
        // time-over popup must be showing on its return.
        screen.pause().stop();
        // idleFor moves the looper clock ahead three minutes and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(find.getString(R.string.verification_code_time_over_description), popupText(find));
        // Once the code has run out the find button stays disabled.
        assertFalse(find.findViewById(R.id.tv_login_find_btn_find).isEnabled());
    }

    /** Opens the screen as the login links do, fills name or id and phone and has a code sent. */
    private static LoginFindActivity open(String type, String nameOrId, String phone) throws InterruptedException {
        // Type and title extras get the same value; LOGIN_FIND_TYPE selects the flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginFindActivity.class)
                .putExtra("LOGIN_FIND_TYPE", type).putExtra("LOGIN_FIND_TITLE", type);
        // Stored in the static screen so the background test can pause and resume this instance.
        screen = Robolectric.buildActivity(LoginFindActivity.class, intent).setup();
        LoginFindActivity find = screen.get();
        type(find, R.id.et_login_find_name_id, nameOrId);
        type(find, R.id.et_login_find_phone, phone);
        tap(find, R.id.tv_login_find_btn_request_verification_code);
        // The countdown becoming visible marks the code as sent.
        waitFor(() -> find.findViewById(R.id.tv_login_find_time).isShown());
        assertEquals(find.getString(R.string.login_find_popup), popupText(find));
        return find;
    }

    private static String popupText(LoginFindActivity find) {
        // Looks the popup up by its fragment tag. It returns empty text when the fragment or its
        // dialog is absent, so waiting callers just poll again.
        DialogFragment popup = (DialogFragment) find.getSupportFragmentManager().findFragmentByTag("confirmButtonPopup");
        return popup == null || popup.getDialog() == null ? ""
                : ((TextView) popup.getDialog().findViewById(R.id.tv_description)).getText().toString();
    }

    /**
     * A one-element array lets the lambda hand the found intent out.
     */
    private static Intent next(android.app.Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void tap(android.app.Activity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));   // the buttons ignore taps less than 500 ms apart
        screen.findViewById(id).performClick();
    }

    /**
     * Same loop as the other tests: up to 300 rounds, each idling the main looper and sleeping 20
     * ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
