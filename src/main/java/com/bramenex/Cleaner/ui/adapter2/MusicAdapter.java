/*
 * Backs a RecyclerView list of music albums and tracks, and keeps a sort preference, a name/value
 * filter and a selected flag on each row. A screen creates it over its list and sets a
 * MusicClickListener. Each holder calls that listener with its adapter position on a click or long
 * click. toggleSelectMode switches between NONE and MULTIPLE, toggleSelection flips one row and
 * returns running totals, and getSelectedObjects or getSelectedIds turn the flagged rows into
 * DeleteObject lists. onBindViewHolder reads selectMode on every bind, so each change of mode is
 * followed by notifyDataSetChanged to show or hide the checkboxes.
 */
package com.bramenex.Cleaner.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.KeyValue;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ScanItem;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter over a list of ScanItem rows of two kinds, chosen by type: 0 is an album row and 1 is
 * a track row. The list passed in is kept as the same object, so sorting, adding and clearing here
 * also change the caller's list.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<ScanItem> items;
    /**
     * Handed to each holder when onCreateViewHolder builds it, so holders built before setListener
     * keep the listener they were given, which may be null.
     */
    MusicClickListener listener = null;
    MatchMode selectMode;
    /**
     * Set by setFilter and read only by the getters and isFilterEmpty; this class never uses it to
     * hide rows.
     */
    KeyValue filter;

    public MusicAdapter(Context context, List<ScanItem> items) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Created here so setFilter can write key and value without a null check.
        this.filter = new KeyValue();
        // selectable items always start with NONE mode
        this.selectMode = MatchMode.NONE;
    }

    public ScanItem getItem(int position) { return items.get(position); }
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
    public void setSelectMode(MatchMode mode) { selectMode = mode; }

    /**
     * Stores the key's ordinal under one of two preference keys, one for album view and one for
     * track view. With applySort false only the preference changes. For example, NAME in folder
     * view writes NAME's ordinal under music_album_sort and, with applySort true, sorts by
     * byMusicName. Because the ordinal is what gets stored, reordering ListSortKey would change
     * what a saved value means.
     */
    public void setSortOrder(ListSortKey value, boolean folderView, boolean applySort) {
        String key = folderView ? "music_album_sort" : "music_list_sort";
        PreferenceHelper.putInt(context, key, value.ordinal());
        if (applySort) sortItems(value);
    }
    /**
     * Sorts the shared list in place with the matching comparator. A key with no case here, such
     * as RESOLUTION, leaves the order unchanged but still triggers the refresh.
     */
    private void sortItems(ListSortKey sortKey) {
        switch (sortKey) {
            case NAME:
                Collections.sort(items, SortComparators.byMusicName);
                break;
            case SIZE:
                Collections.sort(items, SortComparators.byMusicSizeDesc);
                break;
            case QUANTITY:
                Collections.sort(items, SortComparators.byMusicCountDesc);
                break;
            case TYPE:
                Collections.sort(items, SortComparators.byMusicTypeDesc);
                break;
            case ARTIST:
                Collections.sort(items, SortComparators.byMusicArtist);
                break;
            case DURATION:
                Collections.sort(items, SortComparators.byMusicDurationDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(items, SortComparators.byMusicDateDesc);
                break;
            case SELECTED:
                Collections.sort(items, SortComparators.byMusicSelectedFirst);
                break;
        }

        // A full refresh is used because a sort can move any row.
        notifyDataSetChanged();
    }

    /**
     * Appends at the end without re-sorting, so a list sorted earlier can be out of order until
     * sortItems runs again.
     */
    public void addItem(ScanItem row) {
        items.add(row);
        notifyDataSetChanged();
    }

    public void setListener(MusicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites both parts at once; a null or empty name makes isFilterEmpty return true.
     */
    public void setFilter(String name, String value) { filter.key = name; filter.value = value;}

    /**
     * The totals depend on the kind of the toggled row. For an album row (type 0), each selected
     * row adds its count to the count and size stays 0. For example, albums with count 12 and 5 give
     * count 17. Otherwise each selected row counts once and adds its size, so 3000 and 2000
     * give count 2 and size 5000. Either loop covers every selected row, not only rows of the
     * toggled kind.
     */
    public SizeCount toggleSelection(int pos) {
        // toggle selection state of the item at position
        setItemChecked(pos, !isChecked(pos));
        notifyDataSetChanged();

        // count the items which were selected
        long totalSize = 0;
        SizeCount result = new SizeCount();
        int totalCount = 0;
        // The row at pos is read directly here, so pos must be a valid index when this runs.
        if (items.get(pos).type == 0) {
            for (ScanItem item : items) {
                if (item.selected) totalCount += item.count;
            }
        } else {
            for (ScanItem item : items) {
                if (item.selected) {
                    totalSize += item.size;
                    totalCount++;
                }
            }
        }
        result.count = totalCount;
        result.size = totalSize;
        return result;
    }
    /**
     * Writes the flag on the ScanItem object itself, so the selection travels with the row when
     * the list is sorted and is visible in the caller's objects.
     */
    private void setItemChecked(int pos, boolean selected) {
        if (pos > items.size()) return;
        items.get(pos).selected = selected;
        notifyDataSetChanged();
    }
    private boolean isChecked(int pos) {
        if (pos > items.size()) return false;
        return items.get(pos).selected;
    }

    public boolean isEmpty() { return items.isEmpty(); }
    public MatchMode getSelectMode() { return selectMode; }

    /**
     * Clears the flag on every row and leaves select mode. toggleSelectMode relies on this to
     * close selection in one call.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); ++i)
            items.get(i).selected = false;

        setSelectMode(MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list holding id and path for each selected row, in current list order. The list
     * is empty when nothing is selected.
     */
    public List<DeleteObject> getSelectedObjects() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i)
            if (items.get(i).selected)
                selected.add(new DeleteObject(items.get(i).id, items.get(i).path));

        return selected;
    }

    /**
     * Same selection as above, but the first argument is always -1L and the second is the row's
     * albumId as a string.
     */
    public List<DeleteObject> getSelectedIds() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i)
            if (items.get(i).selected)
                selected.add(new DeleteObject(-1L, String.valueOf(items.get(i).albumId)));

        return selected;
    }

    /**
     * Returns true when this call closed selection mode and cleared every flag, and false when it
     * opened MULTIPLE. Opening does not touch flags that are already set.
     */
    public boolean toggleSelectMode() {
        boolean closed;
        if (getSelectMode() == MatchMode.NONE) {
            // activate selection mode
            setSelectMode(MatchMode.MULTIPLE);
            // Needed so bound rows redraw with visible checkboxes, because setSelectMode alone
            // does not notify.
            notifyDataSetChanged();
            closed = false;
        } else {
            // unselect all items and close selection mode
            clearSelection();
            closed = true;
        }
        return closed;
    }

    @Override
    public int getItemCount() { return items.size(); }

    /**
     * The type doubles as the view type, and only 0 and 1 get a holder in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) { return items.get(position).type; }

    public String getFilterName() { return filter.key; }
    public String getFilterValue() { return filter.value; }

    /**
     * True when the name is null or empty; the value is not checked.
     */
    public boolean isFilterEmpty() {
        return TextUtils.isEmpty(getFilterName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder kind is tested with instanceof rather than by view type, so a holder of
        // neither class is left unbound.
        ScanItem info = items.get(position);
        if (holder instanceof AlbumHolder) {
            ((AlbumHolder)holder).title.setText(info.album);
            ((AlbumHolder)holder).summary.setText(context.getString(R.string.format_items, info.count));

            // Only NONE and MULTIPLE change the checkbox. With any other mode it keeps whatever
            // state the recycled view had from its last bind.
            switch (selectMode) {
                case NONE:
                    ((AlbumHolder)holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((AlbumHolder)holder).checkBox.setVisibility(View.VISIBLE);
                    ((AlbumHolder)holder).checkBox.setChecked(info.selected);
                    break;
            }
        } else if (holder instanceof MusicItemHolder) {
            ((MusicItemHolder)holder).title.setText(info.name);
            ((MusicItemHolder)holder).size.setText(info.sizeText);
            ((MusicItemHolder)holder).artist.setText(info.artist);
            ((MusicItemHolder)holder).duration.setText(info.durationText);
            ((MusicItemHolder)holder).dateModified.setText(info.dateText);

            switch (selectMode) {
                case NONE:
                    ((MusicItemHolder)holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((MusicItemHolder)holder).checkBox.setVisibility(View.VISIBLE);
                    ((MusicItemHolder)holder).checkBox.setChecked(info.selected);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the album layout and 1 the track layout. Each holder captures the
        // listener that is set at this moment.
        switch(viewType) {
            case 0: return new AlbumHolder(inflater.inflate(R.layout.music_album, parent, false), listener);
            case 1: return new MusicItemHolder(inflater.inflate(R.layout.music_item, parent, false), listener);
        }
        return null;
    }

    /**
     * Receives adapter positions, which index the same list that getItem and toggleSelection read.
     */
    public interface MusicClickListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }

    /**
     * Caches the views of an album row and forwards clicks and long clicks to the listener with
     * the holder's adapter position.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView title, summary;
        CheckBox checkBox;
        MusicClickListener listener;

        public AlbumHolder(View itemView, MusicClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.listener = listener;

            // Views are found by framework ids, so music_album must use android:id/icon, title,
            // summary and checkbox.
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            summary = (TextView) itemView.findViewById(android.R.id.summary);
            checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is not tied to a row at the moment, for example while a
            // change is pending, so the click is dropped.
            if (pos != RecyclerView.NO_POSITION) {
                if (listener != null)
                    listener.onItemClick(pos);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true once a position is known, even with no listener, so the long press is
            // consumed and no plain click follows it.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return false;

            if (listener != null)
                listener.onItemLongClick(pos);
            return true;
        }
    }

    /**
     * Routes clicks the same way AlbumHolder does, with extra text views for the track's size,
     * artist, duration and modified date.
     */
    public static class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView title, dateModified, artist, size, duration;
        CheckBox checkBox;
        MusicClickListener listener;

        public MusicItemHolder(View itemView, MusicClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            // The extra fields use app ids from music_item; title, icon and checkbox use framework
            // ids.
            dateModified = (TextView) itemView.findViewById(R.id.date_modified);
            artist = (TextView) itemView.findViewById(R.id.artist);
            size = (TextView) itemView.findViewById(R.id.size);
            duration = (TextView) itemView.findViewById(R.id.duration);
            checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (listener != null)
                    listener.onItemClick(pos);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return false;

            if (listener != null)
                listener.onItemLongClick(pos);
            return true;
        }
    }
}
