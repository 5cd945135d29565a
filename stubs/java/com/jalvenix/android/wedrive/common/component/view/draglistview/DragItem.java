package com.jalvenix.android.wedrive.common.component.view.draglistview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for DragItem of the drag list library (woxthebox draglistview) that the tree's
 * draglistview package copies under its own name; no registry serves a version whose API fits the
 * tree's DragListAdapter copy. It is the floating view BoardView shows under the finger while a
 * row is dragged: inflated from the given layout, filled from the dragged row by onBindDragView
 * and sized by onMeasureDragView.
 */
public class DragItem {

    private final View dragView;

    public DragItem(Context context, int layoutId) {
        dragView = View.inflate(context, layoutId, null);
    }

    /** Fills the floating view from the row being dragged. The base leaves it as inflated. */
    public void onBindDragView(View clickedView, View dragView) {
    }

    /** Gives the floating view the dragged row's size. */
    public void onMeasureDragView(View clickedView, View dragView) {
        dragView.setLayoutParams(new FrameLayout.LayoutParams(clickedView.getMeasuredWidth(), clickedView.getMeasuredHeight()));
        dragView.measure(View.MeasureSpec.makeMeasureSpec(clickedView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(clickedView.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    public void onStartDragAnimation(View dragView) {
    }

    public void onEndDragAnimation(View dragView) {
    }

    View getDragItemView() {
        return dragView;
    }
}
