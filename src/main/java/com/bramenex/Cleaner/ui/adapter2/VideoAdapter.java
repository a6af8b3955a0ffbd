/*
 * Backs a RecyclerView of video bucket covers and single videos held as ApkItem rows, where
 * viewType 0 is a cover and 1 is a video. It uses the caller's list object, so sorting, adding,
 * clearing and check flags all act on that list. A screen sets a VideoClickListener that holders
 * call with adapter positions. The screen opens or closes multi-select with toggleSelectMode,
 * flips rows with toggleSelection to get running totals, and collects the checked rows as
 * DeleteObject lists. Thumbnails for both row kinds come from one ImageLoader sized from dimension
 * resources.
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
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.model.ApkItem;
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

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    LayoutInflater inflater;
    List<ApkItem> videos;
    /**
     * Handed to each holder when onCreateViewHolder builds it, so holders built before setListener
     * keep the listener they were given, which may be null.
     */
    VideoClickListener listener = null;
    /**
     * One loader for the whole adapter, created with a target size of thumbWidth by thumbHeight
     * taken from resources.
     */
    ImageLoader thumbnails;
    MatchMode selectMode;
    /**
     * Set by setFilter and read only by the getters and isFilterEmpty; this class never uses it to
     * hide rows.
     */
    KeyValue filter;

    public VideoAdapter(Context context, List<ApkItem> videos) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.videos = videos;
        this.filter = new KeyValue();

        int thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.thumbWidth);
        int thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbHeight);
        this.thumbnails = new ImageLoader(context, new Point(thumbWidth, thumbHeight));

        // selectable items always start with NONE mode
        this.selectMode = MatchMode.NONE;
    }

    public ApkItem getItem(int position) { return videos.get(position); }
    /**
     * Appends at the end without re-sorting, so a sorted list can be out of order until it is
     * sorted again.
     */
    public void addItem(ApkItem item) {
        videos.add(item);
        notifyDataSetChanged();
    }

    public void setSelectMode(MatchMode mode) { selectMode = mode; }

    /**
     * Stores the key's ordinal under video_album_sort in folder view or video_list_sort otherwise,
     * and sorts only when applySort is true. Because the ordinal is what gets stored, reordering
     * ListSortKey would change what a saved value means.
     */
    public void sortItems(ListSortKey value, boolean folderView, boolean applySort) {
        String key = folderView ? "video_album_sort" : "video_list_sort";
        PreferenceHelper.putInt(context, key, value.ordinal());
        if (applySort) sortItems(value);
    }
    /**
     * Sorts the shared list in place. A key with no case here, such as ARTIST, leaves the order
     * unchanged but still triggers the refresh.
     */
    private void sortItems(ListSortKey sortKey) {
        switch (sortKey) {
            case NAME:
                Collections.sort(videos, SortComparators.byVideoName);
                break;
            case SIZE:
                Collections.sort(videos, SortComparators.byVideoSizeDesc);
                break;
            case QUANTITY:
                Collections.sort(videos, SortComparators.byVideoCountDesc);
                break;
            case TYPE:
                Collections.sort(videos, SortComparators.byVideoTypeDesc);
                break;
            case RESOLUTION:
                Collections.sort(videos, SortComparators.byVideoResolutionDesc);
                break;
            case DURATION:
                Collections.sort(videos, SortComparators.byVideoDurationDesc);
                break;
            case DATE_MODIFIED:
                Collections.sort(videos, SortComparators.byVideoDateDesc);
                break;
            case SELECTED:
                Collections.sort(videos, SortComparators.byVideoSelectedFirst);
                break;
        }

        notifyDataSetChanged();
    }

    public void setListener(VideoClickListener listener) { this.listener = listener; }

    /**
     * Overwrites both parts at once; a null or empty name makes isFilterEmpty return true.
     */
    public void setFilter(String name, String value) { filter.key = name; filter.value = value;}

    public boolean isEmpty() { return videos.isEmpty(); }

    /**
     * Flips the checked flag at pos, then totals every checked row. The toggled row's viewType
     * picks the rule. For a cover (0), each checked row adds its count and size stays 0, so covers
     * with counts 4 and 9 give count 13. For a video, each checked row adds 1 and its size, so
     * sizes 700 and 300 give count 2 and size 1000. Rows of the other kind are counted too if they
     * are checked.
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
        if (videos.get(pos).viewType == 0) {
            for (ApkItem item : videos) {
                if (item.checked) totalCount += item.count;
            }
        } else {
            for (ApkItem item : videos) {
                if (item.checked) {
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
     * Writes the flag on the ApkItem object itself, so the selection moves with the row when the
     * list is sorted.
     */
    private void setItemChecked(int pos, boolean checked) {
        if (pos > videos.size()) return;
        videos.get(pos).checked = checked;
        notifyDataSetChanged();
    }
    private boolean isChecked(int pos) {
        if (pos > videos.size()) return false;
        return videos.get(pos).checked;
    }

    public void clear() {
        videos.clear();
        notifyDataSetChanged();
    }

    public MatchMode getSelectMode() { return selectMode; }

    /**
     * Clears the flag on every row and leaves select mode. toggleSelectMode relies on this to
     * close selection in one call.
     */
    public void clearSelection() {
        for (int i = 0; i < videos.size(); ++i)
            videos.get(i).checked = false;

        setSelectMode(MatchMode.NONE);
        notifyDataSetChanged();
    }

    /**
     * Builds a new list holding rowId and path for each checked row, in current list order. The
     * list is empty when nothing is checked.
     */
    public List<DeleteObject> getSelectedObjects() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < videos.size(); ++i)
            if (videos.get(i).checked)
                selected.add(new DeleteObject(videos.get(i).rowId, videos.get(i).path));

        return selected;
    }

    /**
     * Same selection as above, but the first argument is always -1L and the second is the row's
     * bucketId.
     */
    public List<DeleteObject> getSelectedIds() {
        List<DeleteObject> selected = new ArrayList<>();
        for (int i = 0; i < videos.size(); ++i)
            if (videos.get(i).checked)
                selected.add(new DeleteObject(-1L, videos.get(i).bucketId));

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
    public int getItemCount() { return videos.size(); }

    /**
     * The view type is taken from each row, and onCreateViewHolder builds a holder only for 0 and
     * 1.
     */
    @Override
    public int getItemViewType(int position) { return videos.get(position).viewType; }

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
        ApkItem info = videos.get(position);
        if (holder instanceof CoverHolder) {
            ((CoverHolder)holder).title.setText(info.bucketName);
            ((CoverHolder)holder).summary.setText(context.getString(R.string.format_items, info.count));

            // Only NONE and MULTIPLE change the checkbox. With any other mode it keeps whatever
            // state the recycled view had from its last bind.
            switch (selectMode) {
                case NONE:
                    ((CoverHolder)holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((CoverHolder)holder).checkBox.setVisibility(View.VISIBLE);
                    ((CoverHolder)holder).checkBox.setChecked(info.checked);
                    break;
            }
            thumbnails.display(
                    context, FileType.VIDEOS, false,
                    "cover://videos/" + info.rowId,
                    ((CoverHolder)holder).cover);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder)holder).title.setText(videos.get(position).name);
            ((VideoHolder)holder).size.setText(videos.get(position).sizeText);
            ((VideoHolder)holder).resolution.setText(videos.get(position).resolution);
            ((VideoHolder)holder).duration.setText(videos.get(position).durationText);
            ((VideoHolder)holder).dateModified.setText(videos.get(position).dateText);

            // The checkbox is set from the row's flag on every bind, because views are reused
            // across rows.
            switch (selectMode) {
                case NONE:
                    ((VideoHolder)holder).checkBox.setVisibility(View.GONE);
                    break;
                case MULTIPLE:
                    ((VideoHolder)holder).checkBox.setVisibility(View.VISIBLE);
                    ((VideoHolder)holder).checkBox.setChecked(info.checked);
                    break;
            }
            thumbnails.display(
                    context, FileType.VIDEOS, false,
                    "cover://videos/" + info.rowId,
                    ((VideoHolder)holder).icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates media_cover_item and 1 inflates video_item. Each holder captures
        // the listener that is set at this moment.
        switch(viewType) {
        case 0: return new CoverHolder(inflater.inflate(R.layout.media_cover_item, parent, false), listener);
        case 1: return new VideoHolder(inflater.inflate(R.layout.video_item, parent, false), listener);
        }
        return null;
    }

    /**
     * Receives adapter positions, which index the same list that getItem and toggleSelection read.
     */
    public interface VideoClickListener {
        void onItemClick(int pos);
        void onItemLongClick(int pos);
    }

    /**
     * Caches the views of a cover row and forwards clicks and long clicks to the listener with the
     * holder's adapter position.
     */
    public static class CoverHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView cover;
        TextView title, summary;
        CheckBox checkBox;
        VideoClickListener listener;

        public CoverHolder(View itemView, VideoClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The cover image is looked up by android:id/icon, which is the view the thumbnail
            // loader fills.
            cover = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            summary = (TextView) itemView.findViewById(android.R.id.summary);
            checkBox = (CheckBox) itemView.findViewById(android.R.id.checkbox);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is not tied to a row at the moment, so the click is
            // dropped.
            if (pos != RecyclerView.NO_POSITION) {
                if (listener != null)
                    listener.onItemClick(pos);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            // Returns true once a position is known, even with no listener, so the long press is
            // consumed and no plain click follows it.
            if (pos == RecyclerView.NO_POSITION) return false;

            if (listener != null)
                listener.onItemLongClick(pos);
            return true;
        }
    }

    /**
     * Routes clicks the same way CoverHolder does, with extra text views for size, resolution,
     * duration and modified date.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView title, dateModified, resolution, size, duration;
        CheckBox checkBox;
        VideoClickListener listener;

        public VideoHolder(View itemView, VideoClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
            dateModified = (TextView) itemView.findViewById(R.id.date_modified);
            size = (TextView) itemView.findViewById(R.id.size);
            duration = (TextView) itemView.findViewById(R.id.duration);
            // The extra fields use app ids from video_item; title, icon and checkbox use framework
            // ids.
            resolution = (TextView) itemView.findViewById(R.id.resolution);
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
