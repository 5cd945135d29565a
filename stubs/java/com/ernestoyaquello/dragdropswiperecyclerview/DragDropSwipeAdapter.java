/*
 * An adapter that keeps its own copy of the items and learns its DragDropSwipeRecyclerView when
 * attached. It inflates every row from that view's itemLayoutId and answers the view's drag
 * callback through canDrag, canDropOver and moveItem. onCreateViewHolder throws until the adapter
 * is attached to such a view whose itemLayoutId is not 0.
 */
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for DragDropSwipeAdapter of the drag-drop-swipe-recyclerview library, which no registry
 * serves: an adapter over a live list (dataSet) whose rows are inflated from the list's
 * itemLayoutId, with the item operations the drag uses.
 */
public abstract class DragDropSwipeAdapter<T, U extends DragDropSwipeAdapter.ViewHolder> extends RecyclerView.Adapter<U> {

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private final List<T> dataSet = new ArrayList<>();
    private DragDropSwipeRecyclerView recyclerView;

    public DragDropSwipeAdapter() {
    }

    public DragDropSwipeAdapter(List<T> dataSet) {
        this.dataSet.addAll(dataSet);
    }

    /**
     * The adapter's own list: later changes of the adapter show in it.
     */
    public List<T> getDataSet() {
        return dataSet;
    }

    public void setDataSet(List<T> items) {
        dataSet.clear();
        dataSet.addAll(items);
        notifyDataSetChanged();
    }

    protected abstract U getViewHolder(@NonNull View itemView);

    protected abstract void onBindViewHolder(T item, @NonNull U viewHolder, int position);

    protected boolean canBeDragged(T item, @NonNull U viewHolder, int position) {
        return true;
    }

    protected boolean canBeDroppedOver(T item, @NonNull U viewHolder, int position) {
        return true;
    }

    public void addItem(T item) {
        dataSet.add(item);
        notifyItemInserted(dataSet.size() - 1);
    }

    public void insertItem(int position, T item) {
        dataSet.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    public void moveItem(int previousPosition, int newPosition) {
        if (previousPosition < newPosition) {
            for (int i = previousPosition; i < newPosition; i++) Collections.swap(dataSet, i, i + 1);
        } else {
            for (int i = previousPosition; i > newPosition; i--) Collections.swap(dataSet, i, i - 1);
        }
        notifyItemMoved(previousPosition, newPosition);
    }

    @NonNull
    @Override
    public U onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = recyclerView != null ? recyclerView.getItemLayoutId() : 0;
        if (layoutId == 0) throw new IllegalStateException("itemLayoutId of the DragDropSwipeRecyclerView is not set");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return getViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull U holder, int position) {
        onBindViewHolder(dataSet.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof DragDropSwipeRecyclerView) this.recyclerView = (DragDropSwipeRecyclerView) recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @SuppressWarnings("unchecked")
    boolean canDrag(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position != RecyclerView.NO_POSITION && canBeDragged(dataSet.get(position), (U) holder, position);
    }

    @SuppressWarnings("unchecked")
    boolean canDropOver(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position != RecyclerView.NO_POSITION && canBeDroppedOver(dataSet.get(position), (U) holder, position);
    }
}
