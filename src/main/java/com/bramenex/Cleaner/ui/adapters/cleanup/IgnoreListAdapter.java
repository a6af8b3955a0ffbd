/*
 * Shows CleanItem rows with an icon, a title, a summary and an action image chosen by the item's
 * type, and forwards taps and long presses by adapter position to one optional listener. The
 * adapter reads the caller's list directly, so getItemCount, isEmpty and binding all see later
 * changes to it, though redraws still need a notify call from the caller. The listener is handed
 * to each view holder when it is created, so it must be set before the first rows are made.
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
import com.bramenex.Cleaner.model.CleanItem;

import java.util.List;

public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.IgnoreViewHolder> {

    List<CleanItem> items;
    LayoutInflater inflater;
    OnItemClickListener listener = null;

    public IgnoreListAdapter(Context c, List<CleanItem> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public IgnoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.ignore_list_item, parent, false);
        return new IgnoreViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(IgnoreViewHolder holder, int position) {
        CleanItem item = items.get(position);
        holder.iconView.setImageDrawable(item.icon);
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.summary);
        // Only a type of exactly 1 selects ic_ignore and every other value falls through to
        // ic_delete; the image is set on each bind, so a recycled row never keeps the previous
        // item's action image.
        if (item.type == 1) {
            holder.actionView.setImageResource(R.drawable.ic_ignore);
        } else {
            holder.actionView.setImageResource(R.drawable.ic_delete);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checked live against the caller's list at each call, not against a stored count.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class IgnoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView, summaryView;
        ImageView iconView, actionView;
        OnItemClickListener listener;

        public IgnoreViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
            iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            // The action image is found by the platform button1 id, so the row layout must give
            // its ImageView that id or this field is null and binding fails.
            actionView = (ImageView) itemView.findViewById(android.R.id.button1);
        }

        @Override
        public void onClick(View view) {
            // A click on a row whose position is not yet known or already removed (NO_POSITION) is
            // ignored.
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
            // Consumes the long press whether or not a listener is set.
            return true;
        }
    }

}
