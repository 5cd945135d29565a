/*
 * Tests the drive screen's file list under Robolectric: each test signs in through StandIn, builds
 * DZWeDriveActivity and waits for the root listing before acting. Helpers turn names into UI: item
 * finds an entry in the adapter's data, row lays the list out and returns the drawn view for an
 * entry, sheet opens an item's action sheet and taps an entry by its string resource, and pick
 * drives the folder picker a move or copy starts, then returns its result to the drive screen.
 * Results are checked through the list after the server's change comes back, usually by polling
 * with StandIn.waitFor.
 */
package com.jalvenix.android.wedrive.main;

import static com.jalvenix.android.wedrive.StandIn.tap;
import static com.jalvenix.android.wedrive.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.login.kotlin.ui.login.LoginActivity;
import com.jalvenix.android.wedrive.main.activity.SettingActivity;
import com.jalvenix.android.wedrive.storage.activity.DZDirectoryListActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.service.DZAttachmentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import app.filelist.WeDriveFileAdapter;
import app.popup.FileActionSheet;
import app.prefs.AppPrefs;
import stubs.server.StandInServer;

/** The drive screen against the stand-in, signed in as its seeded user01 of company 10001. */
@RunWith(RobolectricTestRunner.class)
public class DriveScreenTest {
    private StandInServer server;
    private DZWeDriveActivity activity;
    /**
     * Taken from the first screen; the sort test reassigns it to a newly built screen, and item
     * then reads from that one.
     */
    private WeDriveFileAdapter adapter;

