/*
 * Robolectric tests of FileSorter.sortFiles, which reorders a list of file items in place by a
 * string key. A fixture of two folders and three files with distinct names, sizes and dates checks
 * each sort key. Further cases cover a size above the int range, a list of 33 mixed items, the
 * kind keys and an unknown key.
 */
package app.cache;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSorterTest {

    /**
     * Puts the same text in both date fields, so the date sorts expect one order whichever field
     * FileSorter reads.
     */
    private static DZWeDriveFileItem item(String name, boolean directory, String size, String modified) {
        DZWeDriveFileItem item = new DZWeDriveFileItem();
        item.fileName = name;
        item.directory = directory;
        item.size = size;
        item.lastModifyDate = modified;
        item.uploadDate = modified;
        return item;
    }

    /**
     * Joins names with spaces so one assertion checks the whole order.
     */
    private static String names(ArrayList<DZWeDriveFileItem> list) {
        StringBuilder out = new StringBuilder();
        for (DZWeDriveFileItem item : list) {
            out.append(item.fileName).append(' ');
        }
        return out.toString().trim();
    }

    /**
     * Fixture order is b.txt, Docs, a.txt, c.txt, Album, dated the 3rd, 1st, 5th, 2nd and 4th. The
     * folders have an empty size.
     */
    private static ArrayList<DZWeDriveFileItem> sorted(String key) {
        ArrayList<DZWeDriveFileItem> list = new ArrayList<>(Arrays.asList(
                item("b.txt", false, "300", "20240103"),
                item("Docs", true, "", "20240101"),
                item("a.txt", false, "100", "20240105"),
                item("c.txt", false, "200", "20240102"),
                item("Album", true, "", "20240104")));
        FileSorter.getInstance().sortFiles(key, list);
        return list;
    }

    @Test
    public void eachSortChoiceOrdersTheListInPlace() {
        assertEquals("Album Docs a.txt b.txt c.txt", names(sorted("FILE_NAME_ASCENDING")));
        assertEquals("c.txt b.txt a.txt Docs Album", names(sorted("FILE_NAME_DESCENDING")));
        // Newest first gives files a (5th), b (3rd), c (2nd), then folders Album (4th) and Docs
        // (1st). Files rank ahead of folders even though Album is newer than b.txt. Oldest first
        // is the exact reverse.
        assertEquals("a.txt b.txt c.txt Album Docs", names(sorted("UPDATE_LATEST_DATE")));
        assertEquals("Docs Album c.txt b.txt a.txt", names(sorted("UPDATE_LAST_DATE")));
        // Largest first gives b.txt 300, c.txt 200, a.txt 100, then the size-less folders.
        // Smallest first puts the folders ahead but keeps them as Album then Docs, so it is not a
        // plain reverse.
        assertEquals("b.txt c.txt a.txt Album Docs", names(sorted("FILE_BIG_SIZE")));
        assertEquals("Album Docs a.txt c.txt b.txt", names(sorted("FILE_SMALL_SIZE")));
    }

    @Test
    public void sizeSortsTakeFilesOverTwoGigabytesAndManyFolders() {
        ArrayList<DZWeDriveFileItem> list = new ArrayList<>(Arrays.asList(
                item("movie.mp4", false, "3000000000", "20240101"), item("a.txt", false, "100", "20240102")));
        FileSorter.getInstance().sortFiles("FILE_SMALL_SIZE", list);
        assertEquals("a.txt movie.mp4", names(list));

        list.clear();
        for (int i = 0; i < 33; i++) {
            // Even i below 20 are folders: 10 folders (0 to 18) and 23 files whose size is i.
            // Dates fall as i rises.
            boolean folder = i < 20 && i % 2 == 0;
            list.add(item((folder ? "Folder" : "f") + i, folder, folder ? "" : String.valueOf(i), String.valueOf(20240200 - i)));
        }
        FileSorter.getInstance().sortFiles("FILE_BIG_SIZE", list);
        // The largest file, f32, leads. The 23 files fill positions 0 to 22, so the first folder,
        // Folder0, lands at 23.
        assertEquals("f32", list.get(0).fileName);
        assertEquals("Folder0", list.get(23).fileName);
    }

    @Test
    public void kindKeysRegroupWithoutReordering() {
        // KIND_DIRECTORY moves folders ahead and KIND_FILE moves files ahead, each group keeping
        // fixture order. An unknown key leaves the list as given.
        assertEquals("Docs Album b.txt a.txt c.txt", names(sorted("KIND_DIRECTORY")));
        assertEquals("b.txt a.txt c.txt Docs Album", names(sorted("KIND_FILE")));
        assertEquals("b.txt Docs a.txt c.txt Album", names(sorted("UNKNOWN_KEY")));
    }
}
