package progress;

import android.view.View;

import com.jalvenix.android.wedrive.storage.model.DZWeDriveFileItem;

/**
 * Row tap of the drive file lists (WeDriveFileAdapter, EditFileListAdapter). The last argument is
 * the adapter's flag for the tap (the edit list passes the new checked state).
 */
public interface ItemClickListener {
    void onItemClick(View view, DZWeDriveFileItem item, int position, boolean checked);
}
