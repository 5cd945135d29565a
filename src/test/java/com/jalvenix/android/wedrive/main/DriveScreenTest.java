package com.jalvenix.android.wedrive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.service.DZAttachmentService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.filelist.WeDriveFileAdapter;
import app.prefs.AppPrefs;
import app.prefs.CompanyStateStore;
import stubs.server.StandInServer;

/** The drive screen against the stand-in, signed in as its seeded user01 of company 10001. */
@RunWith(RobolectricTestRunner.class)
public class DriveScreenTest {
    private StandInServer server;
    private DZWeDriveActivity activity;
    private WeDriveFileAdapter adapter;

    @Before
    public void openDrive() throws Exception {
        // A phone has http.agent and an ANDROID_ID; Robolectric has neither.
        System.setProperty("http.agent", "Dalvik/2.1.0");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        server = StandInServer.start(0);
        AppConfig.apiUrl = AppConfig.storageApiUrl = AppConfig.webUrl = server.url();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/auth/login/mobile").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("portal_id=user01&portal_password=wedrive01!".getBytes());
        JSONObject login = new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("resultData");
        CompanyStateStore.saveAuthAToken(login.getString("AUTH_A_TOKEN"));
        CompanyStateStore.saveAuthRToken(login.getString("AUTH_R_TOKEN"));
        CompanyStateStore.saveHashKey(login.getString("HASH_KEY"));
        CompanyStateStore.saveCachedUserId("user01");
        AppPrefs.setCurrentCompanyNo(RuntimeEnvironment.getApplication(), "10001");
        activity = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        adapter = (WeDriveFileAdapter) ((RecyclerView) activity.findViewById(R.id.storage_recycler_view)).getAdapter();
        waitFor(() -> item("readme.txt") != null && item("Private") != null);
    }

    @After
    public void stop() { server.stop(); }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private DZWeDriveFileItem item(String name) {
        for (DZWeDriveFileItem item : adapter.getItems()) if (item.fileName.equals(name)) return item;
        return null;
    }

    @Test
    public void lockedFolderOpensOnlyWithItsPassword() throws Exception {
        activity.showDirectoryPasswordDialog(0, "DIRECTORY", item("Private"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView input = dialog.findViewById(R.id.dialog_edit_text), error = dialog.findViewById(R.id.dialog_error_message);
        input.setText("9999");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> error.isShown() && error.length() > 0);
        input.setText("1234");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> !dialog.isShowing() && item("readme.txt") == null);
        assertEquals("Private", ((TextView) activity.findViewById(R.id.storage_path_text)).getText().toString());
    }

    @Test
    public void uploadedFileIsListedAndOpensWithTheSameBytes() throws Exception {
        File file = new File(activity.getCacheDir(), "up.txt");
        Files.write(file.toPath(), "abc".getBytes());
        AttachmentFile upload = new AttachmentFile();
        upload.org_file_name = file.getName();
        upload.FileURI = file.getPath();
        ArrayList<AttachmentFile> files = new ArrayList<>();
        files.add(upload);
        // What the transfer screen hands its service for a file picked from the floating menu.
        Robolectric.buildService(DZAttachmentService.class, new Intent().putExtra("FILE_TRANSFER_MODE", "UPLOAD")
                .putExtra("DIRECTORY_KEY", "user01@").putExtra("WE_DRIVE_FILE_LIST", files)).create().startCommand(0, 1);
        waitFor(() -> { activity.onRefresh(); return item("up.txt") != null; });
        file.delete();

        activity.openFile(item("up.txt"), "ACCESS_TYPE_NORMAL", false);
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        File opened = new File(Uri.parse(viewer[0].getStringExtra("ATTACHMENT_URL")).getPath());
        assertEquals("abc", new String(Files.readAllBytes(opened.toPath())));
    }
}
