/*
 * Starts DZFileExplorerActivity and DrawerEditActivity directly with Robolectric and drives them
 * through their lists. row and tap find a list row by its visible name text and click it, idling
 * the main looper so the screen's response lands before the next step. The explorer tests pick
 * files under external storage and read the ATTACHMENT_LIST_ITEM result. The drawer test drags an
 * entry by sending touch events to the board view and checks the order saved in AppPrefs.
 */
package com.jalvenix.android.wedrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.common.file.activity.DZFileExplorerActivity;
import com.jalvenix.android.wedrive.main.activity.DrawerEditActivity;
import com.jalvenix.android.wedrive.storage.model.AttachmentFile;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.prefs.AppPrefs;
import format.FileSizeFormatter;

/** Screens the app declares but does not start itself, started the way the system would start them. */
@RunWith(RobolectricTestRunner.class)
public class DeclaredScreensTest {

    private static View row(ViewGroup list, String text) {
        list.measure(0, 0);
        // A tall 1000 by 4000 box makes the list bind every row of these short lists; a row laid
        // out beyond that height would not be found.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.file_explorer_name_text);
            // Explorer rows and drawer rows use different name views, so the second id is tried
            // when the first is absent; a row with neither throws a NullPointerException.
            if (name == null) name = row.findViewById(R.id.tv_today_name);
            if (name.getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    private static void tap(ViewGroup list, String text) {
        View row = row(list, text);
        // Explorer rows take the click on an inner layout; rows without that layout are clicked
        // directly.
        View clickable = row.findViewById(R.id.file_explorer_list_item_layout);
        (clickable != null ? clickable : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fileExplorerWalksIntoAFolderAndReturnsFilesWithinItsLimits() throws Exception {
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) Files.write(new File(download, name).toPath(), "hello".getBytes());
        // big.bin is 100 bytes, over the 50-byte limit set below, while each text file is 5 bytes.
        Files.write(new File(download, "big.bin").toPath(), new byte[100]);
        // The extras cap the pick at two files of at most 50 bytes each.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), DZFileExplorerActivity.class)
                .putExtra("ATTACHMENT_COUNT", 2).putExtra("ATTACHMENT_LIMIT_SIZE", 50);
        DZFileExplorerActivity explorer = Robolectric.buildActivity(DZFileExplorerActivity.class, start).setup().get();
        ViewGroup list = explorer.findViewById(R.id.file_explorer_list_recycle_view);

        tap(list, "Download");
        tap(list, "big.bin");
        // The oversized file is refused with the size-limit message, formatted with the 50-byte
        // limit.
        assertEquals(String.format(explorer.getString(R.string.storage_file_upload_size_limit), FileSizeFormatter.format(50L)), ShadowToast.getTextOfLatestToast());
        tap(list, "a.txt");
        tap(list, "b.txt");
        // The third pick exceeds the count of 2 and is refused with the selected-count message, so
        // a.txt and b.txt stay picked.
        tap(list, "c.txt");
        assertEquals(explorer.getString(R.string.storage_selected_count), ShadowToast.getTextOfLatestToast());
        // Going back up to the parent must keep the picks made inside Download.
        tap(list, "..");
        explorer.findViewById(R.id.btn_right1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
        ArrayList<AttachmentFile> picked = shadowOf(explorer).getResultIntent().getParcelableArrayListExtra("ATTACHMENT_LIST_ITEM");
        assertEquals(2, picked.size());
        // Picks come back in tap order, each with its full path and its original name.
        assertEquals(new File(download, "a.txt").getPath(), picked.get(0).FileURI);
        assertEquals("b.txt", picked.get(1).org_file_name);
    }

    @Test
    public void fileExplorerUnchecksOnlyTheTappedOneOfTwoSameNamedFiles() throws Exception {
        File root = Environment.getExternalStorageDirectory(), music = new File(root, "Music"), movies = new File(root, "Movies");
        for (File dir : new File[]{music, movies}) {
            dir.mkdirs();
            Files.write(new File(dir, "notes.txt").toPath(), "hello".getBytes());
        }
        // Started with no extras, so the explorer's own defaults for count and size apply.
        DZFileExplorerActivity explorer = Robolectric.buildActivity(DZFileExplorerActivity.class).setup().get();
        ViewGroup list = explorer.findViewById(R.id.file_explorer_list_recycle_view);

        // Both folders hold a notes.txt; the two taps in Movies check and then uncheck that file,
        // and the Music file must stay picked, so selection has to be told apart by path and not
        // by name.
        tap(list, "Music");
        tap(list, "notes.txt");
        tap(list, "..");
        tap(list, "Movies");
        tap(list, "notes.txt");
        tap(list, "notes.txt");
        explorer.findViewById(R.id.btn_right1).performClick();

        ArrayList<AttachmentFile> picked = shadowOf(explorer).getResultIntent().getParcelableArrayListExtra("ATTACHMENT_LIST_ITEM");
        assertEquals(1, picked.size());
        assertEquals(new File(music, "notes.txt").getPath(), picked.get(0).FileURI);
    }

    private static void touch(View board, int action, float y) {
        // A single-pointer event at x 10 and the given y, with down time and event time both set
        // to now; recycle returns it to the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        board.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void drawerEditorDragsAnEntryAndSavesTheNewOrderOnlyWhenItChanged() throws Exception {
        DrawerEditActivity editor = Robolectric.buildActivity(DrawerEditActivity.class).setup().get();
        String[] names = editor.getResources().getStringArray(R.array.drawer_storage_title);
        View board = editor.findViewById(R.id.board_view);
        // The board's first child's first child is the RecyclerView of entries; the test depends
        // on that nesting.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) board).getChildAt(0)).getChildAt(0);
        assertEquals(names.length, list.getAdapter().getItemCount());

        View first = row(list, names[0]), third = row(list, names[2]);
        // Pressing on the first row, long-clicking it to start the drag, moving to the middle of
        // the third row and releasing puts the first entry third and makes the second entry first.
        touch(board, MotionEvent.ACTION_DOWN, first.getY() + 1);
        first.findViewById(R.id.item_layout).performLongClick();
        touch(board, MotionEvent.ACTION_MOVE, third.getY() + third.getHeight() / 2f);
        touch(board, MotionEvent.ACTION_UP, third.getY() + third.getHeight() / 2f);
        editor.findViewById(R.id.btn_right1).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved order is read back from AppPrefs as a JSON array of objects, each with a name.
        JSONArray saved = new JSONArray(AppPrefs.getDrawerSet(editor, ""));
        assertEquals(names[1], saved.getJSONObject(0).getString("name"));
        assertEquals(names[0], saved.getJSONObject(2).getString("name"));

        // A fresh editor left unchanged must end with RESULT_CANCELED from the same button, so the
        // order is saved only when it changed.
        DrawerEditActivity again = Robolectric.buildActivity(DrawerEditActivity.class).setup().get();
        again.findViewById(R.id.btn_right1).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
