/*
 * Lists TabItem entries as rows with a resource-based title and a text summary, forwarding taps
 * and long presses by adapter position to one optional listener. The adapter reads the caller's
 * list on each call without copying it. The listener is fixed into each view holder when it is
 * created, so setItemClickListener must run before the RecyclerView creates rows for it to take
 * effect.
 */
package com.bramenex.Cleaner.ui.adapters.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.TabItem;

import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {
    List<TabItem> items;
    LayoutInflater inflater;
    OnItemClickListener listener = null;

    public SettingsAdapter(Context c, List<TabItem> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.settings_item, parent, false);
        // The listener is captured here once per holder; changing it later leaves existing rows
        // with the old one.
        return new SettingsViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(SettingsViewHolder holder, int position) {
        TabItem item = items.get(position);
        // The title shows item.titleRes and the summary shows item.summary.
        holder.titleView.setText(item.titleRes);
        holder.summaryView.setText(item.summary);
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

    public static class SettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView, summaryView;
        OnItemClickListener listener;

        public SettingsViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // A click while the row has no adapter position is ignored rather than reported with
            // NO_POSITION.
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
            // Consumes the long press whether or not a listener is set.
            return true;
        }
    }

}
