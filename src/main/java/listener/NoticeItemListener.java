package listener;

import com.jalvenix.android.wedrive.notice.data.NoticeListItem;

/**
 * Row events of the notice list (NoticeExpandAdapter). In onExpanded/onCollapsed position is the
 * adapter row of the notice and direction the number of rows shown or hidden under it; in the
 * click events position is the notice's index in the list.
 */
public interface NoticeItemListener {
    void onExpanded(int position, int direction);

    void onCollapsed(int position, int direction);

    void onItemClick(int position, NoticeListItem item);

    void onItemLongClick(int position, NoticeListItem item);
}
