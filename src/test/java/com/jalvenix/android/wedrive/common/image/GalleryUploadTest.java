/*
 * Uploads photos from a seeded phone gallery into the Documents folder of a signed-in drive, once
 * through the album and picker screens and once through the older directory and grid screens.
 * openDrive signs in, puts four media files into PhoneGallery, opens the drive and waits until its
 * listing shows Documents. Each test picks photos and taps upload; uploadStartedBy then hands the
 * started transfer to a DZAttachmentService it builds and binds, opens Documents and refreshes
 * until every named file is listed. stop tears down the transfer screen before stopping the
 * server.
 */
package com.jalvenix.android.wedrive.common.image;

import static com.jalvenix.android.wedrive.StandIn.tap;
import static com.jalvenix.android.wedrive.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.jalvenix.android.wedrive.common.image.activity.DZGalleryDirectoryActivity;
import com.jalvenix.android.wedrive.common.image.activity.DZGalleryGridActivity;
import com.jalvenix.android.wedrive.common.image.ui.album.GalleryAlbumActivity;
import com.jalvenix.android.wedrive.common.image.ui.picker.GalleryPickerActivity;
import com.jalvenix.android.wedrive.main.DZWeDriveActivity;
import com.jalvenix.android.wedrive.storage.activity.DZFileTransmitActivity;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;
import com.jalvenix.android.wedrive.storage.service.DZAttachmentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.filelist.WeDriveFileAdapter;
import stubs.device.PhoneGallery;
import stubs.server.StandInServer;

