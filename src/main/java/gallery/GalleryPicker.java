package gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;

import app.callback2.UriCallback;
import app.file.FileUtils;

/**
 * Lets the person pick one image from the gallery. The picked image is copied into the cache
 * folder (FileUtils.getPath) and handed on as a file Uri, so the receiver can read it by its path. Nothing is
 * reported when the pick is cancelled or the copy fails.
 */
public class GalleryPicker {
    private final ComponentActivity activity;

    private GalleryPicker(ComponentActivity activity) {
        this.activity = activity;
    }

    public static GalleryPicker with(ComponentActivity activity) {
        return new GalleryPicker(activity);
    }

    public void pick(UriCallback callback) {
        // Registered without a lifecycle so that it can be made at any time; it unregisters
        // itself once the result is in.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("gallery_pick_" + System.nanoTime(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null
                            || result.getData().getData() == null) return;
                    String copy = FileUtils.getPath(activity, result.getData().getData());
                    if (copy != null) callback.onUriSelected(Uri.fromFile(new File(copy)));
                });
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        launcher[0].launch(intent);
    }
}
