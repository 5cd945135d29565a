/*
 * Signs in as user02, switches the current company to 10002 and opens the shared-folders screen.
 * The screen must show the folder shared with that user and open it on the drive screen, with the
 * share's name and access type passed as extras.
 */
package com.jalvenix.android.wedrive.storage.activity;

import static com.jalvenix.android.wedrive.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** The shared-folders screen of company 10002, where user01 shares Designs with user02 (write access). */
@RunWith(RobolectricTestRunner.class)
public class SharedFolderListTest {
    private StandInServer server;

    @After
    public void stop() { StandIn.stop(server); }

    @Test
    public void folderSharedToMeShowsAsARowAndOpensWithItsAccess() throws Exception {
        server = StandIn.signIn("user02", "wedrive02!");
        // AppPrefs keeps the company number as a string, and it is set before the screen is built.
        AppPrefs.setCurrentCompanyNo(RuntimeEnvironment.getApplication(), "10002");
        CompanyStateStore.setSessionId("");   // as the app starts: the screen signs in to the storage itself
        DZSharedListActivity shared = Robolectric.buildActivity(DZSharedListActivity.class,
                new Intent().putExtra("WE_DRIVE_TITLE", "Shared folders")).setup().get();
        // Rows are counted only once they are laid out, so the wait is on child views rather than
        // on the adapter.
        RecyclerView list = shared.findViewById(R.id.shared_list_view);
        // the row is laid out on the screen, below the two tabs
        waitFor(() -> list.getChildCount() > 0);
        // The row's size_text view carries the folder's name.
        assertEquals("Designs", ((TextView) list.getChildAt(0).findViewById(R.id.size_text)).getText().toString());

        // Robolectric's clock does not move on its own, so it is moved on a second before the row
        // is tapped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.getChildAt(0).performClick();
        // The tap starts the drive screen, so the started intent can be read at once without
        // waiting.
        Intent opened = shadowOf(shared).getNextStartedActivity();
        assertEquals(DZWeDriveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Designs", opened.getStringExtra("SHARED_ROOT_NAME"));
        // The access type arrives as the string ACCESS_TYPE_WRITE.
        assertEquals("ACCESS_TYPE_WRITE", opened.getStringExtra("SHARED_ACCESS_TYPE"));
    }
}
