/*
 * Queries the device's shared media store for image and video files, either all of them or those
 * in one folder, and turns each surviving row into an ImageItem holding its path and its on-disk
 * byte size as text. The bucket-name queries collect folder names and deduplicate them through
 * distinctNames. Every query runs a CursorLoader synchronously through loadInBackground, reads
 * rows newest first by DATE_TAKEN, and closes the cursor before returning. The other helpers
 * convert dp to pixels, read display metrics, format times with one fixed pattern, build a file
 * Uri and sort ImageItem lists by count.
 */
package app.media;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.config.Logger;
import gallery.ImageItem;

public class MediaUtils {
    /**
     * 사용되는 기기의 DPI 값을 이용하여, DP 단위의 값을 픽셀단위로 변환합니다.
     *
     * @param ctx : Application Context
     * @param dp  : dp 단위
     * @return dp값을 pixels 단위로 변환한 결과 값
     */
    public static int dpToPx(Context ctx, int dp) {
        // applyDimension multiplies dp by the display's density scale, and the cast truncates
        // toward zero, so 10 dp at a scale of 2.75 gives 27.5 and returns 27, not 28.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Formats the current time in the default time zone as yyyy.MM.dd HH:mm:ss, with a 24-hour
     * clock; any exception is logged by type only and becomes a null return, so callers must
     * handle null.
     */
    public static String currentTimestamp() {
        try {
            // A formatter is built per call, so no SimpleDateFormat, which is not thread-safe, is
            // shared between callers.
            SimpleDateFormat recentDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            Date now = new Date(System.currentTimeMillis());

            return recentDate.format(now);
        } catch (NullPointerException e) {

            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return null;
    }

    /**
     * Returns densityDpi, a dots-per-inch value such as 480, as a float; this is not the scale
     * factor that dpToPx multiplies by.
     */
    public static float screenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (float) metrics.densityDpi;
    }

    /**
     * Height and width come straight from the current display metrics, so they follow the current
     * orientation.
     */
    public static float screenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (float) metrics.heightPixels;
    }

