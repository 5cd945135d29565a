package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for DragDropSwipeRecyclerView of the drag-drop-swipe-recyclerview library, which no
 * registry serves. So far only the list type the OCR layout and its binding hold; the drag
 * members the OCR screen calls are still to be added.
 */
public class DragDropSwipeRecyclerView extends RecyclerView {
    public DragDropSwipeRecyclerView(Context context) {
        super(context);
    }

    public DragDropSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
