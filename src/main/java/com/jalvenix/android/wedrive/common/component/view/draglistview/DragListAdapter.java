/*
 * Backs a draggable RecyclerView list. Subclasses supply the view holders and item ids, while
 * package-private setters record the dragged item, the pressed item and the DragEventListener that
 * receives presses. Binding stamps each holder with its item id, hides the dragged item's row and
 * hands the holder the current listener, which is cleared again on recycle. The holder sends long
 * clicks or touches on its handle views to the listener first, and to its own overridable hooks
 * only when the listener declines. The list mutators change items in place and send the matching
 * RecyclerView notification.
 */
package com.jalvenix.android.wedrive.common.component.view.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class DragListAdapter<T, VH extends DragListAdapter.DragViewHolder> extends RecyclerView.Adapter<VH> {
    private DragEventListener listener;
    protected List<T> items;

    /**
     * NO_ID means no row is being dragged; the matching row is bound INVISIBLE, so it keeps its
     * slot in the layout but is not drawn.
     */
    private long dragItemId = RecyclerView.NO_ID;
    private long pressedItemId = RecyclerView.NO_ID;

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The id comes from getItemId, which in the base RecyclerView.Adapter is NO_ID for every
        // row unless the subclass overrides it; the drag comparison and findPositionById both
        // depend on it.
        long itemId = getItemId(position);
        holder.itemId = itemId;
        holder.itemView.setVisibility(dragItemId == itemId ? View.INVISIBLE : View.VISIBLE);
        holder.setListener(listener);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        // Clearing the listener keeps a recycled holder from reporting presses with a stale itemId
        // until it is bound again.
        holder.setListener(null);
    }

    /**
     * Calls with either index at or above the list size are ignored; a successful swap refreshes
     * the whole list.
     */
    public void swapItems(int from, int to) {
        if (items != null && items.size() > from && items.size() > to) {
            Collections.swap(items, from, to);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the removed element, or null when there is no list or the index is out of range.
     */
    public Object removeItem(int index) {
        if (items != null && items.size() > index && index >= 0) {
            T m = items.remove(index);
            notifyItemRemoved(index);
            return m;
        }
        return null;
    }

    /**
     * index may equal the size, which appends: with 3 items, index 3 adds a fourth at the end.
     */
    public void insertItem(int index, T item) {
        if (items != null && items.size() >= index) {
            items.add(index, item);
            notifyItemInserted(index);
        }
    }

    /**
     * Unlike swapItems, this shifts every item between the two positions: moving 0 to 2 in [A,B,C]
     * gives [B,C,A], and notifyItemMoved reports just that one move.
     */
    public void moveItem(int from, int to) {
        if (items != null && items.size() > from && items.size() > to) {
            T item = items.remove(from);
            items.add(to, item);
            notifyItemMoved(from, to);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public long getPressedItemId() {
        return pressedItemId;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Scans every position in order and returns the first whose getItemId matches, or NO_POSITION
     * when none does.
     */
    public int findPositionById(long id) {
        final int count = getItemCount();
        for (int pos = 0; pos < count; pos++) {
            if (id == getItemId(pos)) return pos;
        }
        return RecyclerView.NO_POSITION;
    }

    void setPressedItemId(long pressedItemId) {
        this.pressedItemId = pressedItemId;
    }

    void setDragItemId(long dragItemId) {
        this.dragItemId = dragItemId;
    }

    void setDragListener(DragEventListener listener) {
        this.listener = listener;
    }

    /**
     * onItemPress returning true consumes a press before the holder's hooks run; isScrollBlocked
     * returning true makes the touch handlers return false without reaching onItemTouch.
     */
    interface DragEventListener {
        boolean onItemPress(View button, long id);

        boolean isScrollBlocked();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public static abstract class DragViewHolder extends RecyclerView.ViewHolder {

        public View primaryView;
        public View secondaryView;
        private DragEventListener listener;
        public long itemId;

        /**
         * primaryId must name a view inside inflate, since listeners are set on it directly; a
         * secondaryId of -1 means no secondary view. longPress selects long-click handling on the
         * primary view instead of touch handling.
         */
        public DragViewHolder(final View inflate, int primaryId, int secondaryId, boolean longPress) {
            super(inflate);
            primaryView = inflate.findViewById(primaryId);
            if (secondaryId != -1) {
                secondaryView = inflate.findViewById(secondaryId);
            }
            if (longPress) {
                primaryView.setOnLongClickListener(v -> {
                    if (listener == null) return false;

                    if (listener.onItemPress(inflate, itemId)) return true;
                    // Hooks run here only when the row itself is the primary view; otherwise the
                    // row's own listeners set below forward to them.
                    if (inflate != primaryView) return false;
                    return onItemLongClick(v);
                });
            } else {
                primaryView.setOnTouchListener((v, event) -> {
                    if (listener == null) return false;

                    // The listener is consulted only on ACTION_DOWN, so later events of the
                    // gesture go straight to the checks below.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener.onItemPress(inflate, itemId)) return true;
                    }
                    if (listener.isScrollBlocked() || inflate != primaryView) return false;
                    return onItemTouch(v, event);
                });
            }
            if (secondaryView != null) {
                secondaryView.setOnTouchListener((v, event) -> {
                    if (listener == null) return false;

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener.onItemPress(inflate, itemId)) return true;
                    }
                    // This compares the row with the primary view, not the secondary one, so the
                    // secondary view reaches onItemTouch only when the row itself is the primary
                    // view.
                    if (listener.isScrollBlocked() || inflate != primaryView) return false;
                    return onItemTouch(v, event);
                });
            }
            inflate.setOnClickListener(v -> onItemClick(v));
            // With a separate primary view, the whole row also forwards long clicks and touches to
            // the hooks without asking the listener.
            if (inflate != primaryView) {
                inflate.setOnLongClickListener(v -> onItemLongClick(v));
                inflate.setOnTouchListener((v, event) -> onItemTouch(v, event));
            }
        }

        public void onItemClick(View view) {
        }

        public boolean onItemLongClick(View view) {
            return false;
        }

        public boolean onItemTouch(View v, MotionEvent event) {
            return false;
        }

        public void setListener(DragEventListener listener) {
            this.listener = listener;
        }
    }
}
