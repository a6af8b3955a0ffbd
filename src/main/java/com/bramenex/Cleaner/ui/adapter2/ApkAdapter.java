/*
 * Binds a list of APK media items to rows of the file_item layout. Each row shows a loaded icon,
 * the name, the date text and the size text, plus a checkbox while multi-select mode is on. Row
 * taps go from the view holder to the ApkItemListener as adapter positions, and the listener uses
 * that position to call toggleItem, toggleSelectionMode or getItemPath. Selection is kept in each
 * item's selected flag and the mode in selectionMode. clearSelection keeps the two in step by
 * wiping every flag when the mode goes back to NONE.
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
import com.bramenex.Cleaner.model.FileBase;
import com.bramenex.Cleaner.model.MediaItem;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ApkAdapter extends RecyclerView.Adapter<ApkAdapter.ApkViewHolder> {

    Context context;
    LayoutInflater inflater;
    /**
     * The constructor's list is held by reference, not copied. addItem and clearItems therefore
     * change the caller's list as well, and changes the caller makes show up only after a notify
     * call.
     */
    List<MediaItem> items;
    ImageLoader thumbnailLoader;
    /**
     * Each holder gets this value once, in onCreateViewHolder, so a listener set later reaches
     * only holders created after that. Set it before the list is first laid out.
     */
    ApkItemListener itemListener = null;
    /**
     * NONE hides every checkbox, and MULTIPLE shows them and mirrors each item's selected flag.
     * The constructor starts it at NONE.
     */
    ModelTypes.MatchMode selectionMode;

    public interface ApkItemListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public static class ApkViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        CheckBox checkBox;
        ImageView icon;
        TextView title;
        TextView dateModified;
        TextView size;
        ApkItemListener itemListener;

        public ApkViewHolder(View itemView, ApkItemListener itemListener) {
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
                // Returning true consumes the long press, so no ordinary click fires after it.
                // With no position the event is left to the view's default handling.
                return true;
            } else {
                return false;
            }
        }
    }

    public ApkAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // ImageLoader is given a square target, and both of its sides equal the icon_normal
        // dimension in pixels.
        int thumbSize = context
                .getResources().getDimensionPixelSize(R.dimen.icon_normal);
        thumbnailLoader = new ImageLoader(context, new Point(thumbSize, thumbSize));

        selectionMode = ModelTypes.MatchMode.NONE;
    }

    private void setItemChecked(int position, boolean value) {
        if(position <= items.size()) {
            items.get(position).selected = value;
            notifyDataSetChanged();
        }
    }

    private boolean isItemChecked(int position) {
        if(position <= items.size()) {
            return items.get(position).selected;
        }
        return false;
    }

    @Override
    public ApkViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.file_item, viewGroup, false);
        return new ApkViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(ApkViewHolder viewHolder, final int position) {
        MediaItem mediaItem = items.get(position);
        // Fills the row's icon from the item's path, with the APK file type passed to the loader.
        thumbnailLoader.display(context, ModelTypes.FileType.APK, true, mediaItem.path, viewHolder.icon);

        // The checkbox is set on every bind because holders are recycled. A reused row would
        // otherwise keep the previous item's visibility and tick.
        switch (selectionMode) {
            case NONE:
                viewHolder.checkBox.setVisibility(View.GONE);
                break;
            case MULTIPLE:
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(mediaItem.selected);
                break;
            default:
                break;
        }

        viewHolder.title.setText(mediaItem.name);
        viewHolder.dateModified.setText(mediaItem.dateText);
        viewHolder.size.setText(mediaItem.sizeText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(ApkItemListener itemListener) {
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
        // Flips the flag, then sums over the whole list instead of keeping a running total, so the
        // result always matches the flags. Example: sizes 100, 250 and 40 with the first and third
        // selected; toggling the second gives size 390 and count 3.
        setItemChecked(position, !isItemChecked(position));
        notifyDataSetChanged();

        long size = 0;
        int count = 0;
        SizeCount sizeCount = new SizeCount();

        for (MediaItem item : items) {
            if(item.selected) {
                size = item.size + size;
                count++;
            }
        }

        sizeCount.size = size;
        sizeCount.count = count;
        return sizeCount;
    }

    /**
     * Only stores the mode. Visible rows keep their old checkbox state until they are rebound, so
     * call a notify method afterwards or use toggleSelectionMode.
     */
    public void setSelectionMode(ModelTypes.MatchMode selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Empties the shared list itself, not a copy.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public ModelTypes.MatchMode getSelectionMode() {
        return selectionMode;
    }

    /**
     * Resets every flag and the mode together, so no item stays selected once the checkboxes are
     * hidden.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++)
            items.get(i).selected = false;

        setSelectionMode(ModelTypes.MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Builds one DeleteObject per selected item from its id and path, in list order. The list is
     * empty when nothing is selected.
     */
    public List<DeleteObject> getSelectedItems() {
        List<DeleteObject> list = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected)
                list.add(new DeleteObject(items.get(i).id, items.get(i).path));
        }

        return list;
    }

    /**
     * Returns false when switching to MULTIPLE and true when leaving it. Leaving also clears every
     * selected flag through clearSelection.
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
     * Appends to the end of the list and redraws every row.
     */
    public void addItem(MediaItem item) {
        items.add(item);
        notifyDataSetChanged();
    }
}
