/*
 * Lists document files as file_item rows. The icon is picked from each item's document type, next
 * to the name, the date text and the size text, plus a checkbox in multi-select mode. Row taps go
 * to DocItemListener as adapter positions, and the listener drives toggleItem, toggleSelectionMode
 * and getItemPath. Checked flags sit on each DocumentItem and the mode in selectionMode;
 * clearSelection resets both. saveSortOrder saves the chosen key under "docs_sort". When asked, it
 * sorts the shared list in place with the matching comparator from SortComparators and redraws it.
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
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DocumentItem;
import com.bramenex.Cleaner.model.FileBase;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocAdapter extends RecyclerView.Adapter<DocAdapter.DocViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference, so sortItems, addItem and clearItems change the caller's list too.
     */
    List<DocumentItem> items;
    /**
     * Copied into each holder at creation, so it must be set before holders exist.
     */
    DocItemListener itemListener = null;
    /**
     * NONE hides every checkbox, and MULTIPLE shows them with each item's checked flag.
     */
    ModelTypes.MatchMode selectionMode;

    public interface DocItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class DocViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        CheckBox checkBox;
        ImageView icon;
        TextView title;
        TextView dateModified;
        TextView size;
        DocItemListener itemListener;

        public DocViewHolder(View itemView, DocItemListener itemListener) {
            super(itemView);
            this.itemListener = itemListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            dateModified = (TextView) itemView.findViewById(R.id.date_modified);
            size = (TextView) itemView.findViewById(R.id.size);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder has no position at the moment, for example while its
            // item is being removed, so the click is dropped.
            int position = getAdapterPosition();
            if((position != RecyclerView.NO_POSITION) && (itemListener != null))
                itemListener.onItemClick(position);
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                if (itemListener != null)
                    itemListener.onItemLongClick(position);
                // Returning true consumes the long press, so no click fires after it.
                return true;
            } else {
                return false;
            }
        }
    }

    public DocAdapter(Context context, List<DocumentItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Starts with checkboxes hidden.
        this.selectionMode = ModelTypes.MatchMode.NONE;
    }

    private void setItemChecked(int position, boolean value) {
        if(position <= items.size()) {
            items.get(position).checked = value;
            notifyDataSetChanged();
        }
    }

    /**
     * Reorders the list in place with the comparator mapped to the key. An unmapped key leaves the
     * order as it was.
     */
    private void sortItems(ModelTypes.ListSortKey key) {
        switch (key) {
            case NAME:
                Collections.sort(items, SortComparators.byDocumentName);
                break;
            case SIZE:
                Collections.sort(items, SortComparators.byDocumentSizeDesc);
                break;
            case TYPE:
                Collections.sort(items, SortComparators.byDocumentTypeDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(items, SortComparators.byDocumentDateDesc);
                break;
            case SELECTED:
                Collections.sort(items, SortComparators.byDocumentSelectedFirst);
                break;
            default:
                break;
        }
        // Every row is redrawn because any item may have changed position. Positions taken before
        // the sort can now name different items.
        notifyDataSetChanged();
    }

    private boolean isItemChecked(int position) {
        if(position <= items.size()) {
            return items.get(position).checked;
        }
        return false;
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.file_item, viewGroup, false);
        return new DocViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(DocViewHolder viewHolder, final int position) {
        DocumentItem documentItem = items.get(position);

        // PDF, WORD, EXCEL and POWERPOINT each have their own drawable. Any other type falls back
        // to the generic ic_files icon.
        switch (documentItem.documentType) {
            case PDF:
                viewHolder.icon.setImageResource(R.drawable.ic_pdf);
                break;
            case WORD:
                viewHolder.icon.setImageResource(R.drawable.ic_word);
                break;
            case EXCEL:
                viewHolder.icon.setImageResource(R.drawable.ic_excel);
                break;
            case POWERPOINT:
                viewHolder.icon.setImageResource(R.drawable.ic_powerpoint);
                break;
            default:
                viewHolder.icon.setImageResource(R.drawable.ic_files);
                break;
        }

        // Set on every bind because a recycled holder keeps the previous item's checkbox.
        switch (selectionMode) {
            case NONE:
                viewHolder.checkBox.setVisibility(View.GONE);
                break;
            case MULTIPLE:
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(documentItem.checked);
                break;
            default:
                break;
        }

        viewHolder.title.setText(documentItem.name);
        viewHolder.dateModified.setText(documentItem.dateText);
        viewHolder.size.setText(documentItem.sizeText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(DocItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public String getItemPath(int position) {
        if(position <= items.size()) {
            return items.get(position).path;
        }
        return null;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    // Toggles the item and returns the total length and number of checked items
    public SizeCount toggleItem(int position) {
        // Flips the flag, then recounts every checked item, so the result matches the flags even
        // after addItem or a sort. Example: sizes 80, 20 and 60 with the second checked; toggling
        // the first gives size 100 and count 2.
        setItemChecked(position, !isItemChecked(position));
        notifyDataSetChanged();

        long size = 0;
        int count = 0;
        SizeCount sizeCount = new SizeCount();

        for (DocumentItem item : items) {
            if(item.checked) {
                size = item.size + size;
                count++;
            }
        }

        sizeCount.size = size;
        sizeCount.count = count;
        return sizeCount;
    }

    /**
     * Stores the mode only; visible rows stay as they are until rebound.
     */
    public void setSelectionMode(ModelTypes.MatchMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Clears the caller's list itself.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public ModelTypes.MatchMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Unchecks every item before returning to NONE, so hidden checkboxes never leave a selection
     * behind.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++)
            items.get(i).checked = false;

        setSelectionMode(ModelTypes.MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Checked items are returned in current list order, each carrying its row id and path.
     */
    public List<DeleteObject> getSelectedItems() {
        List<DeleteObject> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).checked)
                list.add(new DeleteObject(items.get(i).id, items.get(i).path));
        }

        return list;
    }

    /**
     * Returns false on switching to MULTIPLE and true on switching back. Switching back also
     * unchecks every item.
     */
    public boolean toggleSelectionMode() {
        if(getSelectionMode() == ModelTypes.MatchMode.NONE) {
            setSelectionMode(ModelTypes.MatchMode.MULTIPLE);
            notifyDataSetChanged();
            return false;
        } else {
            clearSelection();
            return true;
        }
    }

    /**
     * Appends at the end regardless of the current sort order.
     */
    public void addItem(DocumentItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Saves the key's ordinal, so stored values follow the order of the ListSortKey constants.
     * With notify false nothing is resorted; the key is only kept for later.
     */
    public void saveSortOrder(ModelTypes.ListSortKey key, boolean notify) {
        PreferenceHelper.putInt(context, "docs_sort", key.ordinal());
        if (notify)
            sortItems(key);
    }
}
