/*
 * Drives a RecyclerView from an ExpandableItemList of NoticeListItem entries, paired with a
 * NoticeExpandController that changes which notices are open. Row counts and view types come from
 * the list. The controller reports opened and closed ranges back through the ExpandListener
 * callbacks, which become insert and remove notifications. Header taps and selectPosition share
 * one rule: a notice that is open or already holds its detail is toggled, otherwise the item
 * listener gets the tap. Values named index or position in the public methods and listener calls
 * are indexes into the notice list, while header rows are adapter rows.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvenix.android.wedrive.R;
import com.jalvenix.android.wedrive.notice.data.NoticeAttachment;
import com.jalvenix.android.wedrive.notice.data.NoticeContent;
import com.jalvenix.android.wedrive.notice.data.NoticeListItem;

import java.util.List;

import app.expandlist.ExpandableItemList;
import app.expandlist.ExpandablePosition;
import app.expandlist.NoticeExpandController;
import listener.NoticeAttachmentListener;
import listener.NoticeItemListener;
import notice.ExpandListener;

/**
 * Notices as an expandable list: one header row per notice and, while it is open, one row with its
 * text and attachments. A closed notice without its detail asks for it (onItemClick); the detail
 * arrives through setContent, which opens the notice. Items with isEmpty are blank spacer rows.
 */
public class NoticeExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandListener {
    /**
     * Header rows use this view type; any other type returned by the list gets a ContentHolder.
     */
    private static final int TYPE_GROUP = 1;

    private final Context context;
    private ExpandableItemList expandableList;
    private NoticeExpandController controller;
    private NoticeItemListener itemListener;
    private NoticeAttachmentListener attachmentListener;

    public NoticeExpandAdapter(Context context, List<NoticeListItem> items) {
        this.context = context;
        this.expandableList = new ExpandableItemList(items);
        this.controller = new NoticeExpandController(expandableList, this);
    }

    public void setItemListener(NoticeItemListener listener) {
        this.itemListener = listener;
    }

    public void setAttachmentListener(NoticeAttachmentListener listener) {
        this.attachmentListener = listener;
    }

    /** Replaces the notices; all start closed. */
    public void setData(List<NoticeListItem> items) {
        // A fresh controller drops the previous open state along with the old list.
        this.expandableList = new ExpandableItemList(items);
        this.controller = new NoticeExpandController(expandableList, this);
        notifyDataSetChanged();
    }

    /** Acts as a tap on the notice at index position of the list (asks for its detail). */
    public void selectPosition(int position) {
        NoticeListItem item = expandableList.getItems().get(position);
        // Spacer items and notices whose isExpandable flag is set are left as they are.
        if (item.isEmpty || item.isExpandable) {
            return;
        }
        if (item.ContentItem == null) {
            if (itemListener != null) {
                itemListener.onItemClick(position, item);
            }
        } else {
            toggle(position);
        }
    }

