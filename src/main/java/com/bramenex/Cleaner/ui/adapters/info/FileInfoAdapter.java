/*
 * Lists TextPair entries as rows showing a name over a path, and passes taps and long presses on a
 * row to one optional listener by adapter position. The list passed in is used directly, not
 * copied, so rows reflect later changes once the caller notifies the adapter. Every view holder
 * takes the listener as it stands when the holder is created, so the listener should be set before
 * the RecyclerView builds rows.
 */
package com.bramenex.Cleaner.ui.adapters.info;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.TextPair;

import java.util.List;

public class FileInfoAdapter extends RecyclerView.Adapter<FileInfoAdapter.FileInfoViewHolder> {
    List<TextPair> items;
    LayoutInflater inflater;
    OnItemClickListener listener = null;

    public FileInfoAdapter(Context c, List<TextPair> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public FileInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.file_info_item, parent, false);
        // Holders keep the listener they are given here; a later setItemClickListener does not
        // reach them.
        return new FileInfoViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(FileInfoViewHolder holder, int position) {
        TextPair item = items.get(position);
        holder.titleView.setText(item.name);
        // Both text fields are set on every bind, so a recycled row never shows a previous entry's
        // text.
        holder.summaryView.setText(item.path);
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

    public static class FileInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView, summaryView;
        OnItemClickListener listener;

        public FileInfoViewHolder(View itemView, OnItemClickListener listener) {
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
            // NO_POSITION means the row has no adapter position at the moment, during a pending
            // layout or a removal, and the click is dropped.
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
            // Consumes the long press even with no listener, so it is never passed on as
            // unhandled.
            return true;
        }
    }

}