/** Photos of the phone's gallery uploaded into a drive folder, through both gallery screens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryUploadTest {
    private StandInServer server;
    private DZWeDriveActivity drive;
    private WeDriveFileAdapter files;
    /**
     * Set only once uploadStartedBy runs, so it is still null when a test fails earlier; stop
     * checks for that.
     */
    private ActivityController<DZFileTransmitActivity> transfers;

    @Before
    public void openDrive() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        // Three images in two albums plus one video: screens that count every medium see 4,
        // screens that show images only see 3.
        for (String[] media : new String[][]{{"a.jpg", "Camera"}, {"b.jpg", "Camera"}, {"c.jpg", "Screenshots"}, {"clip.mp4", "Movies"}}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), media[0]);
            // Each file's content is its own name, so the files are small and all differ.
            Files.write(file.toPath(), media[0].getBytes());
            PhoneGallery.put(file.getPath(), media[1]);
        }
        drive = Robolectric.buildActivity(DZWeDriveActivity.class).setup().get();
        files = (WeDriveFileAdapter) ((RecyclerView) drive.findViewById(R.id.storage_recycler_view)).getAdapter();
        // Documents appearing shows that the drive's first listing has arrived, so item can find
        // folders from here on.
        waitFor(() -> item("Documents") != null);
    }

    @After
    public void stop() {
        if (transfers != null) transfers.pause().stop().destroy();   // left, its refresh timer stops
        StandIn.stop(server);
    }

    /**
     * Returns the first item in the adapter's current list with that name, or null; it serves both
     * to find folders and to poll for uploaded files.
     */
    private DZWeDriveFileItem item(String name) {
        for (DZWeDriveFileItem item : files.getItems()) if (item.fileName.equals(name)) return item;
        return null;
    }

    private static List<View> cells(ViewGroup list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen the upload button opened hands its files to the transfer service; the folder then lists them. */
    private void uploadStartedBy(Activity screen, String... names) throws Exception {
        // The service is built by hand and registered for binding, so a bindService call to
        // DZAttachmentService receives this instance's binder.
        DZAttachmentService service = Robolectric.buildService(DZAttachmentService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(drive, DZAttachmentService.class), service.onBind(new Intent()));
        // The upload screen's next started activity is the transfer screen, which is started here
        // from that intent.
        transfers = Robolectric.buildActivity(DZFileTransmitActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // The service start the upload requested is taken from the application and fed to the
        // built service as start id 1.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
        RecyclerView list = drive.findViewById(R.id.storage_recycler_view);
        cells(list);
        // Rows are laid out first so that the Documents row has a view holder to tap.
        tap(list.findViewHolderForAdapterPosition(files.getItems().indexOf(item("Documents"))).itemView);
        // plan.txt must already be in Documents for this wait to end, so its appearance shows the
        // folder has opened.
        waitFor(() -> item("plan.txt") != null);
        // Each round refreshes and settles, until every uploaded name is listed, because uploads
        // can land after the folder's first listing.
        waitFor(() -> { drive.onRefresh(); StandIn.settle(); for (String n : names) if (item(n) == null) return false; return true; });
    }

    @Test
    public void albumListOpensThePickerAndTwoTickedPhotosUpload() throws Exception {
        GalleryAlbumActivity albums = Robolectric.buildActivity(GalleryAlbumActivity.class,
                GalleryAlbumActivity.Companion.createIntent(drive, item("Documents").fileUniqueKey, "Documents")).setup().get();
        List<View> rows = cells(albums.findViewById(R.id.rv_album_list));
        StringBuilder seen = new StringBuilder();
        for (View row : rows) seen.append(text(row, R.id.file_count_text)).append(' ').append(text(row, R.id.name_text)).append(';');
        // The first row totals all four media; the others list each album with its count in this
        // order.
        assertEquals("전체 4;Camera 2;Movies 1;Screenshots 1;", seen.toString());

        // Row 1 is Camera, which holds a.jpg and b.jpg, hence the two cells.
        tap(rows.get(1));
        GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class,
                shadowOf(albums).getNextStartedActivityForResult().intent).setup().get();
        List<View> cells = cells(picker.findViewById(R.id.rv_picker_list));
        assertEquals(2, cells.size());
        tap(cells.get(0));
        tap(cells.get(1));
        tap(picker.findViewById(R.id.ll_picker_upload_button_layout));
        // Tapping upload must close the picker.
        assertTrue(picker.isFinishing());
        uploadStartedBy(picker, "a.jpg", "b.jpg");
    }

    @Test
    public void olderGalleryRefusesAPickPastItsCountAndUploadsTheRest() throws Exception {
        Intent start = new Intent(drive, DZGalleryDirectoryActivity.class).putExtra("ATTACHMENT_COUNT", 2)
                .putExtra("DIRECTORY_KEY", item("Documents").fileUniqueKey).putExtra("DIRECTORY_NAME", "Documents");
        DZGalleryDirectoryActivity folders = Robolectric.buildActivity(DZGalleryDirectoryActivity.class, start).setup().get();
        List<View> rows = cells(folders.findViewById(R.id.gallery_directory_list_recycle_view));
        // On this screen the label sits in the count view and the number in the name view, as
        // these assertions fix them.
        assertEquals("All images", text(rows.get(0), R.id.file_count_text));
        assertEquals("3", text(rows.get(0), R.id.name_text));
        // The video is left out here, so Movies has no row and the total is 3.
        assertEquals(3, rows.size());   // all images, Camera and Screenshots

        tap(rows.get(0));
        DZGalleryGridActivity grid = Robolectric.buildActivity(DZGalleryGridActivity.class,
                shadowOf(folders).getNextStartedActivityForResult().intent).setup().get();
        List<View> cells = cells(grid.findViewById(R.id.gallery_grid_view));
        // The third tap goes past the count of 2 and is refused with the max-count toast.
        tap(cells.get(0));
        tap(cells.get(1));
        tap(cells.get(2));
        assertEquals(String.format(grid.getString(R.string.image_max_count), 2), ShadowToast.getTextOfLatestToast());
        tap(grid.findViewById(R.id.gallery_grid_file_upload_button));
        // The grid lists c.jpg and b.jpg before a.jpg, so the two accepted picks are c.jpg and
        // b.jpg, and a.jpg must not appear in the folder.
        uploadStartedBy(grid, "c.jpg", "b.jpg");
        assertTrue(item("a.jpg") == null);
    }
}
