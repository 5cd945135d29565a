/*
 * A one-column drag board: addColumnList stacks an optional header above a RecyclerView, and the
 * adapter's press callback starts a drag. From then on dispatchTouchEvent takes every event, moves
 * the floating DragItem view, moves the row in the adapter whenever the finger is over another
 * row, and ends the drag on up or cancel. Start, moves and end go to the BoardListener, always
 * with column 0.
 */
package com.jalvenix.android.wedrive.common.component.view.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BoardView of the drag list library (woxthebox draglistview) that the tree's
 * draglistview package copies under its own name; no registry serves a version whose API fits the
 * tree's DragListAdapter copy. Plain version with one column: a vertical list whose rows are
 * dragged after the press the adapter's view holders report (long click or handle touch). While a
 * row is dragged it is hidden, the DragItem's view floats under the finger, and the row is moved
 * in the adapter each time the finger passes over another row. The snap settings only matter
 * with several columns and are kept as given.
 */
public class BoardView extends FrameLayout {

    public interface BoardListener {
        void onItemMoved(int oldColumn, int oldRow, int newColumn, int newRow);

        void onItemDragStarted(int column, int row);

        void onListChanged(int oldColumn, int newColumn);

        void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
    }

    private final LinearLayout columnLayout;
    private RecyclerView list;
    private DragListAdapter<?, ?> adapter;
    private DragItem dragItem;
    private BoardListener boardListener;
    private boolean snapToColumnsWhenScrolling;
    private boolean snapToColumnWhenDragging;
    private boolean snapDragItemToTouch;

    private boolean dragging;
    private int dragFromRow;
    private int dragRow;
    private float touchX;
    private float touchY;
    private float dragOffsetY;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.VERTICAL);
        addView(columnLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSnapToColumnsWhenScrolling(boolean snapToColumn) {
        snapToColumnsWhenScrolling = snapToColumn;
    }

    public void setSnapToColumnWhenDragging(boolean snapToColumn) {
        snapToColumnWhenDragging = snapToColumn;
    }

    public void setSnapDragItemToTouch(boolean snapToTouch) {
        snapDragItemToTouch = snapToTouch;
    }

    public void setCustomDragItem(DragItem dragItem) {
        if (this.dragItem != null) {
            removeView(this.dragItem.getDragItemView());
        }
        this.dragItem = dragItem;
        if (dragItem != null) {
            View view = dragItem.getDragItemView();
            view.setVisibility(View.GONE);
            addView(view);
        }
    }

    public void setBoardListener(BoardListener listener) {
        boardListener = listener;
    }

    /**
     * Adds the (single) column: an optional header above a vertical list showing the adapter.
     */
    public RecyclerView addColumnList(final DragListAdapter<?, ?> adapter, View header, boolean hasFixedItemSize) {
        // Each call replaces the adapter and list used for dragging and adds one more list to the
        // layout, so drags only reach the last one added; the library's addColumnList adds a
        // separate, working column each time.
        this.adapter = adapter;
        if (header != null) {
            columnLayout.addView(header);
        }
        list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(hasFixedItemSize);
        list.setAdapter(adapter);
        columnLayout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adapter.setDragListener(new DragListAdapter.DragEventListener() {
            @Override
            public boolean onItemPress(View itemView, long id) {
                return startDrag(itemView, id);
            }

            @Override
            public boolean isScrollBlocked() {
                return dragging;
            }
        });
        return list;
    }

    private boolean startDrag(View itemView, long id) {
        int row = list.getChildAdapterPosition(itemView);
        if (dragging || row == RecyclerView.NO_POSITION) {
            return false;
        }
        dragging = true;
        dragFromRow = row;
        dragRow = row;
        adapter.setDragItemId(id);

        float itemY = itemView.getY() + list.getY() + columnLayout.getY();
        dragOffsetY = snapDragItemToTouch ? itemView.getHeight() / 2f : touchY - itemY;
        if (dragItem != null) {
            View dragView = dragItem.getDragItemView();
            dragItem.onBindDragView(itemView, dragView);
            dragItem.onMeasureDragView(itemView, dragView);
            dragView.setVisibility(View.VISIBLE);
            dragView.bringToFront();
            dragView.setY(touchY - dragOffsetY);
            dragItem.onStartDragAnimation(dragView);
        }
        itemView.setVisibility(View.INVISIBLE);

        // The children stop tracking the gesture: from here on the board takes every event.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, touchX, touchY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();

        if (boardListener != null) {
            boardListener.onItemDragStarted(0, row);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (!dragging) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragItem != null) {
                    dragItem.getDragItemView().setY(touchY - dragOffsetY);
                }
                View under = list.findChildViewUnder(touchX - list.getX() - columnLayout.getX(),
                        touchY - list.getY() - columnLayout.getY());
                int row = under == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(under);
                if (row != RecyclerView.NO_POSITION && row != dragRow) {
                    adapter.moveItem(dragRow, row);
                    if (boardListener != null) {
                        boardListener.onItemMoved(0, dragRow, 0, row);
                    }
                    dragRow = row;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        dragging = false;
        if (dragItem != null) {
            View dragView = dragItem.getDragItemView();
            dragItem.onEndDragAnimation(dragView);
            dragView.setVisibility(View.GONE);
        }
        adapter.setDragItemId(RecyclerView.NO_ID);
        adapter.notifyDataSetChanged();
        if (boardListener != null) {
            boardListener.onItemDragEnded(0, dragFromRow, 0, dragRow);
        }
    }
}
