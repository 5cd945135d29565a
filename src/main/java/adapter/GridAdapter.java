/*
 * Shows a caller-owned list of ImageItem entries in a grid and tracks the selection by setting
 * each item's selected flag in place. getView builds each cell once, then recycles it, and on tap
 * passes the cell index and current flag to the OnCheckChangedListener. The listener picks the new
 * state and calls toggleItem, which applies the limits and redraws the whole grid. getCheckedCount
 * recounts the flags on every call, so it stays right even when the caller edits items directly.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvenix.android.wedrive.R;

import java.io.File;
import java.util.List;

import format.FileSizeFormatter;
import gallery.ImageItem;

/**
 * Cells of the legacy gallery grid: a square thumbnail with a check mark. A tap reports the
 * cell's current check state to the listener, which decides and calls toggleItem; toggleItem
 * refuses a check past the maximum count or at/over the size limit. Each accepted check stamps
 * the item's count with the selection order, so the upload keeps the order of picking.
 */
public class GridAdapter extends BaseAdapter {

    public interface OnCheckChangedListener {
        void onItemChecked(View view, int index, boolean checked);
    }

    private final Context context;
    private final List<ImageItem> items;
    /**
     * Both limits default to their type's maximum, so with no setter call nothing is refused.
     */
    private int maxCount = Integer.MAX_VALUE;
    private long limitSize = Long.MAX_VALUE;
    /**
     * Only grows: unchecking does not rewind it, so order numbers can skip, e.g. check A (1),
     * check B (2), uncheck A, then C gets 3.
     */
    private int selectionOrder = 0;
    private OnCheckChangedListener listener;

    public GridAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    public int getCheckedCount() {
        int count = 0;
        if (items != null) {
            for (ImageItem item : items) {
                if (item.selected) count++;
            }
        }
        return count;
    }

    /**
     * @return false when the change is refused (index out of range, count or size limit)
     */
    public boolean toggleItem(int index, boolean checked) {
        if (items == null || index < 0 || index >= items.size()) {
            return false;
        }
        ImageItem item = items.get(index);
        if (checked && !item.selected) {
            // The count check runs before the size check, so at the count limit no size message
            // appears; with maxCount 3 and three items checked, a fourth check returns false
            // silently.
            if (getCheckedCount() >= maxCount) {
                return false;
            }
            long size;
            // A fileSize that is not a decimal number counts as 0 and so passes any positive size
            // limit.
            try {
                size = Long.parseLong(item.fileSize);
            } catch (NumberFormatException e) {
                size = 0;
            }
            // The limit is exclusive: with limitSize 10000000 a file of exactly 10000000 bytes is
            // refused.
            if (size >= limitSize) {
                Toast.makeText(context, String.format(context.getString(R.string.storage_file_upload_size_limit),
                        FileSizeFormatter.format(limitSize)), Toast.LENGTH_SHORT).show();
                return false;
            }
            item.count = ++selectionOrder;
        }
        // Unchecking, or checking an item that is already selected, skips the limits and keeps the
        // item's old order number.
        item.selected = checked;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            // The height is a third of the screen width, e.g. 360 px on a 1080 px wide screen; the
            // width fills the column.
            int side = context.getResources().getDisplayMetrics().widthPixels / 3;
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            ImageView image = new ImageView(context);
            image.setId(R.id.thumbnail_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(context);
            // The box is display-only, so taps reach the cell's click listener and each state
            // change goes through toggleItem.
            check.setClickable(false);
            check.setFocusable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        final ImageItem item = items.get(position);
        // Children are read by index, relying on the image being added first and the check box
        // second above.
        ImageView image = (ImageView) cell.getChildAt(0);
        CheckBox check = (CheckBox) cell.getChildAt(1);
        if (item.path != null) {
            Glide.with(context).load(new File(item.path)).centerCrop().error(R.drawable.img_noimg_list).into(image);
        } else {
            image.setImageResource(R.drawable.img_noimg_list);
        }
        check.setChecked(item.selected);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the state before the tap, not the new one; the listener decides what
                    // to request.
                    listener.onItemChecked(v, position, item.selected);
                }
            }
        });
        return cell;
    }
}
