// Stand-in of the phone's media store (the system's "media" provider behind MediaStore.Images and MediaStore.Video):
// one SQLite table of the photos and videos on the phone, answering queries with the columns, selections and sort
// orders the app gives. The start's `gallery FILE [ALBUM]` copies a file of this machine into the phone's storage and
// lists it here, as the camera or a download would.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

public class PhoneGallery extends ContentProvider {
    private static long last;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type TEXT, _data TEXT,"
                + " _display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " relative_path TEXT, date_added INTEGER, datetaken INTEGER, duration INTEGER)");
        return true;
    }

    /** "images" or "video", from content://media/external/images/media or …/video/media. */
    private static String table(Uri uri) {
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        if (!type.equals("images") && !type.equals("video")) throw new IllegalArgumentException("Unknown URI " + uri);
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = table(uri);
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        String where = "media_type = ?" + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("media_type", table(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Copies the file into DCIM/ALBUM of the phone's storage and lists it as an image or a video there. */
    public static Uri put(String path, String album) throws IOException {
        File source = new File(path);
        String mime = URLConnection.guessContentTypeFromName("file" + source.getName().replaceFirst("^[^.]*", ""));   // by its extension alone
        if (mime == null || !(mime.startsWith("image/") || mime.startsWith("video/"))) {
            throw new IllegalArgumentException("not an image or a video: " + path);
        }
        Uri table = mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        if (!(ShadowContentResolver.getProvider(table) instanceof PhoneGallery)) {
            Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        folder.mkdirs();
        File file = new File(folder, source.getName());
        Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        long now = last = Math.max(System.currentTimeMillis(), last + 1000);   // the file put last is the newest
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // As the phone's media scanner names a folder: the hash of its lower-cased path.
        row.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + album + "/");
        row.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, now);
        row.put(MediaStore.MediaColumns.DURATION, 0);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }
}
