/*
 * Exercises the app's entry activity, which reads the intent it was launched with, starts a next
 * screen and finishes itself. Each test builds an incoming intent, either a deep link or a
 * multi-file share, and passes it to open. open creates the activity, asserts that it is finishing
 * and returns the intent it started, so every assertion is made on that forwarded intent and on
 * AppPrefs.
 */
package com.jalvenix.android.wedrive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.jalvenix.android.wedrive.intro.SplashActivity;
import com.jalvenix.android.wedrive.login.activity.NativeLoginActivity;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class WEDRIVEActivityTest {
    /**
     * The Robolectric application, which AppPrefs reads and writes in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sessionLinkSignsInThroughTheSplash() {
        // Each query parameter is forwarded as an extra under another key: mPORTAL_ID becomes
        // PORTAL_ID, mHASH_KEY becomes HASH_KEY, and the two mAuth tokens become AUTH_R_TOKEN and
        // AUTH_A_TOKEN. cno=7 arrives as the string "7" under COMPANY_NO.
        Intent next = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("wedrive://login?mPORTAL_ID=kim&mHASH_KEY=h1&mAuth_r_token=r1&mAuth_a_token=a1&cno=7")));
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("kim", next.getStringExtra("PORTAL_ID"));
        assertEquals("h1", next.getStringExtra("HASH_KEY"));
        assertEquals("r1", next.getStringExtra("AUTH_R_TOKEN"));
        assertEquals("a1", next.getStringExtra("AUTH_A_TOKEN"));
        assertEquals("7", next.getStringExtra("COMPANY_NO"));
    }

    @Test
    public void qrResultOpensTheDriveOrTheLoginForm() {
        Intent failed = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wedrive://qr?type=qrcodeinit&result=error")));
        assertEquals(NativeLoginActivity.class.getName(), failed.getComponent().getClassName());

        // Only the result value differs from the failing link; 200 leads to the drive and also
        // turns on auto-login, stored as the string "true".
        Intent ok = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wedrive://qr?type=qrcodeinit&result=200")));
        assertEquals(DZWeDriveActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals("true", AppPrefs.getAutoLogin(context));
    }

    @Test
    public void qrLinkWithoutAResultOpensTheLoginForm() {
        // A link with no result parameter is handled like a failed one.
        Intent next = open(new Intent(Intent.ACTION_VIEW, Uri.parse("wedrive://qr?type=qrcodeinit")));
        assertEquals(NativeLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void twoSharedFilesGoToTheFolderPickerWhenSignedIn() {
        // The share counts as signed in here with auto-login on and an access token stored.
        AppPrefs.setAutoLogin(context, "true");
        AppPrefs.setAuthAToken(context, "a1");
        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(
                Uri.parse("content://media.test/one.txt"), Uri.parse("content://media.test/two.txt")));
        // Each shared URI gets a two-byte stream in the shadow content resolver, so the activity
        // can open it.
        for (Uri file : files) {
            shadowOf(context.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(new byte[]{1, 2}));
        }

        Intent next = open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files));
        assertEquals(DZDirectoryListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SHARE_WE_DRIVE", false));
        // One path per shared URI: two files in, two paths out.
        assertEquals(2, next.getStringArrayListExtra("SHARE_IMAGE_PATH_LIST").size());
    }

    private static Intent open(Intent intent) {
        // Only create runs, so the activity must decide and finish during onCreate.
        WEDRIVEActivity entry = Robolectric.buildActivity(WEDRIVEActivity.class, intent).create().get();
        assertTrue(entry.isFinishing());
        // Pops the most recent intent the activity started, or null if it started none, in which
        // case the callers' getComponent call fails.
        return shadowOf(entry).getNextStartedActivity();
    }
}
