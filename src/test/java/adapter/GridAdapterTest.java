package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaUtils;
import gallery.ImageItem;

/** Rules of the legacy gallery grid's picking: count limit, size limit, upload in picking order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridAdapterTest {

    private static ImageItem item(String path, String size) {
        ImageItem item = new ImageItem();
        item.path = path;
        item.fileSize = size;
        return item;
    }

    @Test
    public void picksUpToTheLimitsAndKeepsPickingOrder() {
        List<ImageItem> items = new ArrayList<>();
        items.add(item("/a.jpg", "10"));
        items.add(item("/b.jpg", "20"));
        items.add(item("/c.jpg", "30"));
        items.add(item("/big.jpg", "1000"));
        GridAdapter adapter = new GridAdapter(RuntimeEnvironment.getApplication(), items);
        adapter.setMaxCount(2);
        adapter.setLimitSize(1000);

        assertFalse(adapter.toggleItem(3, true));          // at the size limit: refused
        assertTrue(adapter.toggleItem(2, true));
        assertTrue(adapter.toggleItem(0, true));
        assertFalse(adapter.toggleItem(1, true));          // third pick past the count: refused
        assertEquals(2, adapter.getCheckedCount());

        assertTrue(adapter.toggleItem(2, false));          // unchecking frees a place
        assertTrue(adapter.toggleItem(1, true));

        List<ImageItem> picked = new ArrayList<>();
        for (ImageItem i : items) if (i.selected) picked.add(i);
        MediaUtils.sortByCount(picked, true);
        assertEquals("/a.jpg", picked.get(0).path);
        assertEquals("/b.jpg", picked.get(1).path);
    }
}
