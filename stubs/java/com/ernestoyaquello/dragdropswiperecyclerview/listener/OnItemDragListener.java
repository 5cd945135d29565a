package com.ernestoyaquello.dragdropswiperecyclerview.listener;

/**
 * Stand-in for OnItemDragListener of the drag-drop-swipe-recyclerview library, which no registry
 * serves: told of each step of a drag and of the drop.
 */
public interface OnItemDragListener<T> {
    void onItemDragged(int previousPosition, int newPosition, T item);

    void onItemDropped(int initialPosition, int finalPosition, T item);
}
