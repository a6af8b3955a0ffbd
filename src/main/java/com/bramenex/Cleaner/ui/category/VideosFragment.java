/*
 * Lists videos on two levels. The root level shows buckets loaded in COVER mode; opening a bucket
 * shows its videos, loaded in VIDEOS mode with the bucket id as filter. The adapter's filter name
 * and value record which level is shown, and drive the nav bar, reloads and the contents of a
 * delete queue. A tap opens a bucket, shows a FileInfoDialog or toggles a selection, and a long
 * press starts multi-select, which drives the delete button's text and visibility. Delete opens a
 * DeleteConfirmDialog targeted back at this fragment with request code 123; onActivityResult then
 * reloads the affected level and clears the selection.
 */
package com.bramenex.Cleaner.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.ApkItem;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.VideoLoadTask;
import com.bramenex.Cleaner.task.VideoLoadTask.LoadMode;
import com.bramenex.Cleaner.ui.adapter2.VideoAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class VideosFragment extends BaseFragment implements View.OnClickListener, VideoAdapter.VideoClickListener {
    /**
     * The list handed to the adapter in onCreate; the fragment itself only passes it on.
     */
    List<ApkItem> items;
    /**
     * Set only in updateSelection when the count is above zero, and kept when the selection later
     * empties or is cleared. It supplies the count of the root-level delete queue.
     */
    int selectedCount;
    VideoAdapter adapter;
    MyRecyclerView recyclerView;
    VideoLoadTask loadTask;
    TextView emptyView;
    TextView deleteButton;
    TextView rootButton;
    TextView subtitle;
    View navBar;
    Context context;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    /**
     * loadTask holds only the latest task, which is the one cancelLoad can stop; it is stopped
     * before a new one starts.
     */
    private void startLoad(LoadMode mode, String bucket) {
        this.cancelLoad();
        this.loadTask = new VideoLoadTask(this, mode);
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{bucket});
    }

    /**
     * Restores the nav bar only when the adapter holds both a filter name and a filter value. With
     * reload true, an empty filter value loads the bucket covers and a non-empty one reloads that
     * bucket's videos. With reload false it only restores the nav bar.
     */
    private void reloadVideos(boolean reload) {
        String filterValue = this.adapter.getFilterValue();
        String filterName = this.adapter.getFilterName();
        if (!TextUtils.isEmpty(filterName) && !TextUtils.isEmpty(filterValue)) {
            this.showPath(filterName, filterValue);
        }

        if (reload) {
            if (TextUtils.isEmpty(filterValue)) {
                this.startLoad(LoadMode.COVER, null);
            } else {
                this.startLoad(LoadMode.VIDEOS, filterValue);
            }
        }

    }

    /**
     * Toggles one row, then sets the select mode from the resulting count. For example, the first
     * selected row gives count 1 and switches to MULTIPLE, and unselecting the last row gives 0
     * and switches back to NONE.
     */
    private void updateSelection(int position) {
        SizeCount selection = this.adapter.toggleSelection(position);
        if (selection.count > 0) {
            if (this.adapter.getSelectMode() != MatchMode.MULTIPLE) {
                this.adapter.setSelectMode(MatchMode.MULTIPLE);
            }

            // A visible nav bar means a bucket is open, so the button shows the total size of the
            // selected videos; at the root it shows how many buckets are selected.
            if (this.navBar.isShown()) {
                this.deleteButton.setText(this.getString(R.string.format_delete_size, Formatter.formatFileSize(this.context, selection.size)));
            } else {
                this.deleteButton.setText(this.getString(R.string.format_delete_collections, selection.count));
            }

            this.selectedCount = selection.count;
            this.showDeleteButton();
        } else {
            if (this.adapter.getSelectMode() != MatchMode.NONE) {
                this.adapter.setSelectMode(MatchMode.NONE);
            }

            this.hideDeleteButton();
        }

        // Redraws every row, since both the toggled row and possibly the select mode have changed.
        this.adapter.notifyDataSetChanged();
    }

    private void clearSelection() {
        // Leaves selectedCount unchanged; it is only overwritten by the next non-empty selection.
        this.adapter.clearSelection();
        this.hideDeleteButton();
    }

    /**
     * Goes through startLoad, so a bucket load still running is cancelled first and this one can
     * be stopped in turn.
     */
    private void openRoot() {
        this.resetPath();
        this.startLoad(LoadMode.COVER, null);
    }

    private void showDeleteButton() {
        // The isShown check keeps the slide-in animation from replaying while the button is
        // already visible.
        if (!this.deleteButton.isShown()) {
            ViewUtils.setVisible(this.deleteButton, true);
            this.deleteButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_top));
        }

    }

    private void hideDeleteButton() {
        if (this.deleteButton.isShown()) {
            ViewUtils.setVisible(this.deleteButton, false);
        }

    }

    private void cancelLoad() {
        // Only a RUNNING task is cancelled. onResume checks isCancelled, so a task stopped here is
        // reloaded when the fragment resumes.
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

    }

    @Override
    public void onItemClick(int position) {
        // In MULTIPLE mode a tap toggles the row, in NONE it opens the row, and any other mode
        // ignores taps.
        switch (adapter.getSelectMode()) {
            case MULTIPLE:
                this.updateSelection(position);
                break;
            case NONE:
                ApkItem item = adapter.getItem(position);
                // a bucket entry opens its video list, a single video shows its details
                if (item.viewType == 0) {
                    showPath(item.bucketName, item.bucketId);
                    startLoad(LoadMode.VIDEOS, item.bucketId);
                    break;
                }
                FileInfoDialog.newInstance(new FileInfoObject(item.name, item.path,
                        item.sizeText, item.dateText))
                        .show(getFragmentManager(), FileInfoDialog.class.getName());
                break;
            default:
                break;
        }

    }

    /**
     * The filter set here is what reloadVideos, the delete handler and the name sort later read to
     * tell the bucket level from the root.
     */
    public void showPath(String name, String value) {
        ViewUtils.setVisible(this.navBar, true);
        this.adapter.setFilter(name, value);
        this.subtitle.setText(name);
    }

    public VideoAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onItemLongClick(int position) {
        this.updateSelection(position);
    }

    public TextView getEmptyView() {
        return this.emptyView;
    }

    /**
     * The first boolean passed to sortItems is true for QUANTITY, and for NAME only while no
     * bucket is open; the refresh entry reloads whichever level the filter names.
     */
    public void handleMenuItem(int itemId) {
        switch (itemId) {
            case android.R.id.button2:
                // The delete button is hidden only when toggleSelectMode returns true.
                if (this.adapter.toggleSelectMode()) {
                    this.hideDeleteButton();
                }
                break;
            case R.id.choice_date_modified:
                this.adapter.sortItems(ListSortKey.DATE_MODIFIED, false, true);
                break;
            case R.id.choice_name:
                this.adapter.sortItems(ListSortKey.NAME, this.adapter.isFilterEmpty(), true);
                break;
            case R.id.choice_duration:
                this.adapter.sortItems(ListSortKey.DURATION, false, true);
                break;
            case R.id.choice_resolution:
                this.adapter.sortItems(ListSortKey.RESOLUTION, false, true);
                break;
            case R.id.choice_size:
                this.adapter.sortItems(ListSortKey.SIZE, false, true);
                break;
            case R.id.choice_quantity:
                this.adapter.sortItems(ListSortKey.QUANTITY, true, true);
                break;
            case R.id.choice_type:
                this.adapter.sortItems(ListSortKey.TYPE, false, true);
                break;
            case R.id.choice_selected:
                this.adapter.sortItems(ListSortKey.SELECTED, false, true);
                break;
            case R.id.refresh:
                this.reloadVideos(true);
        }

    }

    public void refreshEmptyState() {
        // An empty list falls back to a root reload rather than showing the empty text; otherwise
        // the empty view is hidden.
        if (this.adapter.isEmpty()) {
            this.openRoot();
        } else {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Back first clears a multi-selection, then leaves an open bucket for the root, and returns
     * false when neither applies so the caller handles it.
     */
    public boolean onBackPressed() {
        boolean handled = true;
        if (this.adapter.getSelectMode() == MatchMode.MULTIPLE) {
            this.clearSelection();
        } else if (this.navBar.isShown()) {
            this.openRoot();
        } else {
            handled = false;
        }

        return handled;
    }

    public void resetPath() {
        ViewUtils.setVisible(this.navBar, false);
        // Clearing both filter values makes the next reload and delete treat the fragment as being
        // at the root level.
        this.adapter.setFilter(null, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.rootButton.setText(R.string.tab_videos);
        // Shows the delete button again when the adapter is still in MULTIPLE mode while the view
        // is rebuilt.
        if (this.adapter.getSelectMode() == MatchMode.MULTIPLE) {
            this.showDeleteButton();
        }

        // Passing false restores the nav bar from the adapter's filter without starting a load.
        this.reloadVideos(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123: result of the delete dialog
        if (requestCode == 123) {
            DeleteResult result = data.getParcelableExtra("delete_result");
            // Codes 30, 31 and 32 reload the level named by the result and then fall through to
            // default, so every code clears the selection.
            switch (result.code) {
                case 30:
                case 31:
                case 32:
                    // The stored ordinal is mapped back through ScanTarget.values(), mirroring the
                    // ordinal() values written into the DeleteQueue in onClick; VIDEO_BUCKETS
                    // reloads the covers and any other type reloads the videos under
                    // result.filter.
                    this.startLoad(ScanTarget.values()[result.type] == ScanTarget.VIDEO_BUCKETS ? LoadMode.COVER : LoadMode.VIDEOS, result.filter);
                default:
                    this.clearSelection();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                DeleteConfirmDialog dialog;
                String filterValue = this.adapter.getFilterValue();
                // Inside a bucket the queue holds the selected videos and their count; at the root
                // it holds bucket ids and the count from updateSelection.
                if (!TextUtils.isEmpty(filterValue)) {
                    List<DeleteObject> selected = this.adapter.getSelectedObjects();
                    dialog = DeleteConfirmDialog.newInstance(
                            new DeleteQueue(ScanTarget.VIDEO_LISTS.ordinal(), selected.size(), filterValue, selected));
                } else {
                    List<DeleteObject> selected = this.adapter.getSelectedIds();
                    dialog = DeleteConfirmDialog.newInstance(
                            new DeleteQueue(ScanTarget.VIDEO_BUCKETS.ordinal(), this.selectedCount, null, selected));
                }

                // Request code 123 routes the dialog's result back to this fragment's
                // onActivityResult.
                dialog.setTargetFragment(this, 123);
                dialog.show(this.getFragmentManager(), DeleteConfirmDialog.class.getName());
                break;
            case R.id.root:
                // Clears the selection before returning to the root, so no selection from the
                // bucket level carries over to the bucket covers.
                this.clearSelection();
                this.openRoot();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // List, adapter and listener are built here rather than in onCreateView, so onCreateView
        // can attach the existing adapter again when the view is rebuilt.
        this.context = this.getActivity();
        this.items = new ArrayList<>();
        this.adapter = new VideoAdapter(this.context, this.items);
        this.adapter.setListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_videos, container, false);
        this.navBar = view.findViewById(R.id.nav);
        this.rootButton = (TextView) view.findViewById(R.id.root);
        this.rootButton.setOnClickListener(this);
        this.subtitle = (TextView) view.findViewById(R.id.sub);
        this.deleteButton = (TextView) view.findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        this.recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        DividerItemDecoration divider = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this.getActivity(), R.drawable.list_divider));
        this.recyclerView.addItemDecoration(divider);
        this.emptyView = (TextView) view.findViewById(android.R.id.empty);
        this.recyclerView.setEmptyView(this.emptyView);
        return view;
    }

    @Override
    public void onPause() {
        // Stop the running load before the fragment pauses; onResume starts it again.
        this.cancelLoad();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a task cancelled by onPause triggers a reload, so resuming with no task or a
        // finished one starts nothing; the reload targets the level named by the adapter's filter.
        if (this.loadTask != null && this.loadTask.isCancelled()) {
            this.reloadVideos(true);
        }
    }
}
