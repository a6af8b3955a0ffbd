/*
 * Shows featured-app cards with a remote icon, a title, a summary and a button label, from a list
 * held by reference. The icons load through the image loader that the application object provides,
 * which every card shares. Each holder captures the listener present when it is created and
 * reports taps by the current adapter position.
 */
package com.bramenex.Cleaner.ui.apps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bramenex.Cleaner.MyApplication;
import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.FeaturedApp;

import java.util.List;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.FeaturedViewHolder> {

    LayoutInflater inflater;
    List<FeaturedApp> items;
    /**
     * Taken once from the application singleton. Each NetworkImageView fetches its URL through
     * this loader when it is bound.
     */
    ImageLoader imageLoader;
    /**
     * Null until setItemListener is called. Holders created earlier keep the null value and ignore
     * taps.
     */
    FeaturedItemListener listener = null;

    /**
     * Stores the caller's list itself, so clear and addItem also change the caller's list.
     */
    public FeaturedAdapter(Context context, List<FeaturedApp> items) {
        inflater = LayoutInflater.from(context);

        this.imageLoader = MyApplication.getInstance().getImageLoader();
        this.items = items;
    }

    /**
     * Hands over the listener current at creation time.
     */
    public FeaturedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.featured_item, parent, false);
        return new FeaturedViewHolder(v, listener);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(FeaturedApp item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Setting the URL on every bind lets a reused card switch to its new app's icon, instead of
     * keeping the one it showed before.
     */
    public void bindItem(FeaturedViewHolder holder, int position) {
        FeaturedApp item = items.get(position);
        holder.icon.setImageUrl(item.iconUrl, imageLoader);
        holder.title.setText(item.title);
        holder.summary.setText(item.summary);
        holder.button.setText(item.buttonText);
    }

    public void setItemListener(FeaturedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FeaturedViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static interface FeaturedItemListener {
        void onItemClick(int index);
        void onItemLongClick(int index);
    }

    public static class FeaturedViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        public NetworkImageView icon;
        public TextView title, summary, button;
        FeaturedItemListener listener;

        public FeaturedViewHolder(View itemView, FeaturedItemListener listener) {
            super(itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            icon = (NetworkImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            summary = (TextView) itemView.findViewById(android.R.id.summary);
            button = (TextView) itemView.findViewById(android.R.id.button1);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at tap time. NO_POSITION means the row is leaving or not yet laid
            // out, and the tap is ignored.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();

            // Not consuming the long press when there is no position lets the system treat it as
            // unhandled. With a position it returns true, even when no listener is set.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            } else if (listener != null) {
                listener.onItemLongClick(position);
            }

            return true;
        }
    }
}
