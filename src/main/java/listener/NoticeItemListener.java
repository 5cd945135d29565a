package listener;

import com.jalvenix.android.wedrive.notice.data.NoticeListItem;

/**
 * Row events of the notice list (NoticeExpandAdapter). In onExpanded/onCollapsed position is the
 * adapter row of the notice and rowCount the number of rows shown or hidden under it; in the
 * click events position is the notice's index in the list.
 */
public interface NoticeItemListener {
    void onExpanded(int position, int rowCount);

    void onCollapsed(int position, int rowCount);

    void onItemClick(int position, NoticeListItem item);

    void onItemLongClick(int position, NoticeListItem item);
}
