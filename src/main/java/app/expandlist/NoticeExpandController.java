/*
 * Toggles notice groups open or closed by flat row position. It updates the expanded flag in the
 * ExpandableItemList and then tells an optional ExpandListener which rows appeared or vanished.
 * The listener gets the flat position of the group's first child row and the group's child count,
 * which together span the inserted or removed block.
 */
package app.expandlist;

import com.jalvenix.android.wedrive.notice.data.NoticeListItem;

import notice.ExpandListener;

public class NoticeExpandController {
    private ExpandableItemList expandableList;
    private ExpandListener listener;

    public NoticeExpandController(
            ExpandableItemList expandableList,
            ExpandListener listener) {
        this.expandableList = expandableList;
        this.listener = listener;
    }

    private void collapse(ExpandablePosition expandablePos) {
        expandableList.setExpandable(expandablePos.groupPosition, false);
        if (null != this.listener) {
            this.listener.onGroupCollapsed(expandableList.flatPosition(expandablePos), expandableList.getItems().get(expandablePos.groupPosition).getItemCount());
        }
    }

    private void expand(ExpandablePosition expandablePos) {
        expandableList.setExpandable(expandablePos.groupPosition, true);
        if (null != this.listener) {
            this.listener.onGroupExpanded(expandableList.flatPosition(expandablePos), expandableList.getItems().get(expandablePos.groupPosition).getItemCount());
        }
    }

    public boolean isExpanded(NoticeListItem group) {
        int idx = expandableList.getItems().indexOf(group);
        return expandableList.isExpandable(idx);
    }

    /**
     * A tap on a child row toggles its parent group, because positionToState fills groupPosition
     * for children too. The return value is the state before the toggle, so true means the group
     * was just collapsed.
     */
    public boolean toggle(int flatPos) {
        ExpandablePosition expandablePos = expandableList.positionToState(flatPos);
        boolean expanded = expandableList.isExpandable(expandablePos.groupPosition);
        if (expanded) {
            collapse(expandablePos);
        } else {
            expand(expandablePos);
        }
        return expanded;
    }
}
