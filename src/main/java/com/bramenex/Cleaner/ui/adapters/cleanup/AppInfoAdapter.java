/*
 * Shows a list of NameValue pairs as two-line rows and forwards taps and long presses on a row to
 * one optional listener by adapter position. The adapter keeps the list it is given rather than a
 * copy, so a caller that changes that list must notify the adapter itself. Each view holder copies
 * the listener when it is created, so setItemClickListener has to run before the RecyclerView
 * creates its first rows.
 */
package com.bramenex.Cleaner.ui.adapters.cleanup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.NameValue;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppInfoViewHolder> {
    /**
     * The caller's list; row count and row content are read from it on every call.
     */
    List<NameValue> items;
    LayoutInflater inflater;
    OnItemClickListener listener = null;

    public AppInfoAdapter(Context c, List<NameValue> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.app_info_item, parent, false);
        // The current listener is passed once here; holders created earlier keep whatever listener
        // was set when they were made.
        return new AppInfoViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(AppInfoViewHolder holder, int position) {
        NameValue item = items.get(position);
        holder.titleView.setText(item.name);
        holder.summaryView.setText(item.value);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView, summaryView;
        OnItemClickListener listener;

        public AppInfoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending layout places it, and such a click is dropped.
            int pos = getAdapterPosition();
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
            // Returns true to consume the long press even with no listener, so no plain click
            // follows it; the NO_POSITION case above returns false and leaves the event unhandled.
            return true;
        }
    }

}
