/*
 * A RecyclerView that hides itself and shows a separate empty view while its adapter has no items,
 * and reverses this once items exist. An observer on the current adapter re-checks the item count
 * on full changes, inserts and removes. An empty view must be set before the check has any effect.
 */
package com.jalvenix.android.wedrive.common.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DzEmptySupportRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    private View emptyView;

    private Adapter observedAdapter;

    public DzEmptySupportRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed first, so changes in an adapter that has been
        // replaced no longer toggle visibility.
        if(observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        observedAdapter = adapter;
        super.setAdapter(adapter);

        if(adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // This syncs visibility at once for the new adapter. It only has an effect if setEmptyView
        // was called before setAdapter.
        adapterDataObserver.onChanged();
    }

    /**
     * The view is only stored here. Visibility is first applied on the next setAdapter call or
     * adapter change.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    // shows the empty view instead of the list while the adapter has no items
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if(adapter != null && emptyView != null) {
                if(adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            }
        }

        // Inserts and removes can turn the list empty or non-empty, so they run the same count
        // check.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };
}
