package gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.callback2.UriCallback;
import app.ids.Logger;

/**
 * Lets the person pick one image from the gallery. The picked image is copied into the cache
 * folder "picked" and handed on as a file Uri, so the receiver can read it by its path. Nothing is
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
                    File copy = copyToCache(result.getData().getData());
                    if (copy != null) callback.onUriSelected(Uri.fromFile(copy));
                });
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        launcher[0].launch(intent);
    }

    private File copyToCache(Uri uri) {
        File dir = new File(activity.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File target = new File(dir, displayName(uri));
        ContentResolver resolver = activity.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) out.write(buffer, 0, length);
            return target;
        } catch (IOException | SecurityException e) {
            Logger.log("GalleryPicker copy failed: " + e);
            return null;
        }
    }

    private String displayName(Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
            } catch (RuntimeException e) {
                Logger.log("GalleryPicker name query failed: " + e);
            }
        }
        if (name == null) name = uri.getLastPathSegment();
        // A display name could hold a folder separator; only its last part is used.
        if (name != null) name = name.substring(name.lastIndexOf('/') + 1);
        return name == null || name.isEmpty() ? "image" : name;
    }
}