    @Before
    public void openDrive() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        activity = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        adapter = (WeDriveFileAdapter) ((RecyclerView) activity.findViewById(R.id.storage_recycler_view)).getAdapter();
        // Waits for both a plain file and the locked folder, so each test starts on the full root
        // listing.
        waitFor(() -> item("readme.txt") != null && item("Private") != null);
    }

    @After
    public void stop() { StandIn.stop(server); }

    private DZWeDriveFileItem item(String name) {
        for (DZWeDriveFileItem item : adapter.getItems()) if (item.fileName.equals(name)) return item;
        return null;
    }

    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.storage_recycler_view);
        // Measuring and laying out at 1000 by 4000 binds every row that fits that height, so the
        // holder for the item's position exists.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(adapter.getItems().indexOf(item(name))).itemView;
    }

    /** Taps the row's "more" button, then the named entry of the item sheet. */
    private void sheet(String name, int entry) {
        // The thumbnail acts as the row's more button and opens the FileActionSheet under the
        // BOTTOM_SHEET tag.
        tap(row(name).findViewById(R.id.thumbnail_image));
        FileActionSheet sheet = (FileActionSheet) activity.getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET");
        RecyclerView menu = sheet.getBinding().menuList;
        menu.measure(0, 0);
        // The menu list needs a size before its entries exist as children.
        menu.layout(0, 0, 1000, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View e = menu.getChildAt(i);
            // Entries are matched by string resource, not literal text, so the match holds in any
            // language; each matching entry is tapped.
            if (((TextView) e.findViewById(R.id.tv_bottom_sheet_main_item_name)).getText().toString().equals(activity.getString(entry))) tap(e);
        }
    }

    /** Answers the folder picker the sheet opened by choosing folder {@code target} in it. */
    private void pick(String target) throws Exception {
        // Takes the for-result intent the sheet's move or copy started; it is kept as the request
        // for receiveResult.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        DZDirectoryListActivity picker = Robolectric.buildActivity(DZDirectoryListActivity.class, asked).setup().get();
        RecyclerView folders = picker.findViewById(R.id.rv_directory_list_recycler_view);
        // Waits until the picker's folder listing has loaded before laying it out.
        waitFor(() -> folders.getAdapter().getItemCount() > 1);
        folders.measure(0, 0);
        folders.layout(0, 0, 1000, 4000);
        for (int i = 0; i < folders.getChildCount(); i++) {
            View f = folders.getChildAt(i);
            // Tapping a folder entry navigates into it.
            if (((TextView) f.findViewById(R.id.tv_item_directory_list_title)).getText().toString().equals(target)) tap(f);
        }
        // The path text showing the target confirms the picker now stands in that folder.
        waitFor(() -> target.equals(((TextView) picker.findViewById(R.id.tv_directory_list_path_text)).getText().toString()));
        tap(picker.findViewById(R.id.btn_right1));
        // Passes the picker's result code and intent to the drive screen as the answer to its
        // request, which starts the move or copy.
        shadowOf(activity).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void lockedFolderOpensOnlyWithItsPassword() throws Exception {
        // Opens the password dialog for the locked folder directly, with position 0 and the
        // DIRECTORY type.
        activity.showDirectoryPasswordDialog(0, "DIRECTORY", item("Private"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = dialog.findViewById(R.id.dialog_edit_text), error = dialog.findViewById(R.id.dialog_error_message);
        input.setText("9999");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        // A wrong password keeps the dialog open and fills its error line.
        waitFor(() -> error.isShown() && error.length() > 0);
        input.setText("1234");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        // The right password closes the dialog and enters the folder, so the root's readme.txt
        // leaves the list.
        waitFor(() -> !dialog.isShowing() && item("readme.txt") == null);
        assertEquals("Private", ((TextView) activity.findViewById(R.id.storage_path_text)).getText().toString());
    }

    @Test
    public void newFolderOpensEmptyTakesAnUploadThatOpensWithTheSameBytesAndBackReturns() throws Exception {
        tap(activity.findViewById(R.id.storage_menu_create_directory_button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_text)).setText("Plans");
        // OK creates the folder on the server and the list refreshes to show it.
        tap(dialog.findViewById(R.id.dialog_ok_button));
        waitFor(() -> item("Plans") != null);
        // The new folder's unique key is the DIRECTORY_KEY the upload below targets.
        String plans = item("Plans").fileUniqueKey;

        tap(row("Plans"));
        // A new folder has no items, so the empty layout shows.
        waitFor(() -> activity.findViewById(R.id.storage_empty_layout).isShown());
        assertEquals("Plans", ((TextView) activity.findViewById(R.id.storage_path_text)).getText().toString());

        File file = new File(activity.getCacheDir(), "up.txt");
        Files.write(file.toPath(), "abc".getBytes());
        AttachmentFile upload = new AttachmentFile();
        upload.org_file_name = file.getName();
        upload.FileURI = file.getPath();
        ArrayList<AttachmentFile> files = new ArrayList<>();
        files.add(upload);
        // What the transfer screen hands its service for a file picked from the floating menu.
        Robolectric.buildService(DZAttachmentService.class, new Intent().putExtra("FILE_TRANSFER_MODE", "UPLOAD")
                .putExtra("DIRECTORY_KEY", plans).putExtra("WE_DRIVE_FILE_LIST", files)).create().startCommand(0, 1);
        // The upload runs in the service apart from the screen, so the list is refreshed and
        // pending work settled on each poll until the file appears.
        waitFor(() -> { activity.onRefresh(); StandIn.settle(); return item("up.txt") != null; });
        // Deleting the local source means opening must fetch the bytes from the server.
        file.delete();
        activity.openFile(item("up.txt"), "ACCESS_TYPE_NORMAL", false);
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // ATTACHMENT_URL points at the downloaded copy, which must hold the three uploaded bytes.
        File opened = new File(Uri.parse(viewer[0].getStringExtra("ATTACHMENT_URL")).getPath());
        assertEquals("abc", new String(Files.readAllBytes(opened.toPath())));

        // Back from a subfolder returns to the root listing rather than leaving the screen.
        activity.onBackPressed();
        waitFor(() -> item("readme.txt") != null && item("Plans") != null);
    }

    @Test
    public void itemSheetRenamesFavouritesAndDeletes() throws Exception {
        sheet("readme.txt", R.string.swipe_sliding_menu_name_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog is filled with the name without its extension.
        assertEquals("readme", ((TextView) rename.findViewById(R.id.dialog_edit_text)).getText().toString());
        ((TextView) rename.findViewById(R.id.dialog_edit_text)).setText("notes");
        tap(rename.findViewById(R.id.dialog_ok_button));
        // The extension is kept, so "notes" becomes notes.txt and the old name is gone.
        waitFor(() -> item("notes.txt") != null && item("readme.txt") == null);

        sheet("notes.txt", R.string.swipe_sliding_menu_name_favorite);
        waitFor(() -> item("notes.txt") != null && item("notes.txt").favorite);

        sheet("notes.txt", R.string.swipe_sliding_menu_name_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
        // Deleting asks for confirmation; contract.docx still listed shows the list reloaded with
        // only notes.txt removed.
        waitFor(() -> item("notes.txt") == null && item("contract.docx") != null);
    }

    @Test
    public void moveAndCopyGoThroughTheFolderPicker() throws Exception {
        sheet("readme.txt", R.string.swipe_sliding_menu_name_move);
        pick("Team");
        // A move takes readme.txt out of the root.
        waitFor(() -> item("readme.txt") == null && item("Team") != null);
        sheet("contract.docx", R.string.swipe_sliding_menu_name_copy);
        pick("Team");
        StandIn.settle();   // the copy's refresh is done
        // Entering Team loads its listing from the server.
        tap(row("Team"));
        // Team holds the moved file, the copied file and minutes.txt.
        waitFor(() -> item("readme.txt") != null && item("contract.docx") != null && item("minutes.txt") != null);
    }

    @Test
    public void sortPopupReordersTheRowsAndIsKept() throws Exception {
        // Each pair is a sort label and the name expected first after picking it.
        for (String[] pick : new String[][]{{"Name A to Z", "Documents"}, {"Largest first", "readme.txt"}}) {
            tap(activity.findViewById(R.id.storage_sort_button));
            // The sort options show in a popup window; the ListView is found by searching its
            // content view.
            ListView rows = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
            for (int i = 0; i < rows.getCount(); i++) {
                View r = rows.getChildAt(i);
                // performItemClick runs the list's item listener as a tap on that option would.
                if (((TextView) r.findViewById(R.id.popup_list_check_text)).getText().toString().equals(pick[0])) rows.performItemClick(r, i, i);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The reorder is applied to the adapter's data once the main looper is idle.
            assertEquals(pick[1], adapter.getItems().get(0).fileName);
        }
        // The next drive screen opens with the sort picked last.
        adapter = (WeDriveFileAdapter) ((RecyclerView) Robolectric.buildActivity(DZWeDriveActivity.class).setup().get()
                .findViewById(R.id.storage_recycler_view)).getAdapter();
        waitFor(() -> !adapter.getItems().isEmpty());
        // The largest-first sort, picked last, is the one the new screen starts with.
        assertEquals("readme.txt", adapter.getItems().get(0).fileName);
    }

    private static ListView list(View v) {
        // Depth-first search returning the first ListView found, or null when none exists.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = list(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tokenExpiredNoticeShowsTheServerMessageOrAsksToSignInAgain() throws Exception {
        String expired = "com.jalvenix.android.wedrive.BROADCAST_TOKEN_EXPIRED";
        // With BROADCAST_ERROR_MESSAGE set, the screen shows that message as a toast.
        activity.sendBroadcast(new Intent(expired).putExtra("BROADCAST_ERROR_MESSAGE", "Timed out"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Timed out", ShadowToast.getTextOfLatestToast());

        // Without the message, an alert with the expire_message text asks the user to sign in
        // again.
        activity.sendBroadcast(new Intent(expired));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.expire_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logoutConfirmedInSettingsSignsOutToTheLoginChooser() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.main_drawer_setting_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // A settings result carrying LOGOUT true makes the drive screen sign out.
        shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_OK, new Intent().putExtra("LOGOUT", true));
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Signing out starts the login screen.
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Auto-login is cleared to an empty string, so the next start does not sign in by itself.
        assertEquals("", AppPrefs.getAutoLogin(activity));
    }
}
