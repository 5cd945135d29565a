/*
 * Runs the transfer screen together with a real DZAttachmentService instance against a
 * StandInServer. driveWithService signs in through the drive screen and binds the service. open
 * builds a transfer screen with files to upload or download and keeps its controller. The local
 * waitFor then delivers each service start the screens make and advances the main looper until
 * rows, which reads the screen's cursor, shows the expected records. Every screen opened is
 * paused, stopped and destroyed before the server is stopped.
 */
package com.jalvenix.android.wedrive.storage.activity;

import static com.jalvenix.android.wedrive.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.service.DZAttachmentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.cache.RequestQueue;
import app.filelist.WeDriveFileAdapter;
import stubs.server.StandInServer;

/** The transfer list against the stand-in: the screen hands its files to the app's transfer service and lists its records per tab. */
@RunWith(RobolectricTestRunner.class)
public class TransferListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until driveWithService creates it, and waitFor hands no starts to the service before
     * then.
     */
    private DZAttachmentService service;
    /**
     * Holds each controller that open creates, so finally can take every screen down.
     */
    private final List<ActivityController<DZFileTransmitActivity>> screens = new ArrayList<>();

    @Test
    public void twoUploadsAndADownloadAreListedInTheirTabsAndClearFinishedRemovesThem() throws Exception {
        StandInServer server = StandIn.signIn("user01", "wedrive01!");
        try {
            // Must come first: it signs the storage in, binds the service and supplies the keys of
            // Documents and readme.txt.
            WeDriveFileAdapter drives = driveWithService();
            DZFileTransmitActivity uploading = open("UPLOAD", uploads("a.txt", "b.txt"), key(drives, "Documents"));
            // The upload tab lists the later-queued file first, and each file is marked done once
            // its record is complete and successful.
            waitFor(() -> rows(uploading).equals(List.of("b.txt done", "a.txt done")));

            DZFileTransmitActivity downloading = open("DOWNLOAD", download(drives, "readme.txt"), null);
            waitFor(() -> rows(downloading).equals(List.of("readme.txt done")));

            // Switching tabs on the same screen; its upload tab shows the two uploads made from
            // the other screen.
            tap(downloading.findViewById(R.id.attachment_transfer_list_upload_button));
            waitFor(() -> rows(downloading).equals(List.of("b.txt done", "a.txt done")));
            // Clearing finished records needs a confirmation. After it the upload tab is empty,
            // while the download tab still shows readme.txt.
            tap(downloading.findViewById(R.id.attachment_transfer_list_complete_delete_button));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
            waitFor(() -> rows(downloading).isEmpty());
            tap(downloading.findViewById(R.id.attachment_transfer_list_download_button));
            waitFor(() -> rows(downloading).equals(List.of("readme.txt done")));
        } finally {
            for (ActivityController<DZFileTransmitActivity> screen : screens) screen.pause().stop().destroy();   // left, their refresh timers stop
            StandIn.stop(server);
        }
    }

    @Test
    public void aDownloadStartedWhileUploadsRunLetsTheUploadsFinish() throws Exception {
        StandInServer server = StandIn.signIn("user01", "wedrive01!");
        try {
            WeDriveFileAdapter drives = driveWithService();
            DZFileTransmitActivity uploading = open("UPLOAD", uploads("a.txt", "b.txt"), key(drives, "Documents"));
            // Opened right after the uploads with no wait in between, so the service receives the
            // download's start before any upload has run.
            open("DOWNLOAD", download(drives, "readme.txt"), null);   // before the first upload has begun
            waitFor(() -> rows(uploading).equals(List.of("b.txt done", "a.txt done")));
        } finally {
            for (ActivityController<DZFileTransmitActivity> screen : screens) screen.pause().stop().destroy();
            StandIn.stop(server);
        }
    }

    @Test
    public void cancelAllStopsTheQueuedUploadsAndLeavesTheFinishedOneDone() throws Exception {
        StandInServer server = StandIn.signIn("user01", "wedrive01!");
        try {
            WeDriveFileAdapter drives = driveWithService();
            DZFileTransmitActivity first = open("UPLOAD", uploads("a.txt"), key(drives, "Documents"));
            waitFor(() -> rows(first).equals(List.of("a.txt done")));

            // b.txt and c.txt are queued behind the finished a.txt.
            DZFileTransmitActivity uploading = open("UPLOAD", uploads("b.txt", "c.txt"), key(drives, "Documents"));
            tap(uploading.findViewById(R.id.attachment_transfer_list_transmit_revoke_button));   // before the service has begun them
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button));
            // Three rows: the two cancelled uploads and the earlier finished one.
            waitFor(() -> rows(uploading).size() == 3);
            tap(uploading.findViewById(R.id.attachment_transfer_list_download_button));
            // Switching to the download tab and back rereads the upload list.
            tap(uploading.findViewById(R.id.attachment_transfer_list_upload_button));   // the list read again once all has landed
            // Cancelled uploads are complete but not successful, so they read failed, while a.txt
            // keeps its done state.
            assertEquals(List.of("c.txt failed", "b.txt failed", "a.txt done"), rows(uploading));
        } finally {
            for (ActivityController<DZFileTransmitActivity> screen : screens) screen.pause().stop().destroy();
            StandIn.stop(server);
            for (String id : new String[] {"2", "3"}) RequestQueue.getInstance().add(id);   // the process keeps the marks; the next case's ids start at 1 again
        }
    }

    /** The signed-in drive's list; as on a phone, the transfer service comes into being once signed in, when the screen first starts it, and binds to it. */
    private WeDriveFileAdapter driveWithService() throws Exception {
        // The drive list must reach six rows so that key can find Documents and readme.txt in it.
        DZWeDriveActivity drive = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();   // signs in to the storage
        WeDriveFileAdapter drives = (WeDriveFileAdapter) ((RecyclerView) drive.findViewById(R.id.storage_recycler_view)).getAdapter();
        waitFor(() -> drives.getItems().size() >= 6);
        // Created directly, because Robolectric does not create a service when startService or
        // bindService is called.
        service = Robolectric.buildService(DZAttachmentService.class).create().get();
        // Any bindService call for this component receives this instance's binder, so the screens
        // and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DZAttachmentService.class), service.onBind(null));
        return drives;
    }

    /** Small files of this phone to upload, each holding its own name. */
    private ArrayList<AttachmentFile> uploads(String... names) throws Exception {
        ArrayList<AttachmentFile> uploads = new ArrayList<>();
        for (String name : names) {
            // Each file is written to the app's cache directory and uploaded from that path.
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), name.getBytes());
            AttachmentFile upload = new AttachmentFile();
            upload.org_file_name = name;
            upload.FileURI = file.getPath();
            uploads.add(upload);
        }
        return uploads;
    }

    /** The drive's file of that name, to download. */
    private static ArrayList<AttachmentFile> download(WeDriveFileAdapter drives, String name) {
        AttachmentFile file = new AttachmentFile();
        file.org_file_name = name;
        // The download is identified by the item's unique key on the drive, carried in
        // new_file_name.
        file.new_file_name = key(drives, name);
        ArrayList<AttachmentFile> downloads = new ArrayList<>();
        downloads.add(file);
        return downloads;
    }

    /** The transfer screen as the floating menu or a viewer opens it, with files to hand on. */
    private DZFileTransmitActivity open(String mode, ArrayList<AttachmentFile> files, String directory) {
        // The files travel in WE_DRIVE_FILE_LIST with WE_DRIVE_FILE_ADD set. DIRECTORY_KEY holds
        // the folder key for an upload and is null for the download.
        Intent intent = new Intent(app, DZFileTransmitActivity.class).putExtra("FILE_TRANSFER_MODE", mode)
                .putExtra("WE_DRIVE_FILE_ADD", true).putExtra("WE_DRIVE_FILE_LIST", files).putExtra("DIRECTORY_KEY", directory);
        screens.add(Robolectric.buildActivity(DZFileTransmitActivity.class, intent).setup());
        // Returns the activity of the controller just added.
        return screens.get(screens.size() - 1).get();
    }

    private static String key(WeDriveFileAdapter list, String name) {
        for (DZWeDriveFileItem item : list.getItems()) if (item.fileName.equals(name)) return item.fileUniqueKey;
        // A missing name fails the test at once instead of passing null on.
        throw new AssertionError("no " + name);
    }

    /** The rows the screen lists, each with its state. */
    private static List<String> rows(DZFileTransmitActivity screen) {
        Cursor c = ((CursorAdapter) ((ListView) screen.findViewById(R.id.attachment_transfer_list_view)).getAdapter()).getCursor();
        List<String> out = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // The flags hold "T" for true; any other value, null included, counts as false.
            boolean complete = "T".equals(c.getString(c.getColumnIndexOrThrow("complete")));
            boolean success = "T".equals(c.getString(c.getColumnIndexOrThrow("success")));
            // A row that is not complete reads "in progress" whatever its success flag; a complete
            // row reads done or failed, as in "a.txt done".
            out.add(c.getString(c.getColumnIndexOrThrow("file_name")) + (!complete ? " in progress" : success ? " done" : " failed"));
        }
        return out;
    }

    /** Runs the phone's clock, handing each start the screens make to the service, until done. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            Intent started;   // Robolectric logs a bind as a start too, without extras
            // Robolectric only records startService calls, so each recorded intent is delivered to
            // the service here, with the round number as the start id.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Starts recorded before the service exists are drained and dropped.
                if (service != null && started.getExtras() != null) service.onStartCommand(started, 0, i);
            }
            // Advances the main looper 20 ms, then sleeps 20 ms so that work off the main thread
            // can finish; after 300 rounds the assertion fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
