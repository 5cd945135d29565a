/*
 * A RecyclerView that attaches one ItemTouchHelper per instance. Its callback lets a row of a
 * DragDropSwipeAdapter move in the directions the orientation allows and shifts the row in the
 * adapter on each step. When a row is released after at least one step, the callback reports the
 * first start position and the last target position to the drag listener.
 */
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;

/**
 * Stand-in for DragDropSwipeRecyclerView of the drag-drop-swipe-recyclerview library, which no
 * registry serves: a RecyclerView whose DragDropSwipeAdapter rows can be dragged to another place
 * (after a long press when longPressToStartDragging is set), telling the drag listener of each
 * move and of the drop. Swiping is not offered. The divider drawable is drawn under each row.
 */
public class DragDropSwipeRecyclerView extends RecyclerView {

    public enum ListOrientation {
        VERTICAL_LIST_WITH_VERTICAL_DRAGGING,
        VERTICAL_LIST_WITH_UNCONSTRAINED_DRAGGING,
        HORIZONTAL_LIST_WITH_HORIZONTAL_DRAGGING,
        HORIZONTAL_LIST_WITH_UNCONSTRAINED_DRAGGING,
        GRID_LIST_WITH_HORIZONTAL_SWIPING,
        GRID_LIST_WITH_VERTICAL_SWIPING;

        public enum DirectionFlag { UP, DOWN, LEFT, RIGHT }
    }

    private ListOrientation orientation;
    private int numOfColumnsPerRowInGridList = 1;
    private boolean longPressToStartDragging = true;
    private int itemLayoutId;
    private int dividerDrawableId;
    private DividerItemDecoration divider;
    private final java.util.Set<ListOrientation.DirectionFlag> disabledSwipeDirections = java.util.EnumSet.noneOf(ListOrientation.DirectionFlag.class);
    private OnItemDragListener<Object> dragListener;

    public DragDropSwipeRecyclerView(Context context) {
        super(context);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public ListOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(ListOrientation orientation) {
        this.orientation = orientation;
    }

    public int getNumOfColumnsPerRowInGridList() {
        return numOfColumnsPerRowInGridList;
    }

    public void setNumOfColumnsPerRowInGridList(int numOfColumnsPerRowInGridList) {
        this.numOfColumnsPerRowInGridList = numOfColumnsPerRowInGridList;
    }

    /**
     * This only records the direction: nothing in this stub reads the set, so the call changes no
     * behaviour, whereas the library uses it to block swiping that way.
     */
    public void disableSwipeDirection(ListOrientation.DirectionFlag direction) {
        disabledSwipeDirections.add(direction);
    }

    public boolean getLongPressToStartDragging() {
        return longPressToStartDragging;
    }

    public void setLongPressToStartDragging(boolean longPressToStartDragging) {
        this.longPressToStartDragging = longPressToStartDragging;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public int getDividerDrawableId() {
        return dividerDrawableId;
    }

    public void setDividerDrawableId(int dividerDrawableId) {
        this.dividerDrawableId = dividerDrawableId;
        if (divider != null) removeItemDecoration(divider);
        divider = null;
        Drawable drawable = dividerDrawableId != 0 ? ContextCompat.getDrawable(getContext(), dividerDrawableId) : null;
        if (drawable != null) {
            divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            divider.setDrawable(drawable);
            addItemDecoration(divider);
        }
    }

    public OnItemDragListener<?> getDragListener() {
        return dragListener;
    }

    @SuppressWarnings("unchecked")
    public void setDragListener(OnItemDragListener<?> dragListener) {
        this.dragListener = (OnItemDragListener<Object>) dragListener;
    }

    private final class DragCallback extends ItemTouchHelper.Callback {
        private int dragFrom = NO_POSITION;
        private int dragTo = NO_POSITION;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            Adapter<?> adapter = getAdapter();
            if (!(adapter instanceof DragDropSwipeAdapter) || !((DragDropSwipeAdapter<?, ?>) adapter).canDrag(viewHolder)) {
                return 0;
            }
            int dragFlags;
            if (orientation == ListOrientation.VERTICAL_LIST_WITH_VERTICAL_DRAGGING) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == ListOrientation.HORIZONTAL_LIST_WITH_HORIZONTAL_DRAGGING) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder, @NonNull ViewHolder target) {
            Adapter<?> adapter = getAdapter();
            if (!(adapter instanceof DragDropSwipeAdapter)) return false;
            DragDropSwipeAdapter<?, ?> dragAdapter = (DragDropSwipeAdapter<?, ?>) adapter;
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            if (from == NO_POSITION || to == NO_POSITION || !dragAdapter.canDropOver(target)) return false;
            if (dragFrom == NO_POSITION) dragFrom = from;
            dragTo = to;
            dragAdapter.moveItem(from, to);
            if (dragListener != null) dragListener.onItemDragged(from, to, dragAdapter.getDataSet().get(to));
            return true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            Adapter<?> adapter = getAdapter();
            if (dragFrom != NO_POSITION && adapter instanceof DragDropSwipeAdapter && dragListener != null) {
                dragListener.onItemDropped(dragFrom, dragTo, ((DragDropSwipeAdapter<?, ?>) adapter).getDataSet().get(dragTo));
            }
            dragFrom = NO_POSITION;
            dragTo = NO_POSITION;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressToStartDragging;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }
    }
}
