/*
 * A RecyclerView that swaps places with a separate empty-state view. An observer on the current
 * adapter checks the item count after a full change, an insertion or a removal. At zero items it
 * shows the empty view and hides the list, and otherwise it does the reverse.
 */
package com.bramenex.Cleaner.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {
    private View emptyView;

    public MyRecyclerView(final Context context) {
        super(context);
    }

    public MyRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            updateEmptyView();
        }
    };

    private void updateEmptyView() {
        final RecyclerView.Adapter adapter = getAdapter();

        // Does nothing until both an adapter and an empty view exist. setEmptyView does not
        // refresh, so call it before setAdapter.
        if (adapter != null && emptyView != null) {
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else if (emptyView.getVisibility() != GONE) {
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        // Detaching from the old adapter first stops its later changes from toggling visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }

        // Applies the empty state for the new adapter at once.
        observer.onChanged();
    }

    public void setEmptyView(final View v) {
        emptyView = v;
    }
}
