/*
 * Opens a FileActionSheet in a bare FragmentActivity with a file item and two parallel lists of
 * icons and labels. It checks that the sheet shows the file's name and that clicking the second
 * row hands the second label to the listener.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** The action sheet shows the item and hands the tapped entry's label to the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileActionSheetTest {

    @Test
    public void tappedEntryReportsItsLabel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DZWeDriveFileItem item = new DZWeDriveFileItem();
        item.fileName = "plan.pdf";
        // Labels are read from resources, so the assertion holds whatever the strings are; their
        // order matches the icon list passed next.
        ArrayList<String> names = new ArrayList<>(Arrays.asList(activity.getString(R.string.swipe_sliding_menu_name_rename),
                activity.getString(R.string.swipe_sliding_menu_name_delete)));
        FileActionSheet sheet = new FileActionSheet(activity, item,
                new ArrayList<>(Arrays.asList(R.drawable.ic_pencil_line_sec_b_1, R.drawable.ic_delete_sec_b_1)), names);
        String[] picked = new String[1];
        sheet.show(activity.getSupportFragmentManager(), "BOTTOM_SHEET");
        sheet.setItemListener(name -> picked[0] = name);
        // Idling the main looper runs the pending fragment transaction, so the sheet's binding and
        // list exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("plan.pdf", sheet.getBinding().fileNameText.getText().toString());
        RecyclerView list = sheet.getBinding().menuList;
        // Measuring and laying out a fixed 1000 by 1000 box makes the RecyclerView create its
        // rows; without it getChildAt(1) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        assertEquals(names.get(1), picked[0]);
    }
}
