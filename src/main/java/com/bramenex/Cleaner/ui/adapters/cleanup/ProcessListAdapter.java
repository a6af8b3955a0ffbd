/*
 * Backs a list of running-process rows (icon, name, summary) that can be filled one item at a
 * time, cleared and re-sorted by name or by size, with the chosen order saved to preferences. A
 * sort order must be set before sort() runs, because sort switches on that field. The loading flag
 * and total size travel with the adapter for callers to read back. Taps and long presses reach one
 * optional listener by adapter position, which each holder copies when it is created.
 */
package com.bramenex.Cleaner.ui.adapters.cleanup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.model.AppItem;
import com.bramenex.Cleaner.model.ModelTypes.SortOrder;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.Collections;
import java.util.List;

/**
 * Rows for running processes, with a sort order, a loading flag and a total size. The list
 * belongs to the caller: clear, addItem and sort change it in place.
 */
public class ProcessListAdapter extends RecyclerView.Adapter<ProcessListAdapter.ProcessViewHolder> {
    List<AppItem> items;
    LayoutInflater inflater;
    OnItemClickListener listener = null;
    /**
     * Null until setSortOrder is called; calling sort() while it is null throws
     * NullPointerException from the switch.
     */
    SortOrder sortOrder;
    /**
     * Kept for the preference write in setSortOrder.
     */
    Context context;
    /**
     * loading and totalSize are only stored and returned; binding never reads them.
     */
    boolean loading;
    long totalSize;

    public ProcessListAdapter(Context c, List<AppItem> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
        context = c;
    }

    @Override
    public ProcessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.process_item, parent, false);
        return new ProcessViewHolder(itemView, listener);
    }

    public void clear() {
        items.clear();
        // A full refresh, since every row has gone at once.
        this.notifyDataSetChanged();
    }

    public void setTotalSize(long size) {
        totalSize = size;
    }

    public void setSortOrder(SortOrder sortOrder, boolean doSort) {
        this.sortOrder = sortOrder;
        // Saves the enum's ordinal, so reordering SortOrder's constants would change which order a
        // saved value maps back to.
        PreferenceHelper.putInt(context, "memory_cleanup_sort", sortOrder.ordinal());
        // With false the order is stored and saved, but the list keeps its current order until
        // sort() is called.
        if (doSort) {
            sort();
        }
    }

    public void addItem(AppItem item) {
        items.add(item);
        // Notifies the whole data set rather than a single insertion, so every visible row rebinds
        // after each add.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProcessViewHolder holder, int position) {
        AppItem item = items.get(position);
        holder.iconView.setImageDrawable(item.icon);
        holder.titleView.setText(item.name);
        holder.summaryView.setText(item.summary);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLoading() {
        return loading;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void sort() {
        // Collections.sort is stable, so rows that compare equal keep the order in which they were
        // added.
        switch (sortOrder) {
            case NAME:
                Collections.sort(items, SortComparators.byAppName);
                break;
            case SIZE:
                Collections.sort(items, SortComparators.byAppSizeDesc);
                break;
            // Any other order leaves the list as it is, yet the notify below still runs and
            // rebinds every row.
            default:
                break;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class ProcessViewHolder extends
            RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView, summaryView;
        ImageView iconView;
        OnItemClickListener listener;

        public ProcessViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
            iconView = (ImageView) itemView.findViewById(android.R.id.icon);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // NO_POSITION means the row has no adapter position right now, so the click is not
            // reported.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(pos);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return false;
            }
            if (listener != null) {
                listener.onItemLongClick(pos);
            }
            // Returns true to consume the long press; the NO_POSITION case returns false and
            // leaves it unhandled.
            return true;
        }
    }

}
