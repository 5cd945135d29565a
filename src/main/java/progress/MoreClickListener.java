package progress;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

/**
 * Tap on a row's "more" button; the screen opens the item's action sheet.
 */
public interface MoreClickListener {
    void onMoreClick(int position, DZWeDriveFileItem item);
}
