/*
 * Backs a RecyclerView that mixes two row kinds from one list of CacheItems: album covers
 * (viewType 0), showing a bucket name and item count, and single images (viewType 1), showing
 * name, size, resolution and date. getItemViewType reads each item's viewType, onCreateViewHolder
 * picks the layout and holder from it, and onBindViewHolder fills whichever holder it receives,
 * loading a thumbnail through ImageLoader at the configured size. Selection is a per-item flag
 * drawn only in MULTIPLE mode. toggleSelection totals either album counts or image sizes,
 * depending on the kind of row toggled. A filter query and group are stored and returned here, and
 * sort order is persisted separately for the album and image lists.
 */
package com.bramenex.Cleaner.ui.adapter2;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.CacheItem;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.KeyValue;
import com.bramenex.Cleaner.model.ModelTypes.FileType;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bramenex.Cleaner.common.SortComparators.byImageDateDesc;
import static com.bramenex.Cleaner.common.SortComparators.byImageSizeDesc;
import static com.bramenex.Cleaner.common.SortComparators.byImageName;
import static com.bramenex.Cleaner.common.SortComparators.byImageSelectedFirst;
import static com.bramenex.Cleaner.common.SortComparators.byImageCountDesc;
import static com.bramenex.Cleaner.common.SortComparators.byImageResolutionDesc;
import static com.bramenex.Cleaner.common.SortComparators.byImageTypeDesc;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    LayoutInflater inflater;

    /**
     * This is the caller's list, edited in place. Each item's viewType field decides which row
     * kind it gets.
     */
    List<CacheItem> items;

    MatchMode selectionMode;

    /**
     * Each holder captures it at construction, so setting it later affects only holders created
     * afterward.
     */
    MediaClickListener listener = null;

    /**
     * key holds the filter query and value holds the group. The adapter only stores and returns
     * them; they do not change which items are listed.
     */
    KeyValue filter;

    ImageLoader thumbnailLoader;

    public MediaAdapter(Context context,
                        List<CacheItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.items = items;
        this.filter = new KeyValue();

        // Thumbnails for both row kinds are requested at this width and height, so dimensions of
        // 120 by 90 px give Point(120, 90).
        int thumbWidth = context.getResources().getDimensionPixelSize(
                R.dimen.thumbWidth);
        int thumbHeight = context.getResources().getDimensionPixelSize(
                R.dimen.thumbHeight);
        this.thumbnailLoader = new ImageLoader(context, new Point(thumbWidth,
                thumbHeight));

        selectionMode = MatchMode.NONE;
    }

    private void setItemChecked(int position, boolean value) {
        if (position > items.size())
            return;
        items.get(position).selected = value;
        notifyDataSetChanged();
    }

    /**
     * Sorts in place with the comparator for the key and refreshes every row. Any key without a
     * case keeps the current order.
     */
    private void sortItems(ListSortKey key) {
        switch (key) {
            case NAME:
                Collections.sort(items, byImageName);
                break;
            case SIZE:
                Collections.sort(items, byImageSizeDesc);
                break;
            case QUANTITY:
                Collections.sort(items, byImageCountDesc);
                break;
            case TYPE:
                Collections.sort(items, byImageTypeDesc);
                break;
            case RESOLUTION:
                Collections.sort(items, byImageResolutionDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(items, byImageDateDesc);
                break;
            case SELECTED:
                Collections.sort(items, byImageSelectedFirst);
                break;
        }
        notifyDataSetChanged();
    }

    private boolean isChecked(int position) {
        if (position > items.size())
            return false;
        return items.get(position).selected;
    }

    /**
     * There is no range check here, so an index outside the list throws IndexOutOfBoundsException
     * from List.get.
     */
    public CacheItem getItem(int position) {
        return items.get(position);
    }

    public void setSelectionMode(MatchMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * cover selects the preference key: image_album_sort for the album view and image_list_sort
     * for single images, so the two lists keep separate orders. The ordinal is stored, and apply
     * false only saves it.
     */
    public void sort(ListSortKey key, boolean cover, boolean apply) {
        PreferenceHelper.putInt(context, (cover ? "image_album_sort" : "image_list_sort"),
                key.ordinal());
        if (apply)
            sortItems(key);
    }

    public void addItem(CacheItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setListener(MediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the two values; the list contents and order are not touched.
     */
    public void setFilter(String query, String group) {
        filter.key = query;
        filter.value = group;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Flips the row's flag and rescans the whole list. Only the toggled row's viewType decides how
     * every selected row is counted. For example, selected albums holding 12 and 5 images give
     * count 17 and size 0, while selected images of 300 and 700 bytes give count 2 and size 1000.
     */
    public SizeCount toggleSelection(int index) {
        setItemChecked(index, !isChecked(index));
        notifyDataSetChanged();

        int count = 0; long size = 0L;
        SizeCount sizeCount = new SizeCount();

        // Album entries sum up their image counts; single images add up count and size
        if (items.get(index).viewType == 0) {
            for (CacheItem item : items) {
                if (item.selected)
                    count += item.itemCount;
            }
        } else {
            for (CacheItem item : items) {
                if (item.selected) {
                    size += item.size;

                    ++count;
                }
            }
        }

        sizeCount.count = count;
        sizeCount.size = size;

        return sizeCount;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public MatchMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Clears every flag and returns to NONE, which hides checkboxes on rebind.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); ++i)
            items.get(i).selected = false;
        setSelectionMode(MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Builds delete targets from rowId and path. getSelectedFiles instead uses bucketId with row
     * id -1.
     */
    public List<DeleteObject> getSelectedItems() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected)
                selected.add(new DeleteObject(items.get(i).rowId, items.get(i).path));
        }
        return selected;
    }

    public List<DeleteObject> getSelectedFiles() {
        List<DeleteObject> files = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected)
                files.add(new DeleteObject(-1L, items.get(i).bucketId));
        }
        return files;
    }

    /**
     * false means multi-select has just been turned on. true means it was turned off and the
     * selection cleared.
     */
    public boolean toggleSelectionMode() {
        if (getSelectionMode() == MatchMode.NONE) {
            setSelectionMode(MatchMode.MULTIPLE);
            notifyDataSetChanged();
            return false;
        } else {
            clearSelection();
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * onCreateViewHolder maps 0 to an album cover holder and 1 to a single image holder.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    public String getFilterQuery() {
        return filter.key;
    }

    public String getFilterType() {
        return filter.value;
    }

    // True when no filter query is set
    public boolean isFilterEmpty() {
        return TextUtils.isEmpty(getFilterQuery());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the item's viewType, picks the binding branch. The two agree
        // because onCreateViewHolder built the holder from that same viewType.
        CacheItem item = items.get(position);

        if (holder instanceof MediaCoverViewHolder) {
            ((MediaCoverViewHolder) holder).title.setText(item.bucketName);
            ((MediaCoverViewHolder) holder).summary.setText(context.getString(R.string.format_items, item.itemCount));

            // Checkbox visibility is set in both modes so that a recycled cover row does not keep
            // an earlier state.
            switch (selectionMode) {
                case NONE:
                    ((MediaCoverViewHolder) holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((MediaCoverViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                    ((MediaCoverViewHolder) holder).checkBox.setChecked(item.selected);
                    break;
            }

            thumbnailLoader.display(context, FileType.IMAGES, false,
                    "cover://images/" + item.rowId,
                    ((MediaCoverViewHolder) holder).icon);
        } else if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).title.setText(items.get(position).name);

            ((ImageViewHolder) holder).size.setText(items.get(position).sizeText);
            ((ImageViewHolder) holder).resolution.setText(items.get(position).resolution);
            ((ImageViewHolder) holder).date.setText(items.get(position).dateText);

            // Image rows follow the same checkbox rule as cover rows.
            switch (selectionMode) {
                case NONE:
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((ImageViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).checkBox.setChecked(item.selected);
                    break;
            }

            thumbnailLoader.display(context, FileType.IMAGES, false,
                    "cover://images/" + item.rowId,
                    ((ImageViewHolder) holder).icon);
        }
    }

    /**
     * Builds the holder for the kind reported by getItemViewType and passes it the listener
     * current at that moment.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new MediaCoverViewHolder(
                        inflater.inflate(R.layout.media_cover_item, parent, false), listener);
                break;
            case 1:
                viewHolder = new ImageViewHolder(
                        inflater.inflate(R.layout.image_item, parent, false), listener);
                break;
        }
        return viewHolder;
    }

    public interface MediaClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Holder for album rows, with an icon, the bucket title, an item count summary and a checkbox.
     */
    public static class MediaCoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title, summary;
        CheckBox checkBox;

        MediaClickListener listener;

        public MediaCoverViewHolder(View view, MediaClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            icon = (ImageView) view.findViewById(android.R.id.icon);

            title = (TextView) view.findViewById(android.R.id.title);
            summary = (TextView) view.findViewById(android.R.id.summary);

            checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a holder that has no adapter position are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null)
                listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return false;
            if (listener != null)
                listener.onItemLongClick(position);
            // A valid position consumes the long press even when no listener is set.
            return true;
        }
    }

    /**
     * Holder for single image rows, adding resolution, size and date fields to the icon, title and
     * checkbox.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title, resolution, size, date;
        CheckBox checkBox;

        MediaClickListener listener;

        public ImageViewHolder(View view, MediaClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            icon = (ImageView) view.findViewById(android.R.id.icon);
            title = (TextView) view.findViewById(android.R.id.title);
            date = (TextView) view.findViewById(R.id.date_modified);
            size = (TextView) view.findViewById(R.id.size);
            resolution = (TextView) view.findViewById(R.id.resolution);
            checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null)
                listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            // NO_POSITION returns false so that the long press is not consumed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return false;
            if (listener != null)
                listener.onItemLongClick(position);
            return true;
        }
    }
}