    public static float screenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (float) metrics.widthPixels;
    }

    /**
     * File.length reports 0 for a missing or unreadable file, so that case yields "0" just like
     * the catch path; a null path throws inside new File and is caught, also giving "0". A
     * 2048-byte file yields "2048".
     */
    public static String fileSize(String filePath) {
        try {
            File file = new File(filePath);
            long lSize = file.length();
            return String.valueOf(lSize);

        } catch (NullPointerException e) {

            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return "0";
    }

    /**
     * A null or empty path returns null before any File is built. Above API level M the Uri comes
     * from FileProvider with a fixed authority that must match the provider declared in the
     * manifest, and getUriForFile throws if the file lies outside that provider's configured
     * roots; older levels get a plain file Uri.
     */
    public static Uri getFileUri(Context context, String path) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return FileProvider.getUriForFile(context, "com.jalvenix.android.wedrive.provider", new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * From Q onward the folder test is a LIKE on RELATIVE_PATH with % on both sides, so it matches
     * substrings: "Cam" matches both "DCIM/Camera/" and "Pictures/Camfolder/". Before Q,
     * BUCKET_DISPLAY_NAME must equal folderName exactly.
     */
    public static ArrayList<ImageItem> getImagesInFolder(Context context, String folderName) {
        ArrayList<ImageItem> songs = new ArrayList<>();
        ImageItem song = null;

        final String[] projection;
        String selection  = null;
        String[] selectionArgs = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATA,
            };

            selectionArgs = new String[]{
                    "%" + folderName + "%"
            };
            selection = MediaStore.Images.ImageColumns.RELATIVE_PATH + " LIKE ?";
        } else {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATA,
            };
            selectionArgs = new String[]{
                    String.valueOf(folderName)
            };
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "==?";
        }

        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // loadInBackground runs the query on the calling thread and blocks until it ends, so
        // callers belong off the main thread; a null cursor skips the loop and the close.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            // DATA is in both projections, so this index is valid on every API level; both indexes
            // are looked up once before the loop.
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            do {
                String path = cursor.getString(pathColumn);
                int size = cursor.getInt(sizeColumn);
                File file = new File(path);
                // A row is kept only if its file still exists, its name does not start with mini_,
                // and the store reports a size above zero; fileSize is then re-read from disk, not
                // taken from the size column.
                if (file.exists()) {

                    // thumbnails are skipped
                    if(file.getName().startsWith("mini_")) {

                    } else {

                        if (size > 0) {
                            song = new ImageItem();
                            song.path = path;
                            song.fileSize = MediaUtils.fileSize(path);
                            songs.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    /**
     * Same flow as getImagesInFolder against the video table. The Images column constants name the
     * same shared media columns as their Video counterparts, so the projection and selection carry
     * over unchanged; size is read as a long here.
     */
    public static ArrayList<ImageItem> getVideosInFolder(Context context, String folderName) {
        ArrayList<ImageItem> songs = new ArrayList<>();
        ImageItem song = null;

        final String[] projection;
        String selection  = null;
        String[] selectionArgs = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATA,
            };

            selectionArgs = new String[]{
                    "%" + folderName + "%"
            };
            selection = MediaStore.Images.ImageColumns.RELATIVE_PATH + " LIKE ?";
        } else {
            projection = new String[]{
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATA,
            };
            selectionArgs = new String[]{
                    String.valueOf(folderName)
            };
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "==?";
        }

        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            do {
                String path = cursor.getString(pathColumn);
                long size = cursor.getLong(sizeColumn);
                File file = new File(path);
                if (file.exists()) {

                    // Same three filters as the image loop: file present, no mini_ prefix,
                    // positive stored size.
                    if(file.getName().startsWith("mini_")) {

                    } else {

                        if (size > 0) {
                            song = new ImageItem();
                            song.path = path;
                            song.fileSize = MediaUtils.fileSize(path);
                            songs.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    /**
     * Reads one bucket name per image row, then collapses duplicates: three images in Camera and
     * one in Screenshots give a two-element list. distinctNames drops the DATE_TAKEN order, and
     * rows whose bucket name is null collapse to one null entry.
     */
    public static List<String> getImageBucketNames(Context context) {
        List<String> songs = new ArrayList<>();

        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            do {
                String path = cursor.getString(pathColumn);
                songs.add(path);


            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return distinctNames(songs);
    }

    /**
     * Lists every image, newest first, with no folder filter, applying the same existence, mini_
     * prefix and positive-size checks as getImagesInFolder.
     */
    public static ArrayList<ImageItem> getImages(Context context) {
        ArrayList<ImageItem> songs = new ArrayList<>();
        ImageItem song = null;

        String[] projection = {MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.DATA};
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            do {
                String path = cursor.getString(pathColumn);
                int size = cursor.getInt(sizeColumn);
                File file = new File(path);
                if (file.exists()) {

                    if(file.getName().startsWith("mini_")) {

                    } else {

                        if (size > 0) {
                            song = new ImageItem();
                            song.path = path;
                            song.fileSize = MediaUtils.fileSize(path);
                            songs.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }

    /**
     * Video counterpart of getImageBucketNames: one name per video row, deduplicated, in no
     * defined order.
     */
    public static List<String> getVideoBucketNames(Context context) {
        List<String> songs = new ArrayList<>();

        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

            do {
                String path = cursor.getString(pathColumn);
                songs.add(path);


            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return distinctNames(songs);
    }

    /**
     * Lists every video, newest first, keeping only rows whose file exists, whose name lacks the
     * mini_ prefix and whose stored size is positive.
     */
    public static ArrayList<ImageItem> getVideos(Context context) {
        ArrayList<ImageItem> songs = new ArrayList<>();
        ImageItem song = null;

        String[] projection = {MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DATA};
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                uri,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");

        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null && cursor.moveToFirst()) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            do {
                String path = cursor.getString(pathColumn);
                long size = cursor.getLong(sizeColumn);
                File file = new File(path);
                if (file.exists()) {

                    if(file.getName().startsWith("mini_")) {

                    } else {

                        if (size > 0) {
                            song = new ImageItem();
                            song.path = path;
                            song.fileSize = MediaUtils.fileSize(path);
                            songs.add(song);
                        }
                    }
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }


    /**
     * Formats epoch milliseconds with the same pattern and default time zone as currentTimestamp,
     * so one instant reads differently on devices in different zones; failures are logged and
     * return null.
     */
    public static String  formatTimestamp(long timestamp) {
        try {
            SimpleDateFormat recentDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            Date now = new Date(timestamp);
            return recentDate.format(now);
        } catch (NullPointerException e) {

            Logger.info("NullPointerException");
        } catch (Exception e) {
            Logger.info("Exception");
        }
        return null;
    }

    /**
     * Copies into a HashSet and back, so the result's order follows hashing rather than the input,
     * and null is kept at most once.
     */
    private static List<String> distinctNames(List<String> names) {
        HashSet<String> hashSet = new HashSet<>(names);
        return new ArrayList<>(hashSet);
    }

    /**
     * Sorts in place by count: with ascending true, counts 3, 1, 2 become 1, 2, 3, and with false
     * they become 3, 2, 1. Collections.sort is stable, so items with equal counts keep their
     * relative order.
     */
    public static void sortByCount(List<ImageItem> list, final boolean ascending) {
        Collections.sort(
                list,
                new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem f1, ImageItem f2) {

                        if (ascending)
                            return f1.count - f2.count;
                        else
                            return  f2.count - f1.count;
                    }
                }
        );
    }
}
