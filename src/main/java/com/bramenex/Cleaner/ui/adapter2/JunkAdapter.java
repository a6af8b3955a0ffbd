/*
 * Backs a RecyclerView list of junk files held in a caller-supplied list of JunkEntry items. It
 * reuses the download row layout with one generic file icon. Items are added, cleared and sorted
 * in place, and the selected flag on each entry is the only selection state; checkboxes appear
 * only in MULTIPLE mode. toggleSelection reports the size and count of all selected entries, and
 * getSelectedPaths converts them to DeleteObjects. Holders copy the click listener at creation, so
 * it has to be set before the list is first laid out.
 */
package com.bramenex.Cleaner.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.JunkEntry;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bramenex.Cleaner.common.SortComparators.byJunkSelectedFirst;
import static com.bramenex.Cleaner.common.SortComparators.byJunkTypeDesc;
import static com.bramenex.Cleaner.common.SortComparators.byJunkName;
import static com.bramenex.Cleaner.common.SortComparators.byJunkDateDesc;
import static com.bramenex.Cleaner.common.SortComparators.byJunkSizeDesc;

public class JunkAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    /**
     * Shared with the caller and modified in place by add, clear, sort and selection calls.
     */
    List<JunkEntry> items;

    ModelTypes.MatchMode selectionMode;

    /**
     * Handed to holders when they are created; while it is null, click callbacks are skipped.
     */
    JunkClickListener listener = null;

    public JunkAdapter(Context context,
                           List<JunkEntry> items) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        this.items = items;

        selectionMode = MatchMode.NONE;
    }

    private void setItemChecked(int position, boolean value) {
        if (position > items.size())
            return;
        items.get(position).selected = value;
        notifyDataSetChanged();
    }

    /**
     * Reorders the list in place for the chosen key. A key with no case here, such as RESOLUTION,
     * leaves the order unchanged, but the list is still redrawn.
     */
    private void sortItems(ListSortKey key) {
        switch (key) {
            case NAME:
                Collections.sort(items, byJunkName);
                break;
            case SIZE:
                Collections.sort(items, byJunkSizeDesc);
                break;
            case TYPE:
                Collections.sort(items, byJunkTypeDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(items, byJunkDateDesc);
                break;
            case SELECTED:
                Collections.sort(items, byJunkSelectedFirst);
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
     * Inflates the same row layout as the download list, so the holder finds the same view ids.
     */
    public JunkViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new JunkViewHolder(inflater.inflate(R.layout.download_item, parent, false),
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
     * Records the key's ordinal under junk_files_sort. Passing apply false saves the preference
     * without reordering the current list.
     */
    public void sort(ListSortKey key, boolean apply) {
        PreferenceHelper.putInt(context, "junk_files_sort", key.ordinal());
        if (apply)
            sortItems(key);
    }

    public void addItem(JunkEntry item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(JunkClickListener listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * After the flip, the totals are rebuilt by scanning every entry. For example, entries of 2048
     * and 512 bytes that are both selected give size 2560 and count 2.
     */
    public SizeCount toggleSelection(int index) {
        setItemChecked(index, !isChecked(index));
        notifyDataSetChanged();

        long size = 0L; int count = 0;
        SizeCount sizeCount = new SizeCount();
        for (JunkEntry item : items) {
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

    public void clearSelection() {
        for (int i = 0; i < items.size(); ++i)
            items.get(i).selected = false;
        setSelectionMode(MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Each DeleteObject carries -1 as its row id along with the entry's path.
     */
    public List<DeleteObject> getSelectedPaths() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected)
                selected.add(new DeleteObject(-1L, items.get(i).path));
        }
        return selected;
    }

    /**
     * false means multi-select was just turned on. true means it was turned off and every flag was
     * reset.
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
        // The cast matches the only holder type that onCreateViewHolder creates.
        bindItem((JunkViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void bindItem(JunkViewHolder holder, int position) {
        JunkEntry item = items.get(position);

        // Every junk entry shows the same file icon, and no thumbnail is loaded.
        holder.icon.setImageResource(R.drawable.ic_files);

        // Visibility is set in both branches because a recycled row may still carry a checkbox
        // from the other mode.
        switch (selectionMode) {
            case NONE:
                holder.checkBox.setVisibility(View.GONE);
                break;
            case MULTIPLE:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
                break;
        }

        // The title shows fileName, not the full path.
        holder.title.setText(item.fileName);

        holder.date.setText(item.dateText);
        holder.size.setText(item.sizeText);
    }

    public interface JunkClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class JunkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title, date, size;
        CheckBox checkBox;

        JunkClickListener listener;

        public JunkViewHolder(View view, JunkClickListener listener) {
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
            // A holder whose item was removed reports NO_POSITION, and the click is then ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null)
                listener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            // Once a position exists, the long press is consumed whether or not a listener is set.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return false;
            if (listener != null)
                listener.onItemLongClick(position);
            return true;
        }
    }
}
