/*
 * Checks two settings rows that act at once. Each tap on the auto-login button flips the stored
 * "true"/"false" value. The logout row opens a yes/no popup whose answer decides whether the
 * screen closes with a LOGOUT result.
 */
package com.jalvenix.android.wedrive.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvenix.android.wedrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.prefs.AppPrefs;

/** The settings rows that act on the spot: the auto-login switch and the logout confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void autoLoginSwitchFlipsAndLogoutIsReturnedOnlyWhenConfirmed() {
        // Starts from "true", so the first tap must store "false" and the second must store "true"
        // again.
        AppPrefs.setAutoLogin(RuntimeEnvironment.getApplication(), "true");
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.iv_auto_login_button).performClick();
        assertEquals("false", AppPrefs.getAutoLogin(settings));
        settings.findViewById(R.id.iv_auto_login_button).performClick();
        assertEquals("true", AppPrefs.getAutoLogin(settings));

        settings.findViewById(R.id.ll_logout).performClick();
        // Answering no must leave the screen open; the row is then tapped again to bring up a
        // fresh popup.
        button(settings.getString(R.string.no)).performClick();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.ll_logout).performClick();
        button(settings.getString(R.string.yes)).performClick();
        assertTrue(settings.isFinishing());
        // Robolectric keeps the result passed to setResult, so it can still be read after finish.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("LOGOUT", false));
    }

    /**
     * Finds the first view in the latest popup whose text contains the given text, ignoring case;
     * get(0) throws if nothing matches.
     */
    private static View button(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ArrayList<View> found = new ArrayList<>();
        popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
