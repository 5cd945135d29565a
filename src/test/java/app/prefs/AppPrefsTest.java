/*
 * Checks AppPrefs round trips: the last accessed company number becomes the current one, and the
 * app-lock PIN reads back although it is stored encrypted. It also checks that PasswordEncryptor
 * encrypts the same input differently each time while hash gives equal output for equal input.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.crypto.PasswordEncryptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lastAccessCompanyBecomesTheCurrentCompany() {
        AppPrefs.setLastAccessCompanyNo(context, "12345");
        assertEquals("12345", AppPrefs.getCurrentCompanyNo(context));

        // A second write must replace the first value outright.
        AppPrefs.setLastAccessCompanyNo(context, "777");
        assertEquals("777", AppPrefs.getCurrentCompanyNo(context));
    }

    @Test
    public void appLockPinSurvivesStoring() {
        AppPrefs.setAppLockPassword(context, "0429");
        assertEquals("0429", AppPrefs.getAppLockPassword(context));

        // Stored encrypted, and a null PIN keeps the stored one.
        assertNotEquals("0429", AppPrefs.getString(context, "APP_LOCK_PASSWORD").trim());
        AppPrefs.setAppLockPassword(context, null);
        assertEquals("0429", AppPrefs.getAppLockPassword(context));
    }

    @Test
    public void randomKeyLoginPasswordIsEncrypted() {
        String first = PasswordEncryptor.encrypt("key-1", "secret");
        assertNotEquals("secret", first);
        // Two encryptions with the same key and text must differ; hash, by contrast, must be
        // deterministic.
        assertNotEquals(first, PasswordEncryptor.encrypt("key-1", "secret"));
        assertEquals(PasswordEncryptor.hash("a"), PasswordEncryptor.hash("a"));
    }
}