    /** Stores the detail of the notice at index position and opens it. */
    public void setContent(int position, NoticeContent content) {
        NoticeListItem item = expandableList.getItems().get(position);
        item.ContentItem = content;
        // When the notice is already open only the detail row just below its header is refreshed;
        // otherwise toggle opens it, which makes the controller add its rows.
        if (expandableList.isExpandable(position)) {
            notifyItemChanged(headerRow(position) + 1);
        } else {
            toggle(position);
        }
    }

    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {
        // Called back by the controller during toggle; the ranges are adapter rows, so
        // RecyclerView animates just the rows added or removed.
        notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public int getItemCount() {
        return expandableList.getRowCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.positionToState(position).viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.notice_list_group_item, parent, false));
        }
        return new ContentHolder(inflater.inflate(R.layout.notice_list_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpandablePosition state = expandableList.positionToState(position);
        // groupPosition is the notice's index in the list, captured by the click lambdas below at
        // bind time.
        final int index = state.groupPosition;
        final NoticeListItem item = expandableList.getItem(state);

        if (holder instanceof GroupHolder) {
            GroupHolder group = (GroupHolder) holder;
            // Holders are reused, so a spacer row clears the text and removes both click listeners
            // a previous notice may have left.
            if (item.isEmpty) {
                group.title.setText("");
                group.info.setText("");
                group.fileCount.setVisibility(View.GONE);
                group.itemView.setOnClickListener(null);
                group.itemView.setOnLongClickListener(null);
                return;
            }
            group.title.setText(item.title);
            group.info.setText(join(item.user_name, item.insert_time));
            group.fileCount.setVisibility(item.file_sum > 0 ? View.VISIBLE : View.GONE);
            group.fileCount.setText(String.valueOf(item.file_sum));
            group.itemView.setOnClickListener(v -> {
                // The open state is read from the item when the tap happens, not when the row was
                // bound.
                if (item.isExpandable || item.ContentItem != null) {
                    toggle(index);
                } else if (itemListener != null) {
                    itemListener.onItemClick(index, item);
                }
            });
            group.itemView.setOnLongClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemLongClick(index, item);
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            });
            return;
        }

        ContentHolder content = (ContentHolder) holder;
        NoticeContent detail = item.ContentItem;
        // A missing detail or missing text shows an empty body rather than the previous notice's
        // text.
        content.contents.setText(detail == null || detail.contents == null ? "" : detail.contents);
        // Old attachment rows are removed first, since the holder may have shown another notice.
        content.attachments.removeAllViews();
        if (detail != null && detail.fileList != null) {
            for (final NoticeAttachment attachment : detail.fileList) {
                TextView row = new TextView(context);
                row.setPadding(0, 12, 0, 12);
                row.setTextColor(context.getResources().getColor(R.color.common_blue));
                // Each row reads as the file name followed by the platform's short size format in
                // parentheses.
                row.setText(attachment.file_name + " (" + Formatter.formatShortFileSize(context, attachment.file_size) + ")");
                row.setOnClickListener(v -> {
                    if (attachmentListener != null) {
                        attachmentListener.onAttachmentClick(v, attachment);
                    }
                });
                content.attachments.addView(row);
            }
        }
    }

    /** Opens or closes the notice at index, and tells the item listener the header row. */
    private void toggle(int index) {
        int header = headerRow(index);
        // The controller reports whether the notice was open before the toggle and signals the row
        // changes through the ExpandListener callbacks; the header is rebound afterwards for its
        // new state.
        boolean wasOpen = controller.toggle(header);
        notifyItemChanged(header);
        if (itemListener != null) {
            // The listener gets the header's adapter row and the item's getItemCount, e.g.
            // onExpanded(4, n) after opening a notice whose header is row 4.
            int rows = expandableList.getItems().get(index).getItemCount();
            if (wasOpen) {
                itemListener.onCollapsed(header, rows);
            } else {
                itemListener.onExpanded(header, rows);
            }
        }
    }

    /** Adapter row of the notice at index. */
    private int headerRow(int index) {
        // Builds a group position for index and subtracts one from the flat position the list
        // gives for it.
        return expandableList.flatPosition(ExpandablePosition.obtain(TYPE_GROUP, index, -1, 0)) - 1;
    }

    private static String join(String author, String time) {
        // Either part may be missing: an empty author gives just the time or an empty string, an
        // empty time gives just the author, and both join with two spaces, e.g. author A and time
        // 10:00 give "A  10:00".
        if (TextUtils.isEmpty(author)) {
            return time == null ? "" : time;
        }
        return TextUtils.isEmpty(time) ? author : author + "  " + time;
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;
        final TextView fileCount;

        GroupHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notice_item_title);
            info = itemView.findViewById(R.id.notice_item_info);
            fileCount = itemView.findViewById(R.id.notice_item_file_count);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        final TextView contents;
        final LinearLayout attachments;

        ContentHolder(View itemView) {
            super(itemView);
            contents = itemView.findViewById(R.id.notice_item_contents);
            attachments = itemView.findViewById(R.id.notice_item_attachments);
        }
    }
}
