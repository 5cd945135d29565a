/*
 * Runs the OCR screens in sequence against a StandInServer, with the PhoneCamera shadows feeding
 * the capture screen a prepared image. The capture, edit and convert activities are each built,
 * through next, from the intent the one before started. The convert screen's upload outcome is
 * read from the tag of the popup fragment it adds. NATIVE graphics mode gives real bitmap drawing
 * and decoding, which the generated page and the size check depend on.
 */
package com.jalvenix.android.wedrive.ocr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;


import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.StandIn;
import com.obdafen.model.CaptureImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.device.PhoneCamera;
import stubs.server.StandInServer;

/** The OCR job: a page shot with the camera, cropped and turned, uploaded for classification; a refused upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneCamera.class, PhoneCamera.Preview.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrFlowTest {
    // Set by each test; stays null if sign-in throws first, so stop skips it.
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) StandIn.stop(server);
    }

    @Test
    public void shotPageIsCroppedTurnedAndClassified() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera shadows are pointed at a 600 by 800 page drawn by page.
        PhoneCamera.pointAt(page(600, 800).getPath());
        OcrCaptureActivity capture = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        waitFor(() -> capture.focusValue >= 2000);   // the preview frames of a page in focus

        capture.findViewById(R.id.shutterButton).performClick();
        OcrEditActivity edit = next(capture, OcrEditActivity.class);
        edit.findViewById(R.id.rotate_button).performClick();
        edit.findViewById(R.id.done_button).performClick();
        OcrConvertActivity convert = next(edit, OcrConvertActivity.class);

        // The shot came in upright (600x800) and its page was found without the desk (corners 479x639 apart); turned a
        // quarter and cut to the crop window, 10% in from each side.
        CaptureImage shot = convert.getIntent().getParcelableExtra("CAMERA_IMAGE");
        // The convert screen's extra names the saved file, whose bytes are decoded to check the
        // final size.
        byte[] saved = Files.readAllBytes(new File(shot.getImagePath()).toPath());
        Bitmap page = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        assertEquals(513, page.getWidth());
        assertEquals(385, page.getHeight());

        // Tapping the top layout starts the upload; success shows as a fragment tagged
        // uploadSuccessPopup.
        convert.findViewById(R.id.top_layout).performClick();
        waitFor(() -> convert.getSupportFragmentManager().findFragmentByTag("uploadSuccessPopup") != null);
    }

    @Test
    public void refusedUploadOffersRetry() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        File notes = File.createTempFile("notes", ".png");
        // The file has a .png name but text content, so the upload is refused and the fragment
        // tagged uploadFailPopup appears.
        Files.writeString(notes.toPath(), "not a picture");
        CaptureImage page = new CaptureImage();
        page.setImagePath(notes.getPath());
        page.setFileName(notes.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrConvertActivity.class).putExtra("CAMERA_IMAGE", page);
        OcrConvertActivity convert = Robolectric.buildActivity(OcrConvertActivity.class, intent).setup().get();

        convert.findViewById(R.id.top_layout).performClick();
        waitFor(() -> convert.getSupportFragmentManager().findFragmentByTag("uploadFailPopup") != null);
    }

    @Test
    public void driveItemThatCannotBeFetchedOpensNoViewer() throws Exception {
        server = StandIn.signIn("user01", "wedrive01!");
        // An image entry whose key, fk999999, the drive cannot fetch.
        CaptureImage gone = new CaptureImage("", "", true, true, "fk999999", "10001", "gone.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrConvertActivity.class).putExtra("CAMERA_IMAGE", gone);
        OcrConvertActivity convert = Robolectric.buildActivity(OcrConvertActivity.class, intent).setup().get();

        androidx.recyclerview.widget.RecyclerView list = convert.findViewById(R.id.item_list);
        list.measure(0, 0);
        list.layout(0, 0, 900, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets pending work finish before checking that the failed fetch started no viewer.
        StandIn.settle();
        assertNull(shadowOf(convert).getNextStartedActivity());
    }

    /** A light page with dark lines of text on a dark desk. */
    private static File page(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // For 600 by 800 the dark desk stays visible as a border around the light page, which
        // spans x 60 to 540 and y 80 to 720.
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 230));
        canvas.drawRect(width / 10f, height / 10f, width * 0.9f, height * 0.9f, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        // Text lines start at y = height/6, which is 133 for a height of 800, and repeat every 24
        // px while below 680. That gives 23 bars, each 8 px high, running from x 100 to 480.
        for (int y = height / 6; y < height * 0.85f; y += 24) canvas.drawRect(width / 6f, y, width * 0.8f, y + 8, paint);
        File file = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            // Each round moves the main looper's clock 50 ms and then sleeps 20 ms of real time;
            // after 300 rounds the assertion fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Follows the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array, because the lambda can only capture an effectively final local but
        // must keep the intent it popped.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is
        // stored here rather than read again.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Builds the next screen from exactly that intent, extras included, and runs it through
        // setup.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
