/*
 * Shows category tiles as category_item rows. Each row has a background, an icon, a title and an
 * optional count summary. Taps are passed to CategoryItemListener with the tapped view and its
 * position. The adapter keeps no selection state.
 */
package com.bramenex.Cleaner.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.CategoryItem;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<CategoryItem> categories;
    /**
     * Public, but each holder copies it when created, so it must be set before the RecyclerView
     * creates holders.
     */
    public CategoryItemListener itemListener = null;

    public interface CategoryItemListener {
        void onItemClick(View view, int position);

        void onItemLongClick(int position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView title;
        TextView summary;
        CategoryItemListener itemListener;

        public CategoryViewHolder(View itemView, CategoryItemListener itemListener) {
            super(itemView);
            this.itemListener = itemListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            summary = (TextView) itemView.findViewById(android.R.id.summary);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped row view as well as its position.
            int position = getAdapterPosition();
            if((position != RecyclerView.NO_POSITION) && (itemListener != null))
                itemListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                if (itemListener != null)
                    itemListener.onItemLongClick(position);
                // Returning true consumes the long press so no click follows.
                return true;
            } else {
                return false;
            }
        }
    }

    public CategoryAdapter(Context context, List<CategoryItem> categories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.category_item, viewGroup, false);
        return new CategoryViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, final int position) {
        CategoryItem category = categories.get(position);
        viewHolder.icon.setBackgroundResource(category.backgroundRes);
        viewHolder.icon.setImageResource(category.iconRes);
        // A count of -1 means there is nothing to show, so the summary is hidden. Otherwise the
        // count is formatted through format_count and the summary is made visible again. This
        // matters because a recycled row may have been hidden for an earlier item.
        if(category.count == -1)
            viewHolder.summary.setVisibility(View.GONE);
        else {
            viewHolder.summary.setText(context.getString(R.string.format_count, category.count));
            viewHolder.summary.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setText(category.title);
    }

    public void setItemListener(CategoryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return categories != null ? categories.size() : 0;
    }
}
