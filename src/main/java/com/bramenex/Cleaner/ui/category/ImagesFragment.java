/*
 * Browses images on two levels: a cover list of buckets (COVER mode) and the images of one bucket
 * (IMAGES mode), with multiple selection and deletion on either level. The adapter's filter holds
 * which bucket is open. showNavigation sets it and shows the nav bar, hideNavigation clears it,
 * and refreshAll and onClick read it to choose the load mode and the delete target. Each load goes
 * through startLoad, which replaces the single ImageLoadTask kept in imageTask. Deleting opens a
 * DeleteConfirmDialog with request code 123, whose result reloads a level and clears the
 * selection; back handling first clears a selection, then leaves a bucket.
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
import com.bramenex.Cleaner.model.CacheItem;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.ImageLoadTask;
import com.bramenex.Cleaner.ui.adapter2.MediaAdapter;
import com.bramenex.Cleaner.ui.adapter2.VideoAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImagesFragment extends BaseFragment implements View.OnClickListener, MediaAdapter.MediaClickListener, VideoAdapter.VideoClickListener {

    /* Data */
    MediaAdapter adapter;
    /**
     * Passed to the MediaAdapter in onCreate; clicks read rows through adapter.getItem rather than
     * from this list.
     */
    List<CacheItem> files;

    /* Task */
    ImageLoadTask imageTask;


    /* Views */
    TextView deleteButton;
    /**
     * Labelled with tab_images in onActivityCreated; tapping it clears the selection and returns
     * to the cover list.
     */
    TextView rootButton;
    /**
     * Shows the open bucket's name, set by showNavigation.
     */
    TextView subtitleView;
    TextView emptyView;
    /**
     * Visible while a bucket is open; its shown state picks the delete label format and what a
     * back press does.
     */
    View navView;
    MyRecyclerView recyclerView;

    /* Temp data */
    int selectedCount;
    Context context;

    public static ImagesFragment newInstance() {
        return new ImagesFragment();
    }

    /* Implement of MediaAdapter.MediaClickListener */
    @Override
    public void onItemClick(int position) {
        // MULTIPLE toggles the row; in NONE mode a row with viewType 0 opens its bucket, and any
        // other row opens the file info dialog.
        switch (adapter.getSelectionMode()) {
            case MULTIPLE:
                updateSelection(position);
                return;
            case NONE:
                CacheItem item = adapter.getItem(position);
                if (item.viewType == 0) {
                    // The bucket name becomes the subtitle and the bucket id becomes the filter
                    // type, which is also the filter passed to the IMAGES load.
                    showNavigation(item.bucketName, item.bucketId);
                    startLoad(ImageLoadTask.ImageQueryMode.IMAGES, item.bucketId);
                    return;
                }
                FileInfoDialog.newInstance(new FileInfoObject(item.name, item.path, item.sizeText, item.dateText)).show(getFragmentManager(), FileInfoDialog.class.getName());
                return;
            default:
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // Unlike a tap, a long press toggles selection in any mode, which is how selection starts
        // from NONE.
        updateSelection(position);
    }

    private void updateSelection(int position) {
        SizeCount sizeCount = this.adapter.toggleSelection(position);
        if (sizeCount.count > 0) {
            if (this.adapter.getSelectionMode() != ModelTypes.MatchMode.MULTIPLE) {
                this.adapter.setSelectionMode(ModelTypes.MatchMode.MULTIPLE);
            }
            // Inside a bucket the label shows the total size; on the cover level it shows the
            // selected count. Example: three buckets selected on the cover level put 3 into
            // format_delete_collections.
            if(this.navView.isShown()) {
                this.deleteButton.setText(getString(R.string.format_delete_size, Formatter.formatFileSize(this.context, sizeCount.size)));
            } else {
                this.deleteButton.setText(getString(R.string.format_delete_collections, sizeCount.count));
            }
            // Kept for the IMAGE_BUCKETS delete queue in onClick; it is only updated while the
            // count is above zero.
            this.selectedCount = sizeCount.count;
            showDeleteBar();
        } else {
            if (this.adapter.getSelectionMode() != ModelTypes.MatchMode.NONE) {
                this.adapter.setSelectionMode(ModelTypes.MatchMode.NONE);
            }
            hideDeleteBar();
        }
        // A full rebind so every row redraws its selection state after a possible mode change.
        this.adapter.notifyDataSetChanged();
    }

    /* Task */
    private void startLoad(ImageLoadTask.ImageQueryMode mode, String filter) {
        // Each call cancels the running task, then starts a new one and keeps it in imageTask.
        cancelTask();
        // The mode goes to the task's constructor and the filter is the single execute argument,
        // null for covers.
        this.imageTask = new ImageLoadTask(this, mode);
        this.imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filter);
    }

    private void cancelTask() {
        // Only a task in the RUNNING state is cancelled.
        if (this.imageTask != null && this.imageTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.imageTask.cancel(true);
        }
    }

    /* Private methods */
    private void refreshAll(boolean needLoad) {
        // The navigation bar is restored only when both the filter text and the filter type are
        // non-empty.
        String filterType = this.adapter.getFilterType();
        String filterQuery = this.adapter.getFilterQuery();
        if (!(TextUtils.isEmpty(filterQuery) || TextUtils.isEmpty(filterType))) {
            showNavigation(filterQuery, filterType);
        }
        // needLoad false only restores the navigation; true reloads covers when no filter type is
        // set, else the images of that bucket.
        if (needLoad) {
            if (TextUtils.isEmpty(filterType)) {
                startLoad(ImageLoadTask.ImageQueryMode.COVER, null);
            } else {
                startLoad(ImageLoadTask.ImageQueryMode.IMAGES, filterType);
            }
        }
    }

    private void clearSelection() {
        this.adapter.clearSelection();
        hideDeleteBar();
    }

    private void showCovers() {
        // The filter is cleared before loading, so later reads of getFilterType treat the view as
        // the cover level.
        hideNavigation();
        startLoad(ImageLoadTask.ImageQueryMode.COVER, null);
    }

    private void showDeleteBar() {
        // The isShown check keeps the slide-in animation from replaying while the bar is already
        // visible.
        if (!this.deleteButton.isShown()) {
            ViewUtils.setVisible(this.deleteButton, true);
            this.deleteButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_top));
        }
    }

    private void hideDeleteBar() {
        if (this.deleteButton.isShown()) {
            ViewUtils.setVisible(this.deleteButton, false);
        }
    }

    /* Public methods */
    public void showNavigation(String text, String type) {
        // The text and type are stored in the adapter as its filter, which refreshAll, onClick and
        // the sorts read later.
        ViewUtils.setVisible(this.navView, true);
        this.adapter.setFilter(text, type);
        this.subtitleView.setText(text);
    }

    public void refreshEmptyState() {
        // An empty adapter sends the view back to the cover list and reloads it, dropping any open
        // bucket; otherwise only the empty view is hidden.
        if (this.adapter.isEmpty()) {
            showCovers();
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    public MediaAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * The second sort argument is adapter.isFilterEmpty() for name, true for quantity and false
     * for the other keys; unknown ids are ignored.
     */
    public void onOptionSelected(int optionId) {
        switch (optionId) {
            case android.R.id.button2:
                if (this.adapter.toggleSelectionMode()) {
                    hideDeleteBar();
                    return;
                }
                return;

            case R.id.choice_name:
                adapter.sort(ModelTypes.ListSortKey.NAME, this.adapter.isFilterEmpty(), true);
                return;

            case R.id.choice_quantity:
                adapter.sort(ModelTypes.ListSortKey.QUANTITY, true, true);
                return;

            case R.id.choice_type:
                adapter.sort(ModelTypes.ListSortKey.TYPE, false, true);
                return;

            case R.id.choice_resolution:
                adapter.sort(ModelTypes.ListSortKey.RESOLUTION, false, true);
                return;

            case R.id.choice_size:
                adapter.sort(ModelTypes.ListSortKey.SIZE, false, true);
                return;

            case R.id.choice_selected:
                adapter.sort(ModelTypes.ListSortKey.SELECTED, false, true);
                return;

            case R.id.choice_date_modified:
                adapter.sort(ModelTypes.ListSortKey.DATE_MODIFIED, false, true);
                return;

            case R.id.refresh:
                // Reloads whichever level the current filter points to.
                refreshAll(true);
                return;
        }
    }

    public TextView getEmptyView() {
        return this.emptyView;
    }

    /**
     * Order matters: a multiple selection is cleared first, an open bucket is left next, and false
     * is returned only when neither applies.
     */
    public boolean handleBackPress() {
        if (this.adapter.getSelectionMode() == ModelTypes.MatchMode.MULTIPLE) {
            clearSelection();
            return true;
        } else if (this.navView.isShown()) {
            showCovers();
            return true;
        }
        return false;
    }

    public void hideNavigation() {
        ViewUtils.setVisible(this.navView, false);
        // Null text and type make getFilterType empty, so later loads and deletes treat the view
        // as the cover level.
        this.adapter.setFilter(null, null);
    }

    /* Override */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.rootButton.setText(R.string.tab_images);
        if (this.adapter.getSelectionMode() == ModelTypes.MatchMode.MULTIPLE) {
            showDeleteBar();
        }
        // No load here, only the navigation bar is restored from the adapter's filter that
        // survives from onCreate.
        refreshAll(false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                // data must be non-null and carry the delete_result extra for request code 123.
                DeleteResult deleteResult = data.getParcelableExtra("delete_result");
                switch (deleteResult.code) {
                    // Only codes 30, 31 and 32 reload; for any other code the selection is still
                    // cleared below.
                    case 30:
                    case 31:
                    case 32:
                        // The reload level follows the deleted target. IMAGE_BUCKETS reloads
                        // covers; anything else reloads the images of deleteResult.filter. type
                        // must be a valid ScanTarget ordinal, as onClick sends.
                        startLoad(ModelTypes.ScanTarget.values()[deleteResult.type] == ModelTypes.ScanTarget.IMAGE_BUCKETS ? ImageLoadTask.ImageQueryMode.COVER : ImageLoadTask.ImageQueryMode.IMAGES, deleteResult.filter);
                        break;
                }
                clearSelection();
                break;

        }
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.delete:
                String filterType = this.adapter.getFilterType();
                DeleteConfirmDialog dialogDelete;
                // An empty filter type means the cover level: getSelectedFiles is queued as
                // IMAGE_BUCKETS with selectedCount as its count. Inside a bucket, getSelectedItems
                // is queued as IMAGE_LISTS with its own size and the bucket type as the filter.
                if (TextUtils.isEmpty(filterType)) {
                    List<DeleteObject> selected = this.adapter.getSelectedFiles();
                    dialogDelete = DeleteConfirmDialog.newInstance(new DeleteQueue(ModelTypes.ScanTarget.IMAGE_BUCKETS.ordinal(), this.selectedCount, null, selected));
                } else {
                    List<DeleteObject> selected = this.adapter.getSelectedItems();
                    dialogDelete = DeleteConfirmDialog.newInstance(new DeleteQueue(ModelTypes.ScanTarget.IMAGE_LISTS.ordinal(), selected.size(), filterType, selected));
                }
                // Targeting this fragment with 123 routes the dialog's result to onActivityResult.
                dialogDelete.setTargetFragment(this, 123);
                dialogDelete.show(getFragmentManager(), DeleteConfirmDialog.class.getName());
                return;
            case R.id.root:
                // The selection is cleared before leaving the bucket so that no selection carries
                // over to the cover list.
                clearSelection();
                showCovers();
                return;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate; getActivity() is available because the
        // fragment is attached by then.
        this.context = getActivity();
        this.files = new ArrayList<>();
        this.adapter = new MediaAdapter(this.context, this.files);
        // One listener call registers this fragment, which implements both the media and video
        // click interfaces.
        this.adapter.setListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_images, container, false);
        this.navView = view.findViewById(R.id.nav);
        this.rootButton = (TextView) view.findViewById(R.id.root);
        this.rootButton.setOnClickListener(this);
        this.subtitleView = (TextView) view.findViewById(R.id.sub);
        this.deleteButton = (TextView) view.findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        this.recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        this.recyclerView.addItemDecoration(dividerDecoration);
        this.emptyView = (TextView) view.findViewById(android.R.id.empty);
        this.recyclerView.setEmptyView(this.emptyView);
        return view;
    }

    @Override
    public void onPause() {
        // A running load is cancelled whenever the fragment pauses.
        cancelTask();
        super.onPause();
    }

}
