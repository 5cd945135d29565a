/*
 * Drives the app-lock keypad through its recycler of twelve keys. press taps the positions for a
 * PIN, then advances the main looper past the pad's delayed reaction to the fourth digit. tapKey
 * lays the recycler out first so that every key has a bound view holder. The tests cover setting a
 * PIN from the lock screen, unlocking with a stored PIN, and leaving the pad while its reaction is
 * still pending.
 */
package com.jalvenix.android.wedrive.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.prefs.AppPrefs;

/** The app lock: a PIN set twice from the settings, and the keypad that asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void turningTheLockOnStoresThePinOnlyWhenBothEntriesMatch() {
        ActivityController<AppLockActivity> lock = Robolectric.buildActivity(AppLockActivity.class).setup();
        lock.get().findViewById(R.id.app_lock_setting_button).performClick();
        // The lock screen opens the pad with KEY_PAD_MODE 3000; that same intent is used to build
        // the pad and later to hand its result back.
        Intent asked = shadowOf(lock.get()).getNextStartedActivity();
        assertEquals(3000, asked.getIntExtra("KEY_PAD_MODE", 0));

        KeyPadActivity pad = Robolectric.buildActivity(KeyPadActivity.class, asked).setup().get();
        press(pad, "1234");
        // A second entry that differs from the first is refused with a message, and the pad stays
        // open for a new first entry.
        press(pad, "1235");
        assertEquals(pad.getString(R.string.app_lock_password_not_match), message(pad));
        assertFalse(pad.isFinishing());
        press(pad, "1234");
        press(pad, "1234");
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());

        // Robolectric does not deliver activity results by itself, so the pad's RESULT_OK is
        // handed to the lock screen here before the stored PIN is checked.
        shadowOf(lock.get()).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(AppPrefs.isAppLockMode(lock.get()));
        assertEquals("1234", AppPrefs.getAppLockPassword(lock.get()));
    }

    @Test
    public void theUnlockPadRefusesAWrongPinAndCannotBeCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.setAppLockPassword(context, "1234");
        AppPrefs.setAppLock(context, true);
        // The unlock pad is built directly with mode 3002 against the stored PIN 1234.
        Intent unlock = new Intent(context, KeyPadActivity.class).putExtra("KEY_PAD_MODE", 3002);
        KeyPadActivity pad = Robolectric.buildActivity(KeyPadActivity.class, unlock).setup().get();

        tapKey(pad, 9);   // the cancel key
        press(pad, "4321");
        // Neither the cancel key nor the wrong PIN closes the pad.
        assertFalse(pad.isFinishing());
        assertEquals(pad.getString(R.string.app_lock_password_not_match), message(pad));
        press(pad, "1234");
        assertTrue(pad.isFinishing());
        // After the right PIN the pad finishes and the lock flag reads false.
        assertFalse(AppPrefs.isAppLock(context));
    }

    @Test
    public void leavingRightAfterTheFourthDigitClosesThePadQuietly() {
        Intent setUp = new Intent(RuntimeEnvironment.getApplication(), KeyPadActivity.class).putExtra("KEY_PAD_MODE", 3000);
        ActivityController<KeyPadActivity> pad = Robolectric.buildActivity(KeyPadActivity.class, setUp).setup();
        for (char c : "1234".toCharArray()) tapKey(pad.get(), c - '1');
        pad.get().onBackPressed();   // before the pad acts on the fourth digit
        // The pad is destroyed while its delayed reaction to the fourth digit is still queued, and
        // the 300 ms idle then runs it. The test asks only that nothing fails and that the
        // activity ends up destroyed.
        pad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(pad.get().isDestroyed());
    }

    private static void press(KeyPadActivity pad, String digits) {
        // Digits 1 to 9 sit at positions 0 to 8 and 0 sits at position 10, so "1234" taps
        // positions 0, 1, 2 and 3.
        for (char c : digits.toCharArray()) tapKey(pad, c == '0' ? 10 : c - '1');
        // the pad acts 200 ms after the fourth digit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void tapKey(KeyPadActivity pad, int position) {
        RecyclerView keys = pad.findViewById(R.id.key_pad_recycle_view);
        keys.measure(0, 0);
        // With a 900 by 2000 layout all twelve positions are bound.
        // findViewHolderForAdapterPosition returns null for a position without a view, and the
        // click would then fail.
        keys.layout(0, 0, 900, 2000);   // all twelve keys on screen
        keys.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String message(KeyPadActivity pad) {
        return ((TextView) pad.findViewById(R.id.key_pad_message)).getText().toString();
    }
}
