/*
 * RecyclerView adapter that inflates privacy_protector_item for each holder and fills it from the
 * PrivacyItem at that position.
 */
package com.bramenex.Cleaner.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.PrivacyItem;

import java.util.List;

/**
 * Shows PrivacyItem cards. The list is held by reference, so a caller who changes it must also
 * notify this adapter.
 */
public class PrivacyProtectorAdapter extends RecyclerView.Adapter<PrivacyProtectorAdapter.PrivacyViewHolder> {
    List<PrivacyItem> items;
    LayoutInflater inflater;

    /**
     * The inflater is made once here and reused for every new holder.
     */
    public PrivacyProtectorAdapter(Context c, List<PrivacyItem> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public PrivacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item itself. The parent is
        // still passed so layout params are created for it.
        return new PrivacyViewHolder(inflater.inflate(R.layout.privacy_protector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PrivacyViewHolder holder, int position) {
        // Every bind sets all four views, because a recycled holder still shows its previous card.
        PrivacyItem item = items.get(position);
        holder.iconView.setImageResource(item.iconRes);
        holder.iconView.setBackgroundColor(item.color);
        // titleRes and summaryRes are string resource ids, so setText resolves them.
        holder.titleView.setText(item.titleRes);
        holder.summaryView.setText(item.summaryRes);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size at each call.
        return items.size();
    }

    /**
     * Looks up its views once, by the platform ids icon, title and summary, which the item layout
     * must use.
     */
    public static class PrivacyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView, summaryView;

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(android.R.id.icon);
            titleView = (TextView) itemView.findViewById(android.R.id.title);
            summaryView = (TextView) itemView.findViewById(android.R.id.summary);
        }
    }
}
