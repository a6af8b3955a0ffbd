/*
 * Lists downloaded files, lets the user select several of them for deletion, and reloads the list
 * after a delete. onCreate builds the files list and the DownloadAdapter before any view exists.
 * onCreateView then binds the recycler view, the delete bar and the empty view to that adapter.
 * Taps and long presses either open a file info dialog or go through updateSelection, which moves
 * the adapter between NONE and MULTIPLE and shows or hides the delete bar with the selected size.
 * Pressing the bar opens a DeleteConfirmDialog aimed back at this fragment with request code 123,
 * and onActivityResult reloads or just clears the selection.
 */
package com.bramenex.Cleaner.ui.category;

import android.app.Fragment;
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
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.DownloadItem;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.DownloadsLoadTask;
import com.bramenex.Cleaner.ui.adapter2.DownloadAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends Fragment implements View.OnClickListener, DownloadAdapter.DownloadClickListener {

    /* Data */
    DownloadAdapter adapter;
    /**
     * The same list is handed to the DownloadAdapter in onCreate, and onItemClick indexes it by
     * adapter position, so it must hold the rows the adapter shows in the same order.
     */
    List<DownloadItem> files;

    /* Load task */
    DownloadsLoadTask scanTask;

    /* Views */
    TextView deleteSizeView;
    TextView emptyView;
    MyRecyclerView recyclerView;

    /**
     * Set from getActivity() in onCreate and used to build the adapter and layout manager, format
     * sizes and load the slide-in animation.
     */
    Context context;

    public static DownloadsFragment newInstance() {
        return new DownloadsFragment();
    }

    /* Implement of DownloadAdapter.DownloadClickListener */
    @Override
    public void onItemClick(int position) {
        // Rows whose path from the adapter is empty are ignored, so they can neither be selected
        // nor opened.
        if (!TextUtils.isEmpty(adapter.getPath(position))) {
            // MULTIPLE toggles the tapped row and NONE opens the info dialog; any other mode does
            // nothing.
            switch (adapter.getSelectionMode()) {
                case MULTIPLE:
                    updateSelection(position);
                    return;
                case NONE:
                    DownloadItem item = files.get(position);
                    FileInfoDialog.newInstance(new FileInfoObject(item.name, item.path, item.sizeText, item.dateText))
                            .show(getFragmentManager(), FileInfoDialog.class.getName());
                    return;
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press selects even in NONE mode, because updateSelection switches the adapter to
        // MULTIPLE once the count is above zero.
        if (!TextUtils.isEmpty(adapter.getPath(position))) {
            updateSelection(position);
        }
    }


    private void updateSelection(int position) {
        // The returned SizeCount carries the count and total size that drive the mode and the bar
        // text below.
        SizeCount sizeCount = adapter.toggleSelection(position);
        // Example: selecting the first file gives count 1, so the mode becomes MULTIPLE and the
        // bar shows that file's size; deselecting the last selected file gives count 0, so the
        // mode returns to NONE and the bar hides.
        if (sizeCount.count > 0) {
            if (adapter.getSelectionMode() != ModelTypes.MatchMode.MULTIPLE) {
                adapter.setSelectionMode(ModelTypes.MatchMode.MULTIPLE);
            }
            this.deleteSizeView.setText(getString(R.string.format_delete_size, Formatter.formatFileSize(this.context, sizeCount.size)));
            showDeleteBar();
        } else {
            if (this.adapter.getSelectionMode() != ModelTypes.MatchMode.NONE) {
                this.adapter.setSelectionMode(ModelTypes.MatchMode.NONE);
            }
            hideDeleteBar();
        }
        // A full rebind, so that every row redraws its selection state after a mode change, not
        // only the toggled one.
        this.adapter.notifyDataSetChanged();
    }

    /* Task */
    private void cancelTask() {
        // Only a task in the RUNNING state is cancelled; cancel(true) may interrupt its worker
        // thread.
        if (this.scanTask != null && this.scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.scanTask.cancel(true);
        }
    }

    private void showDeleteBar() {
        // The isShown check keeps the slide-in animation from replaying on every further selection
        // while the bar is already visible.
        if (!this.deleteSizeView.isShown()) {
            ViewUtils.setVisible(this.deleteSizeView, true);
            this.deleteSizeView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_in_top));
        }
    }

    private void hideDeleteBar() {
        if (this.deleteSizeView.isShown()) {
            ViewUtils.setVisible(this.deleteSizeView, false);
        }
    }


    private void clearSelection() {
        this.adapter.clearSelection();
        hideDeleteBar();
    }

    private void startLoading() {
        // A new task is created on each call because an AsyncTask instance can run only once; the
        // thread pool executor lets it run alongside other AsyncTasks instead of queuing serially.
        this.scanTask = new DownloadsLoadTask(this);
        this.scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /* Public methods */
    public DownloadAdapter getAdapter() {
        return this.adapter;
    }

    public TextView getEmptyView() {
        return this.emptyView;
    }

    /**
     * Unknown option ids are ignored; every sort choice passes true as the second argument.
     */
    public void onOptionSelected(int optionId) {
        switch (optionId) {
            case android.R.id.button2:
                // The bar is hidden only when toggleSelectionMode returns true.
                if (this.adapter.toggleSelectionMode()) {
                    hideDeleteBar();
                    return;
                }
                return;

            case R.id.choice_name:
                adapter.sort(ModelTypes.ListSortKey.NAME, true);
                return;

            case R.id.choice_type:
                adapter.sort(ModelTypes.ListSortKey.TYPE, true);
                return;

            case R.id.choice_size:
                adapter.sort(ModelTypes.ListSortKey.SIZE, true);
                return;

            case R.id.choice_selected:
                adapter.sort(ModelTypes.ListSortKey.SELECTED, true);
                return;

            case R.id.choice_date_modified:
                adapter.sort(ModelTypes.ListSortKey.DATE_MODIFIED, true);
                return;

            case R.id.refresh:
                startLoading();
                return;
        }
    }

    /**
     * Returns true only when a multiple selection was active and has been cleared; otherwise
     * nothing changes.
     */
    public boolean exitSelectionMode() {
        if (this.adapter.getSelectionMode() == ModelTypes.MatchMode.MULTIPLE) {
            clearSelection();
            return true;
        }
        return false;
    }

    /**
     * Loads only when the adapter has no rows; otherwise the empty view is hidden.
     */
    public void refresh() {
        if (this.adapter.isEmpty()) {
            startLoading();
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /* Override */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and its mode live in fields set in onCreate, while the bar is a fresh view
        // from onCreateView, so the bar is re-shown here when a multiple selection is still
        // active.
        if (this.adapter.getSelectionMode() == ModelTypes.MatchMode.MULTIPLE) {
            showDeleteBar();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code set on the delete dialog in onClick; data must be non-null
            // and carry the delete_result extra.
            case 123:
                switch (((DeleteResult) data.getParcelableExtra("delete_result")).code) {
                    // Only codes 30, 31 and 32 reload the list; for any other code the selection
                    // is still cleared below.
                    case 30:
                    case 31:
                    case 32:
                        startLoading();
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
                List<DeleteObject> selected = adapter.getSelectedItems();
                // The queue carries the DOWNLOAD_LISTS ordinal, the number of selected items, a
                // null filter and the items themselves.
                DeleteConfirmDialog dialogDelete = DeleteConfirmDialog.newInstance(new DeleteQueue(ModelTypes.ScanTarget.DOWNLOAD_LISTS.ordinal(), selected.size(), null, selected));
                // Targeting this fragment with 123 routes the dialog's result to onActivityResult.
                dialogDelete.setTargetFragment(this, 123);
                dialogDelete.show(this.getFragmentManager(), DeleteConfirmDialog.class.getName());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate; getActivity() is available because the
        // fragment is attached by then.
        this.context = getActivity();
        this.files = new ArrayList<>();
        this.adapter = new DownloadAdapter(this.context, this.files);
        this.adapter.setOnItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        View view = inflater.inflate(R.layout.pager_downloads, container, false);
        this.deleteSizeView = (TextView) view.findViewById(R.id.delete);
        this.deleteSizeView.setOnClickListener(this);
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
        // A running load is cancelled whenever the fragment pauses; refresh or the refresh option
        // start a new one.
        cancelTask();
        super.onPause();
    }
}
