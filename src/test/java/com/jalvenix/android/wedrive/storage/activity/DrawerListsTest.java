/*
 * Opens the drawer's list screens against a StandInServer seeded for user01 and reads what each
 * one shows. Each test starts from the drive screen built in signIn, whose list must reach six
 * rows before any other screen is built. names and StandIn.waitFor poll an adapter or a view until
 * the server's answer has landed, and tap drives rows, sheets and dialogs. The server is stopped
 * after every test.
 */
package com.jalvenix.android.wedrive.storage.activity;

import static com.jalvenix.android.wedrive.StandIn.tap;
import static com.jalvenix.android.wedrive.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.filelist.WeDriveFileAdapter;
import app.popup.FileActionSheet;
import stubs.server.StandInServer;

/** The drawer's other lists against the stand-in, signed in as its seeded user01 of company 10001. */
@RunWith(RobolectricTestRunner.class)
public class DrawerListsTest {
    private StandInServer server;
    /**
     * The drive screen from signIn, kept so that a test can refresh it and open its folders.
     */
    private DZWeDriveActivity drive;

    @Before
    public void signIn() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        // The drawer is reached from the drive screen, which signs in to the storage first.
        drive = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        // Waits until the drive lists at least six rows; the names themselves are not used.
        names(drive, R.id.storage_recycler_view, 6);
    }

    @After
    public void stop() { StandIn.stop(server); }

    /** The names a list screen shows, once it has loaded at least {@code atLeast} rows. */
    private static List<String> names(Activity a, int list, int atLeast) throws InterruptedException {
        WeDriveFileAdapter adapter = (WeDriveFileAdapter) ((RecyclerView) a.findViewById(list)).getAdapter();
        // Only a lower bound is awaited, so the returned list may hold more rows than atLeast.
        waitFor(() -> adapter.getItems().size() >= atLeast);
        List<String> out = new ArrayList<>();
        for (DZWeDriveFileItem item : adapter.getItems()) out.add(item.fileName);
        return out;
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void favouritesAndRecentFilesListTheSeededItems() throws Exception {
        List<String> favourites = names(Robolectric.buildActivity(DZFavoriteActivity.class).setup().get(), R.id.favorite_recycler_view, 2);
        // The list's text serves as the failure message, showing what was found instead.
        assertTrue(favourites.toString(), favourites.contains("plan.txt") && favourites.contains("Team"));
        assertEquals("plan.txt", names(Robolectric.buildActivity(DZLatestActivity.class).setup().get(), R.id.latest_recycler_view, 1).get(0));
    }

    @Test
    public void wasteBasketRestoresItsItemToTheDrive() throws Exception {
        FragmentActivity basket = Robolectric.buildActivity(DZWasteBasketActivity.class).setup().get();
        // Comparing the printed list checks that the basket holds exactly one item.
        assertEquals("[old-notes.txt]", names(basket, R.id.waste_basket_recycler_view, 1).toString());
        RecyclerView list = basket.findViewById(R.id.waste_basket_recycler_view);
        list.measure(0, 0);
        // Without a measure and layout the recycler has no child views, and getChildAt(0) would be
        // null.
        list.layout(0, 0, 1000, 1000);
        tap(list.getChildAt(0).findViewById(R.id.thumbnail_image));
        // Tapping the item's thumbnail opens the action sheet fragment, whose menu recycler needs
        // its own layout before its first row exists.
        RecyclerView menu = ((FileActionSheet) basket.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET")).getBinding().menuList;
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        tap(menu.getChildAt(0));   // restore comes first
        // The empty-state layout showing means the basket list is now empty.
        waitFor(() -> basket.findViewById(R.id.waste_basket_empty_layout).isShown());

        drive.onRefresh();
        StandIn.settle();   // the refreshed list, not the one before it
        RecyclerView rows = drive.findViewById(R.id.storage_recycler_view);
        rows.measure(0, 0);
        // A 4000 px height lets the Documents row be bound wherever it falls in the list.
        rows.layout(0, 0, 1000, 4000);
        // The row's adapter position is taken from names, which reads the same adapter's items in
        // order.
        int documents = names(drive, R.id.storage_recycler_view, 6).indexOf("Documents");
        tap(rows.findViewHolderForAdapterPosition(documents).itemView);
        waitFor(() -> text(drive, R.id.storage_path_text).equals("Documents"));
        // Inside Documents the list is awaited until it has four rows, and the restored file must
        // be among them.
        assertTrue(names(drive, R.id.storage_recycler_view, 4).contains("old-notes.txt"));
    }

    @Test
    public void itemSheetClosesWhenThePhoneTurnsAndTheListStays() throws Exception {
        ActivityController<DZWasteBasketActivity> basket = Robolectric.buildActivity(DZWasteBasketActivity.class).setup();
        names(basket.get(), R.id.waste_basket_recycler_view, 1);
        RecyclerView list = basket.get().findViewById(R.id.waste_basket_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        tap(list.getChildAt(0).findViewById(R.id.thumbnail_image));
        // Recreate goes through a configuration change, as when the phone turns. The sheet tagged
        // BOTTOM_SHEET must not come back, while the list loads its item again.
        basket.recreate();
        StandIn.settle();
        assertNull(basket.get().getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
        assertEquals("[old-notes.txt]", names(basket.get(), R.id.waste_basket_recycler_view, 1).toString());
    }

    @Test
    public void downloadsSentToMessengerWhileOfflineCloseTheirUploadDialog() throws Exception {
        // Two files are written to Downloads/WebStorage under external storage, each holding its
        // own name as bytes; the archive screen needs the read permission to list them.
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/WebStorage");
        downloads.mkdirs();
        for (String name : new String[] {"plan.txt", "readme.txt"}) Files.write(new File(downloads, name).toPath(), name.getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity archive = Robolectric.buildActivity(DZArchiveActivity.class).setup().get();
        names(archive, R.id.archive_recycler_view, 2);
        tap(archive.findViewById(R.id.storage_edit_button));
        // The edit screen is built from the intent the archive screen started, so it receives the
        // archive's files.
        Activity edit = Robolectric.buildActivity(DZCommonEditActivity.class, shadowOf(archive).getNextStartedActivity()).setup().get();
        tap(edit.findViewById(R.id.common_edit_list_all_selected));
        // Send opens a popup menu of targets, and the storage URL is switched before one is
        // chosen.
        tap(edit.findViewById(R.id.common_edit_list_send_button));
        AppConfig.storageApiUrl = "http://127.0.0.1:1";   // the phone goes offline: the files' upload cannot begin
        // A row's text view is found by id, then its parents are climbed to the direct child of
        // the ListView, which performItemClick expects as the row view.
        View row = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_list_text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ((ListView) row.getParent()).performItemClick(row, 0, 0);   // Messenger, the menu's first row
        // The dialog shown for the upload; the test passes once it is no longer showing.
        Dialog uploading = ShadowDialog.getLatestDialog();
        waitFor(() -> !uploading.isShowing());
    }

    @Test
    public void capacityShowsTheUsageAndEmptiesTheWasteBasket() throws Exception {
        Activity capacity = Robolectric.buildActivity(DZStorageCapacityActivity.class).setup().get();
        // Usage figures carry a B unit: the basket holds 22 B and the quota line shows 903 B.
        waitFor(() -> text(capacity, R.id.storage_capacity_used_waste_basket).equals("22 B"));
        assertEquals("903 B", text(capacity, R.id.storage_capacity_user_quota));

        tap(capacity.findViewById(R.id.storage_capacity_waste_basket_empty));
        // Emptying the basket must be confirmed in a dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
        waitFor(() -> text(capacity, R.id.storage_capacity_used_waste_basket).equals("0 B"));
        // The basket's 22 B leave the quota line as well: 903 - 22 = 881 B.
        assertEquals("881 B", text(capacity, R.id.storage_capacity_user_quota));
    }
}
