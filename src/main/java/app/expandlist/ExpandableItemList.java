/*
 * Maps flat row positions onto notice groups, using each item's isExpandable flag as its expanded
 * state. A group takes one header row, plus getItemCount child rows while it is expanded, and
 * every position method walks the groups in order summing these counts.
 */
package app.expandlist;

import com.jalvenix.android.wedrive.notice.data.NoticeListItem;

import java.util.List;

public class ExpandableItemList {
    public List<? extends NoticeListItem> items;

    /**
     * Starts every group collapsed by clearing the flag on the given list's items. The list
     * reference is kept rather than copied, so it must be non-null.
     */
    public ExpandableItemList(List<? extends NoticeListItem> items) {
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).isExpandable = false;
        }
    }

    private int groupRowCount(int groupidx) {
        if (this.items.get(groupidx).isExpandable) {
            return items.get(groupidx).getItemCount() + 1;
        }
        return 1;
    }

    public void setItems(List<? extends NoticeListItem> items) {
        this.items = items;
    }

    public NoticeListItem getItem(ExpandablePosition pos) {
        return this.items.get(pos.groupPosition);
    }

    // Flat position of the row right after the group's header row
    public int flatPosition(ExpandablePosition pos) {
        int flatit = 0;
        for (int it = 0; it < pos.groupPosition; it++) {
            flatit += groupRowCount(it);
        }
        return flatit + 1;
    }

    public List<? extends NoticeListItem> getItems() {
        return items;
    }

    /**
     * Subtracts each group's row count until the remainder lands inside a group: 0 means its
     * header (view type 1, child -1), and anything else is the child at remainder minus 1 (view
     * type 2). With group 0 expanded over 2 children and group 1 collapsed, row 2 gives child 1 of
     * group 0, row 3 gives group 1's header, and row 4 runs past the end and throws.
     */
    public ExpandablePosition positionToState(int flatPosition) {
        int rcnt;
        int pos = flatPosition;
        int it = 0;

        while (it < items.size()) {
            rcnt = groupRowCount(it);
            if (pos == 0) {
                // Exact Group Pos
                return ExpandablePosition.obtain(1, it, -1, flatPosition);
            }
            if (pos < rcnt) {
                // Child Pos
                return ExpandablePosition.obtain(2, it, pos - 1, flatPosition);
            }
            pos -= rcnt;
            it++;
        }
        throw new RuntimeException("Unknown State");
    }

    public int getRowCount() {
        int cnt = 0;
        for (int it = 0; it < this.items.size(); it++) {
            cnt += groupRowCount(it);
        }
        return cnt;
    }

    public boolean isExpandable(int idx) {
        return items.get(idx).isExpandable;
    }

    public void setExpandable(int idx, boolean isExpandable) {
        items.get(idx).isExpandable = isExpandable;
    }
}
