/*
 * Shows the installed-app list, one row per CacheEntry, with icon, label, date, a size line and an
 * optional checkbox. The adapter keeps the caller's list by reference, and it keeps each row's
 * selection as the `selected` flag on that entry, so clearing, adding and sorting all change the
 * caller's list as well. Sizes arrive separately through putSize into a map keyed by package name,
 * and bindItem reads that map each time a row is bound. In multiple-selection mode each toggleItem
 * call returns the running count and total size of the selected entries. Leaving that mode clears
 * every flag.
 */
package com.bramenex.Cleaner.ui.apps.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.model.AppCacheItem;
import com.bramenex.Cleaner.model.CacheEntry;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    Context context;
    LayoutInflater inflater;
    List<CacheEntry> apps;
    ModelTypes.MatchMode selectionMode;
    ModelTypes.AppSortKey sortOrder;
    /**
     * Holds size results keyed by package name. An entry with no result here shows the
     * "calculating" text until putSize supplies one and the row is rebound.
     */
    HashMap<String, AppCacheItem> sizeCache;
    /**
     * Stays null until setItemListener is called. Each holder copies the value current when it is
     * created, so rows created before the call never report clicks.
     */
    AppItemListener itemListener = null;

    /**
     * Starts in NAME order and NONE mode. The stored "app_manager_sort" value is not read here, so
     * any restored order must be applied through setSortOrder.
     */
    public AppListAdapter(Context context, List<CacheEntry> apps) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.apps = apps;
        sizeCache = new HashMap<>();
        sortOrder = ModelTypes.AppSortKey.NAME;
        selectionMode = ModelTypes.MatchMode.NONE;
    }

    /**
     * Writes the flag directly onto the entry and rebinds every row, because the checkbox state is
     * read back from that flag in bindItem.
     */
    private void setItemChecked(int index, boolean isChecked) {
        if (index > apps.size()) return;
        apps.get(index).selected = isChecked;
        notifyDataSetChanged();
    }

    private boolean isItemChecked(int index) {
        if (index > apps.size()) return false;
        return apps.get(index).selected;
    }

    /**
     * Passes the listener held at this moment into the holder, so setItemListener must be called
     * before the list first lays out.
     */
    public AppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.app_item, parent, false);
        return new AppViewHolder(v, itemListener);
    }

    public String getPackageName(int index) {
        if (index > apps.size()) return null;
        return apps.get(index).packageName;
    }

    public void clear() {
        apps.clear();
        notifyDataSetChanged();
    }

    public void addApp(CacheEntry entry) {
        apps.add(entry);
        notifyDataSetChanged();
    }

    /**
     * Saves the enum ordinal, so reordering the AppSortKey constants changes which order a saved
     * value restores. Pass false to record the key without reordering the list yet.
     */
    public void setSortOrder(ModelTypes.AppSortKey sortOrder, boolean performSort) {
        this.sortOrder = sortOrder;
        PreferenceHelper.putInt(context, "app_manager_sort", sortOrder.ordinal());
        if (performSort) sortApps();
    }

    public void setSelectionMode(ModelTypes.MatchMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Every field is set on each bind, because holders are reused and would otherwise keep the
     * previous app's text.
     */
    public void bindItem(AppViewHolder holder, int position) {
        CacheEntry item = apps.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.title.setText(item.label);

        AppCacheItem appCache = sizeCache.get(item.packageName);
        if (appCache != null) {
            holder.size.setText(appCache.sizeText);
        } else {
            holder.size.setText(R.string.calculating);
        }

        // The checkbox visibility follows the adapter-wide mode, while its checked state comes
        // from the entry. Modes other than MULTIPLE and NONE leave the visibility as the reused
        // view last had it.
        switch (selectionMode) {
            case MULTIPLE:
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
                break;

            case NONE:
                holder.checkBox.setVisibility(View.GONE);
                break;
        }

        holder.date.setText(item.dateText);
    }

    public void setItemListener(AppItemListener listener) {
        itemListener = listener;
    }

    /**
     * Only stores the value; nothing is redrawn until a later notify or sort rebinds the row for
     * this package.
     */
    public void putSize(String pkgName, AppCacheItem size) {
        sizeCache.put(pkgName, size);
    }

    public ModelTypes.MatchMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Flips one entry, then recounts from scratch over the whole list rather than adjusting a
     * stored total. For example, if entries of size 10 and 30 end up selected, it returns count 2
     * and size 40. If nothing is selected, both fields are 0.
     */
    public SizeCount toggleItem(int index) {
        boolean checked = !isItemChecked(index);
        setItemChecked(index, checked);
        notifyDataSetChanged();

        int count = 0;
        long size = 0;
        SizeCount sc = new SizeCount();

        for (CacheEntry e : apps) {
            if (e.selected) {
                size += e.size;
                count++;
            }
        }

        sc.size = size;
        sc.count = count;
        return sc;
    }

    /**
     * Clears the flags before the mode changes, so a later switch back to MULTIPLE shows no
     * leftover ticks.
     */
    public void clearSelection() {
        // First clear selected flags.
        for (int i = 0; i < apps.size(); i++) {
            CacheEntry e = apps.get(i);
            e.selected = false;
        }

        setSelectionMode(ModelTypes.MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Returns package names in current list order, which reflects the last sort.
     */
    public ArrayList<String> getSelectedPackages() {
        ArrayList<String> result = new ArrayList<String>();

        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).selected) {
                result.add(apps.get(i).packageName);
            }
        }

        return result;
    }

    /**
     * Returns false when entering multiple-selection mode and true when leaving it, after all
     * selections have been cleared.
     */
    public boolean toggleSelectionMode() {
        boolean result;

        if (getSelectionMode() == ModelTypes.MatchMode.NONE) {
            setSelectionMode(ModelTypes.MatchMode.MULTIPLE);
            notifyDataSetChanged();
            result = false;
        } else {
            clearSelection();
            result = true;
        }

        return result;
    }

    public boolean isEmpty() {
        return (apps == null || apps.isEmpty());
    }

    /**
     * Sorts the shared list in place and then redraws all rows. The adapter position that a holder
     * reports afterwards refers to the new order.
     */
    public void sortApps() {
        switch (sortOrder) {
            case NAME:
                Collections.sort(apps, SortComparators.byInstalledAppName);
                break;

            case TOTAL_SIZE:
                Collections.sort(apps, SortComparators.byInstalledAppSizeDesc);
                break;

            case CACHE_SIZE:
                Collections.sort(apps, SortComparators.byInstalledAppDateDesc);
                break;

            case DATETIME:
                Collections.sort(apps, SortComparators.byInstalledAppDateDesc);
                break;

            case SELECTED:
                Collections.sort(apps, SortComparators.byInstalledAppSelectedFirst);
                break;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public static interface AppItemListener {
        void onItemClick(int index);
        void onItemLongClick(int index);
    }

    /**
     * Binds its views once by id and forwards clicks as adapter positions, using the listener it
     * was constructed with.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView title, size, date;
        CheckBox checkBox;
        AppItemListener listener;

        public AppViewHolder(View itemView, AppItemListener listener) {
            super(itemView);
            this.listener = listener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            date = (TextView) itemView.findViewById(R.id.date_modified);
            checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            // Reads the position at click time, because a stored position can be stale after
            // sorting or clearing. NO_POSITION means the row is being removed or its layout is
            // pending, so the click is dropped.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();

            // Returns false when there is no position, so the long press is not consumed.
            // Otherwise it returns true, even when no listener is set.
            if (position == RecyclerView.NO_POSITION) {
                return false;
            } else if (listener != null) {
                listener.onItemLongClick(position);
            }

            return true;
        }
    }
}
