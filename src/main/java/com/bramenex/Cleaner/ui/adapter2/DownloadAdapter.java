/*
 * Backs a RecyclerView list of downloaded files, working directly on a list the caller supplies
 * and changing it in place when adding, clearing, sorting or selecting. Each row shows a fixed
 * drawable for known document types or a thumbnail from ImageLoader, plus name, date and size
 * text. Selection is kept as each item's selected flag and is drawn only while selectionMode is
 * MULTIPLE. toggleSelection returns the totals of all selected items, and getSelectedItems turns
 * the flags into DeleteObjects. Each holder copies the click listener when it is created, so the
 * listener must be set before holders are made.
 */
package com.bramenex.Cleaner.ui.adapter2;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DownloadItem;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bramenex.Cleaner.common.SortComparators.byDownloadDateDesc;
import static com.bramenex.Cleaner.common.SortComparators.byDownloadSizeDesc;
import static com.bramenex.Cleaner.common.SortComparators.byDownloadName;
import static com.bramenex.Cleaner.common.SortComparators.byDownloadSelectedFirst;
import static com.bramenex.Cleaner.common.SortComparators.byDownloadTypeDesc;

public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Used for preferences, for resources and by the thumbnail loader.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * This is the caller's list reference, so edits made here or by the caller affect the same
     * items.
     */
    List<DownloadItem> items;

    /**
     * NONE hides every checkbox and MULTIPLE shows them; the adapter starts in NONE.
     */
    ModelTypes.MatchMode selectionMode;

    /**
     * Copied into each holder when it is built. While it is null, clicks reach no one.
     */
    DownloadClickListener listener = null;

    ImageLoader thumbnailLoader;

    public DownloadAdapter(Context context,
                           List<DownloadItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.items = items;

        // Thumbnails are requested as a square of the large icon size, so a 48 px dimension gives
        // Point(48, 48).
        int iconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.icon_large);

        thumbnailLoader = new ImageLoader(context, new Point(iconSize, iconSize));

        selectionMode = MatchMode.NONE;
    }

    /**
     * Writes the flag on the model item itself and then redraws every row.
     */
    private void setItemChecked(int position, boolean value) {
        if (position > items.size())
            return;
        items.get(position).selected = value;
        notifyDataSetChanged();
    }

    /**
     * Sorts the shared list in place with the comparator for the key and refreshes all rows. A key
     * with no case here, such as QUANTITY, keeps the current order but still triggers a refresh.
     */
    private void sortItems(ListSortKey key) {
        switch (key) {
            case NAME:
                Collections.sort(items, byDownloadName);
                break;
            case SIZE:
                Collections.sort(items, byDownloadSizeDesc);
                break;
            case TYPE:
                Collections.sort(items, byDownloadTypeDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(items, byDownloadDateDesc);
                break;
            case SELECTED:
                Collections.sort(items, byDownloadSelectedFirst);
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
     * The holder receives the listener that is current at this moment, so a later
     * setOnItemClickListener reaches only holders created after it.
     */
    public DownloadViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(inflater.inflate(R.layout.download_item, parent, false),
                listener);
    }

    public String getPath(int position) {
        if (position > items.size())
            return null;
        return items.get(position).path;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectionMode(MatchMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Persists key.ordinal() under downloads_sort. Because the enum position is what gets stored,
     * reordering ListSortKey changes what saved values mean. With apply false, only the preference
     * is written.
     */
    public void sort(ListSortKey key, boolean apply) {
        PreferenceHelper.putInt(context, "downloads_sort", key.ordinal());
        if (apply)
            sortItems(key);
    }

    public void addItem(DownloadItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Flips one flag and then rescans the whole list instead of adjusting a running sum. For
     * example, selected items of 100 and 250 bytes give size 350 and count 2; toggling the 250 one
     * off gives 100 and 1.
     */
    public SizeCount toggleSelection(int index) {
        setItemChecked(index, !isChecked(index));
        notifyDataSetChanged();

        long size = 0L; int count = 0;
        SizeCount sizeCount = new SizeCount();
        for (DownloadItem item : items) {
            if (item.selected) {
                size += item.size;

                ++count;
            }
        }
        sizeCount.size = size;
        sizeCount.count = count;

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
     * Resets every flag and leaves multi-select, so checkboxes are hidden on the next bind.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); ++i)
            items.get(i).selected = false;
        setSelectionMode(MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Every entry gets -1 as its row id, so only the path identifies the file.
     */
    public List<DeleteObject> getSelectedItems() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected)
                selected.add(new DeleteObject(-1L, items.get(i).path));
        }
        return selected;
    }

    /**
     * Returns false when MULTIPLE mode has just been entered. Returns true when the mode was left,
     * in which case every selection has been cleared.
     */
    public boolean toggleSelectionMode() {
        if (getSelectionMode() == MatchMode.NONE) {
            setSelectionMode(MatchMode.MULTIPLE); notifyDataSetChanged();
            return false;
        } else {
            clearSelection(); return true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DownloadViewHolder
        // instances.
        bindItem((DownloadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(DownloadViewHolder holder, int position) {
        DownloadItem item = items.get(position);

        // Document types get a fixed drawable. Every other type is handed, with its path, to the
        // thumbnail loader.
        switch (item.type) {
            case EPUB:
                holder.icon.setImageResource(R.drawable.ic_book); break;
            case ARCHIVES:
                holder.icon.setImageResource(R.drawable.ic_archives); break;
            case EXCEL:
                holder.icon.setImageResource(R.drawable.ic_excel); break;
            case MUSIC:
                holder.icon.setImageResource(R.drawable.ic_music); break;
            case PDF:
                holder.icon.setImageResource(R.drawable.ic_pdf); break;
            case POWERPOINT:
                holder.icon.setImageResource(R.drawable.ic_powerpoint); break;
            case WORD:
                holder.icon.setImageResource(R.drawable.ic_word); break;
            default:
                thumbnailLoader.display(context, item.type, true, item.path, holder.icon);
        }

        // Both modes set visibility explicitly because holders are recycled and may still show an
        // earlier row's checkbox state.
        switch (selectionMode) {
            case NONE:
                holder.checkBox.setVisibility(View.GONE);
                break;
            case MULTIPLE:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
                break;
        }

        holder.title.setText(item.name);

        holder.date.setText(item.dateText);
        holder.size.setText(item.sizeText);
    }

    public interface DownloadClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Looks up its child views once and forwards clicks to the listener by adapter position.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title, date, size;
        CheckBox checkBox;

        DownloadClickListener listener;

        public DownloadViewHolder(View view, DownloadClickListener listener) {
            super(view);
            this.listener = listener;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

            icon = (ImageView) view.findViewById(android.R.id.icon);
            title = (TextView) view.findViewById(android.R.id.title);
            date = (TextView) view.findViewById(R.id.date_modified);
            size = (TextView) view.findViewById(R.id.size);
            checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION when the holder has no current place in the
            // adapter, for example after its item was removed. Such clicks are dropped.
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
            // Returning true consumes the long press whenever the position is valid, even if no
            // listener is set.
            return true;
        }
    }
}
