/*
 * Robolectric tests of LoginActivity's portal-app button. When the PORTAL package is not
 * installed, the OK button of the dialog it shows opens the store page for that package and the
 * chooser stays open. When a launchable activity is registered for PORTAL in the shadow package
 * manager, the tap starts that package with a login URI and the chooser finishes.
 */
package com.jalvenix.android.wedrive.login.kotlin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.jalvenix.android.wedrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The login chooser's portal-app login: hand over to the portal app, or offer to install it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PORTAL = "com.duzon.android.lulubizpotal";

    @Test
    public void withoutThePortalAppTheChooserOffersItsStorePage() {
        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.wehago_login_button).performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        // OK on the install dialog.
        install.findViewById(R.id.dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(chooser).getNextStartedActivity();
        assertEquals("market://details?id=" + PORTAL, store.getDataString());
        // The dialog closes after the store page opens, but the chooser does not finish.
        assertTrue(!install.isShowing() && !chooser.isFinishing());
    }

    @Test
    public void withThePortalAppTheChooserHandsTheLoginToIt() {
        // Registers a MAIN/LAUNCHER activity for PORTAL so the package manager reports the app as
        // installed and launchable.
        ComponentName portal = new ComponentName(PORTAL, PORTAL + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(portal);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(portal, launcher);

        LoginActivity chooser = Robolectric.setupActivity(LoginActivity.class);
        chooser.findViewById(R.id.wehago_login_button).performClick();

        Intent handed = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PORTAL, handed.getComponent().getPackageName());
        // The hand-over intent carries this exact URI as its data.
        assertEquals("wehago://app?name=WeDriveLogin", handed.getDataString());
        // Unlike the store case, handing over finishes the chooser.
        assertTrue(chooser.isFinishing());
    }
}
