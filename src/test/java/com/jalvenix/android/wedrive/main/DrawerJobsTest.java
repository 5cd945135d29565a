/*
 * Drives the jobs the drive screen's drawer and item sheet start, under Robolectric against a
 * StandInServer that openDrive signs in to and stop shuts down. Robolectric records started
 * activities instead of launching them, so next takes the last recorded intent from the shadow and
 * builds the target activity from it, passing its extras along. The shown and member helpers walk
 * a view tree to find on-screen text and the view a tap should hit. Server answers arrive on other
 * threads, so checks on loaded content go through waitFor, which runs the main looper until a
 * condition holds. The get helper reads server state directly with the stored bearer token.
 */
package com.jalvenix.android.wedrive.main;

import static com.jalvenix.android.wedrive.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.notice.activity.NoticeExpandListActivity;
import com.jalvenix.android.wedrive.organize.activity.DZOrganizationListActivity;
import com.jalvenix.android.wedrive.profile.ui.check.ProfileCheckPasswordActivity;
import com.jalvenix.android.wedrive.profile.ui.me.detail.activity.ProfileActivity;
import com.jalvenix.android.wedrive.profile.ui.me.edit.activity.ProfileEditActivity;
import com.jalvenix.android.wedrive.storage.activity.DZSharedSettingActivity;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.filelist.WeDriveFileAdapter;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** The jobs reached from the drive screen's drawer and item sheet, as user01 of company 10001 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * Created by StandIn.signIn before each test and handed to StandIn.stop after it; its url() is
     * the base address for get and for the profile photo fetch.
     */
    private StandInServer server;
    /**
     * Fully set up through setup(), so its views exist and its first listing request has been
     * made; tests start their flows from it.
     */
    private DZWeDriveActivity drive;

    @Before
    public void openDrive() throws Exception {
        // Signing in comes before building the screen, so the screen is created once the session
        // exists.
        server = StandIn.signIn("user01", "wedrive01!");
        drive = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        // Blocks until the root listing holds the Photos folder, so every test starts on a loaded
        // list.
        waitFor(() -> item("Photos") != null);
    }

    @After
    public void stop() { StandIn.stop(server); }

    /**
     * Polls done up to 300 times, each round running queued main-looper work and then sleeping 20
     * ms so background threads can post results. That caps a wait at about 6 seconds of sleep
     * before it fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            // Without idling, callbacks the app posts to the paused main looper never run, and the
            // condition could not change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Searches the adapter's data rather than drawn rows, so entries are found whether or not they
     * are laid out; null until a listing holding the name has been loaded.
     */
    private DZWeDriveFileItem item(String name) {
        WeDriveFileAdapter adapter = (WeDriveFileAdapter) ((androidx.recyclerview.widget.RecyclerView)
                drive.findViewById(R.id.storage_recycler_view)).getAdapter();
        // Exact, case-sensitive match; the first entry with the name wins.
        for (DZWeDriveFileItem item : adapter.getItems()) if (item.fileName.equals(name)) return item;
        return null;
    }

    /** The view showing this text, or the nearest clickable view holding it; null when none is shown. */
    private static View shown(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text such as a
        // Spannable still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                // Returns the nearest clickable ancestor of the match, or the match itself when
                // none is clickable, so a tap reaches the view that handles it. Example: a plain
                // label inside a clickable row yields the row; a clickable label yields the label.
                // Children are searched depth first in order, so the first match wins.
                if (found != null) return found.isClickable() || !v.isClickable() ? found : v;
            }
        }
        return null;
    }

    /** Follows the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand out the intent it polled, since a lambda may
        // capture only effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so later calls see only activities
        // started after this one.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Checking the class first makes a wrong launch fail here with both names shown.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Building from the captured intent gives the new activity the extras the caller put in
        // it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    @Test
    public void folderSharedToAPickedMemberTakesTheAccessChangeUntilReleased() throws Exception {
        // Calls the sheet's handler directly with the entry's label and the item, skipping the
        // sheet's own views; the label picks the action.
        drive.onBottomSheetMenuSelected(drive.getString(R.string.swipe_sliding_menu_name_share_directory), item("Photos"));
        DZOrganizationListActivity chart = next(drive, DZOrganizationListActivity.class);
        View root = chart.getWindow().getDecorView();
        // The organisation chart loads its members asynchronously before the name can be tapped.
        waitFor(() -> shown(root, "Jiwoo Park") != null);
        tap(shown(root, "Jiwoo Park"));
        waitFor(() -> shown(root, "Add members (1)") != null);   // the share-member check accepted her
        // Confirms the picked members, which starts the shared-setting screen for the folder.
        tap(chart.findViewById(R.id.btn_right1));

        DZSharedSettingActivity setting = next(chart, DZSharedSettingActivity.class);
        View list = setting.findViewById(R.id.shared_member_list_view);
        // A newly added member is listed with full access until changed.
        waitFor(() -> shown(list, "Jiwoo Park") != null && shown(list, "Full access") != null);
        tap(shown(list, "Full access"));
        // The access dialog's read button lowers her to read only; the label change shows that the
        // screen applied it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.access_read_button));
        waitFor(() -> shown(list, "Read only") != null);

        // Opened again from the item sheet, the members and their access come from the server.
        drive.onBottomSheetMenuSelected(drive.getString(R.string.swipe_sliding_menu_name_share_setting), item("Photos"));
        // A second setting screen, separate from the first, which stays open and is reused below.
        DZSharedSettingActivity again = next(drive, DZSharedSettingActivity.class);
        View members = again.findViewById(R.id.shared_member_list_view);
        waitFor(() -> shown(members, "Jiwoo Park") != null);
        // The access saved earlier is what the server now returns for her.
        assertTrue(shown(members, "Read only") != null);
        tap(again.findViewById(R.id.shared_setting_directory_release_button));
        // Releasing the share asks for confirmation first; the dialog's OK carries it out and
        // finishes the screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
        waitFor(again::isFinishing);
        // The release reaches the caller only through the SHARED_RELEASE flag in the result
        // intent.
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("SHARED_RELEASE", false));

        // The first screen, still open, cannot change the access of a member no longer sharing: she keeps what was saved.
        tap(member(list, "Jiwoo Park").findViewById(R.id.shared_member_list_user_access_layout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.access_all_button));
        StandIn.settle();
        ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().notifyDataSetChanged();   // drawn again, as a scroll would
        // Measuring and laying out the list gives it a size, so the rows are rebound and attached
        // before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The last choice, full access, must not reach her row; the saved read-only access
        // remains.
        assertEquals("Read only", ((TextView) member(list, "Jiwoo Park").findViewById(R.id.shared_member_list_user_access_name)).getText().toString());
    }

    @Test
    public void accessSheetClosesWhenThePhoneTurnsAndTheMembersStay() throws Exception {
        drive.onBottomSheetMenuSelected(drive.getString(R.string.swipe_sliding_menu_name_share_setting), item("Team"));
        // The intent is taken by hand instead of through next, because the test needs the
        // ActivityController to call recreate.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(drive).getNextStartedActivity()) != null);
        ActivityController<DZSharedSettingActivity> setting = Robolectric.buildActivity(DZSharedSettingActivity.class, started[0]).setup();
        waitFor(() -> shown(setting.get().findViewById(R.id.shared_member_list_view), "Read and write") != null);
        // Tapping an access label opens the access sheet, tagged BOTTOM_SHEET, that the recreate
        // must drop.
        tap(shown(setting.get().findViewById(R.id.shared_member_list_view), "Read and write"));
        // recreate destroys the activity and builds it again through saved state, as a rotation
        // would.
        setting.recreate();
        waitFor(() -> shown(setting.get().findViewById(R.id.shared_member_list_view), "Jiwoo Park") != null);
        // After the recreate the members are back but no sheet fragment under that tag is
        // restored.
        assertNull(setting.get().getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
    }

    /** The member list's row of that name. */
    private static View member(View list, String name) {
        // Only the list's attached children are scanned, so the row must be laid out to be found;
        // no match throws an AssertionError naming the row.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (shown(row, name) != null) return row;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void noticeOpensWithItsAttachmentDownloadedLikeADriveFile() throws Exception {
        // The drawer's notice button opens the notice list.
        tap(drive.findViewById(R.id.main_drawer_notice_button));
        NoticeExpandListActivity notices = next(drive, NoticeExpandListActivity.class);
        View root = notices.getWindow().getDecorView();
        waitFor(() -> shown(root, "New expense form") != null);
        // Tapping the notice title expands it to show its body and its attachment.
        tap(shown(root, "New expense form"));
        // The attachment is labelled with its name and size in bytes.
        waitFor(() -> shown(root, "expense-form.txt (35 B)") != null);
        assertTrue(shown(root, "Please use the attached form from February on.") != null);
        // Tapping the attachment downloads it and then starts a viewer for the local copy.
        tap(shown(root, "expense-form.txt (35 B)"));
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(notices).getNextStartedActivity()) != null);
        // ATTACHMENT_URL carries a URI for the downloaded file; its path is read from disk and
        // compared with the content the server serves.
        File opened = new File(Uri.parse(viewer[0].getStringExtra("ATTACHMENT_URL")).getPath());
        assertEquals("Date | Item | Amount | Approved by\n", new String(Files.readAllBytes(opened.toPath())));
    }

    @Test
    public void profileEditIsWhatTheNextProfileReadShows() throws Exception {
        tap(drive.findViewById(R.id.main_drawer_profile_image));
        ProfileActivity profile = next(drive, ProfileActivity.class);
        View root = profile.getWindow().getDecorView();
        // Waits for the loaded profile, seen as its nickname, before editing.
        waitFor(() -> shown(root, "minsu") != null);
        tap(profile.findViewById(R.id.edit_button));
        // peek leaves the intent queued, so next below still finds it; the saved copy serves as
        // the request intent when the edit's result is passed back.
        Intent editIntent = shadowOf(profile).peekNextStartedActivity();
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);

        ((EditText) edit.findViewById(R.id.et_profile_edit_basic_nickname)).setText("minsu2");
        // A new photo: picked from the gallery, then cropped.
        File photo = new File(edit.getCacheDir(), "face.png");
        // A blank 300 by 400 PNG in the cache dir serves as the picked gallery image.
        android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        tap(edit.findViewById(R.id.iv_btn_camera));
        // Forces the photo-choice sheet shown by the camera button to attach now, so its dialog
        // exists for the lookup below.
        edit.getSupportFragmentManager().executePendingTransactions();
        // The gallery entry is found by its string resource, so the match holds in any language.
        tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.profile_photo_book)));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Answers the gallery request with the file's URI, which makes the edit screen start the
        // cropper.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Walks from the cropper's content view to its first child's first child, the toolbar
        // whose last child is the crop action.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        tap(bar.getChildAt(bar.getChildCount() - 1));   // the crop button
        waitFor(cropper::isFinishing);
        // Passes the cropper's result back to the edit screen as the answer to the crop request.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Done sends the nickname and the cropped photo, and the screen finishes once the update
        // succeeds.
        tap(edit.findViewById(R.id.iv_profile_btn_done));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Hands the edit result to the profile screen, which then shows the new nickname.
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> shown(root, "minsu2") != null);

        // The photo the update stored is what the profile now points at.
        JSONObject read = new JSONObject(get("/common/user/employeeinfo/?cno=10001")).getJSONArray("resultData").getJSONObject(0);
        // profile_url from the employee read is a path on the same server, so it is joined to
        // server.url().
        HttpURLConnection image = (HttpURLConnection) new URL(server.url() + read.getString("profile_url")).openConnection();
        assertEquals(200, image.getResponseCode());
        // A non-empty body shows that the stored photo can be fetched.
        assertTrue(image.getInputStream().readAllBytes().length > 0);
    }

    @Test
    public void profileEditKeepsTheTypedNicknameWhenThePhoneTurns() throws Exception {
        tap(drive.findViewById(R.id.main_drawer_profile_image));
        ProfileActivity profile = next(drive, ProfileActivity.class);
        waitFor(() -> shown(profile.getWindow().getDecorView(), "minsu") != null);
        tap(profile.findViewById(R.id.edit_button));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(profile).getNextStartedActivity()) != null);
        ActivityController<ProfileEditActivity> edit = Robolectric.buildActivity(ProfileEditActivity.class, started[0]).setup();
        // Typing only after the loaded nickname fills the field keeps the load from overwriting
        // the typed text.
        waitFor(() -> ((EditText) edit.get().findViewById(R.id.et_profile_edit_basic_nickname)).length() > 0);
        ((EditText) edit.get().findViewById(R.id.et_profile_edit_basic_nickname)).setText("minsu2");

        edit.recreate();
        // The typed text must survive the recreate rather than being replaced by a fresh load.
        waitFor(() -> "minsu2".equals(((EditText) edit.get().findViewById(R.id.et_profile_edit_basic_nickname)).getText().toString()));
    }

    @Test
    public void profileEditWithoutANewPhotoLeavesTheDrawerPhotoAlone() throws Exception {
        // What the app's sign-in stores from the user read: id, number, name, photo address.
        CompanyStateStore.saveLoginInfo(drive, "user01", 1001L, "Minsu Kim", "");
        // The photo address saved just before is empty.
        tap(drive.findViewById(R.id.main_drawer_profile_image));
        ProfileActivity profile = next(drive, ProfileActivity.class);
        View root = profile.getWindow().getDecorView();
        waitFor(() -> shown(root, "minsu") != null);
        tap(profile.findViewById(R.id.edit_button));
        Intent editIntent = shadowOf(profile).peekNextStartedActivity();
        ProfileEditActivity edit = next(profile, ProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_profile_edit_basic_nickname)).setText("minsu2");
        tap(edit.findViewById(R.id.iv_profile_btn_done));
        waitFor(edit::isFinishing);
        // The edit's result goes back to the profile screen as the answer to the peeked intent.
        shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> shown(root, "minsu2") != null);
        // With no new photo picked, the photo-update flag stays false.
        assertFalse(AppPrefs.isProfileUpdateImage(drive));
    }

    @Test
    public void photoSheetClosesWhenThePhoneTurnsAndTheEditStays() throws Exception {
        tap(drive.findViewById(R.id.main_drawer_profile_image));
        ProfileActivity profile = next(drive, ProfileActivity.class);
        waitFor(() -> shown(profile.getWindow().getDecorView(), "minsu") != null);
        tap(profile.findViewById(R.id.edit_button));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(profile).getNextStartedActivity()) != null);
        // Built by hand to keep the ActivityController for recreate.
        ActivityController<ProfileEditActivity> edit = Robolectric.buildActivity(ProfileEditActivity.class, started[0]).setup();
        tap(edit.get().findViewById(R.id.iv_btn_camera));
        // Attaches the photo-choice sheet before the recreate, so the recreate has a sheet to
        // drop.
        edit.get().getSupportFragmentManager().executePendingTransactions();
        edit.recreate();
        // The reloaded nickname shows that the new activity finished loading.
        waitFor(() -> ((EditText) edit.get().findViewById(R.id.et_profile_edit_basic_nickname)).length() > 0);
        // No sheet under the BOTTOM_SHEET tag is restored after the recreate.
        assertNull(edit.get().getSupportFragmentManager().findFragmentByTag("BOTTOM_SHEET"));
    }

    /**
     * Sends a GET with the access token CompanyStateStore holds and returns the body as a string
     * in the platform charset.
     */
    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + CompanyStateStore.getAuthAToken());
        // getInputStream throws on an error status, so a failed read fails the test.
        return new String(c.getInputStream().readAllBytes());
    }

    @Test
    public void profileOpensStraightButInCompany12622OnlyPastThePasswordGate() throws Exception {
        tap(drive.findViewById(R.id.main_drawer_profile_image));
        // In company 10001 the profile opens directly, with no password gate.
        next(drive, ProfileActivity.class);
        // Signs a second account in on the same server, replacing the session that later screens
        // read.
        StandIn.signIn(server, "civic01", "wedrive08!");
        // Company 12622 is selected before the new drive screen is built, so that screen opens in
        // it.
        AppPrefs.setCurrentCompanyNo(drive, "12622");
        DZWeDriveActivity civic = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        tap(civic.findViewById(R.id.main_drawer_profile_image));
        ProfileCheckPasswordActivity gate = next(civic, ProfileCheckPasswordActivity.class);
        EditText password = gate.findViewById(R.id.et_profile_check_password);
        View confirm = gate.findViewById(R.id.tv_profile_check_btn_confirm), alert = gate.findViewById(R.id.tv_profile_check_alert);
        // Typing and then clearing leaves an empty field after an edit, the state in which confirm
        // must stay disabled.
        password.setText("x");
        password.setText("");
        assertFalse(confirm.isEnabled());
        password.setText("wrong-password");
        tap(confirm);
        // A wrong password shows the alert and starts nothing.
        waitFor(alert::isShown);
        assertEquals(null, shadowOf(gate).getNextStartedActivity());
        password.setText("wedrive08!");
        tap(confirm);
        // The right password opens the profile and finishes the gate, so back does not return to
        // it.
        next(gate, ProfileActivity.class);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void faxAppOpensWithTheTokenOfTheRegisteredDeviceAndAMissingAppAsksToInstall() throws Exception {
        // Registers an installed package with a launcher activity so the package manager can
        // resolve a launch intent for the fax app.
        PackageInfo fax = new PackageInfo();
        fax.packageName = AppConfig.packageNameFax;
        ActivityInfo main = new ActivityInfo();
        main.packageName = fax.packageName;
        main.name = fax.packageName + ".Main";
        shadowOf(drive.getPackageManager()).installPackage(fax);
        shadowOf(drive.getPackageManager()).addActivityIfNotPresent(new ComponentName(fax.packageName, main.name));
        shadowOf(drive.getPackageManager()).addIntentFilterForActivity(new ComponentName(fax.packageName, main.name),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        AppPrefs.setUuid(drive, "5a1e-device");   // the device id the splash screen stores
        View apps = drive.findViewById(R.id.rv_main_drawer_app_recycler_view);

        // The drawer's app list launches an installed app directly.
        tap(shown(apps, "Fax"));
        Intent[] launched = new Intent[1];
        waitFor(() -> (launched[0] = shadowOf(drive).getNextStartedActivity()) != null);
        assertEquals(AppConfig.packageNameFax, launched[0].getComponent().getPackageName());
        // The launch carries a non-empty DEVICE_TOKEN extra.
        assertFalse(launched[0].getStringExtra("DEVICE_TOKEN").isEmpty());

        // No package is registered for this entry, so a dialog asking to install it appears and
        // nothing is launched.
        tap(shown(apps, "Meeting"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(drive).getNextStartedActivity());
    }
}
