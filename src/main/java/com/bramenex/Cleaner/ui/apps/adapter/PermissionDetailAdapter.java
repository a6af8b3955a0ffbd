/*
 * Lists permission details as rows of an icon resource and a name, taken from a caller-supplied
 * list of IndexedName. A row tap reports both the tapped view and its position, so the receiver
 * can anchor UI to that row. Each holder keeps the listener that was present when it was created.
 */
package com.bramenex.Cleaner.ui.apps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.IndexedName;

import java.util.List;

public class PermissionDetailAdapter extends RecyclerView.Adapter<PermissionDetailAdapter.PermissionDetailViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<IndexedName> details;
    /**
     * A public field that is read only when holders are created, so it must be assigned before the
     * list first lays out.
     */
    public PermissionDetailListener listener = null;

    public PermissionDetailAdapter(Context context, List<IndexedName> details) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.details = details;
    }

    public PermissionDetailViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.permission_detail_item, parent, false);
        return new PermissionDetailViewHolder(v, listener);
    }

    /**
     * Uses an icon resource id rather than a drawable, so each bind reloads the resource for the
     * reused view.
     */
    public void bindItem(PermissionDetailViewHolder holder, int position) {
        IndexedName item = details.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.name);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, which shows no rows.
        return details != null ? details.size() : 0;
    }

    @Override
    public void onBindViewHolder(PermissionDetailViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PermissionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static interface PermissionDetailListener {
        void onItemClick(View v, int index);
        void onItemLongClick(int index);
    }

    public static class PermissionDetailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title;
        PermissionDetailListener listener;

        public PermissionDetailViewHolder(View itemView, PermissionDetailListener listener) {
            super(itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                // The tapped view is passed along with the position, which goes beyond what the
                // other long-click path reports.
                listener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();

            // With no position the long press is left unconsumed. Otherwise it returns true, even
            // when no listener is set.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            } else if (listener != null) {
                listener.onItemLongClick(position);
            }

            return true;
        }
    }
}
