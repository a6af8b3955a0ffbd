/*
 * Lists the APK files found by a background scan and lets the user inspect, select, sort and
 * delete them. Row taps and long presses reach this fragment through the adapter's item listener.
 * updateSelection keeps the adapter's selection mode and the floating delete button in step with
 * how many rows are selected. A delete goes through a confirmation dialog, and its outcome returns
 * to onActivityResult under request code 123, where it may trigger a rescan and always clears the
 * selection. The adapter and the item list are built in onCreate, before any view exists, so the
 * later view callbacks can rely on both.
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
import com.bramenex.Cleaner.common.SortComparators;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.model.DeleteObject;
import com.bramenex.Cleaner.model.DeleteQueue;
import com.bramenex.Cleaner.model.DeleteResult;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.MediaItem;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.ApkScanTask;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.adapter2.ApkAdapter;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApkListFragment extends Fragment implements
        View.OnClickListener,
        ApkAdapter.ApkItemListener {

    /**
     * Set from getActivity() in onCreate, so it is null before that callback has run.
     */
    Context context;
    /**
     * The view fields stay null until onCreateView inflates the layout, so any method that touches
     * them, such as showDeleteButton, must not run before then.
     */
    MyRecyclerView recyclerView;
    TextView emptyView;
    TextView deleteButton;

    /**
     * Passed to the adapter in onCreate; the sort options reorder this list in place, and
     * onItemClick reads from it by adapter position.
     */
    List<MediaItem> items;
    ApkAdapter adapter;


    /**
     * Flips one row and sets the mode and button from the totals the adapter returns. For example,
     * a first long press gives count 1, which switches NONE to MULTIPLE and labels the button with
     * the selected size. Unselecting the last row gives count 0, which returns the mode to NONE
     * and hides the button.
     */
    private void updateSelection(int position) {

        SizeCount result = adapter.toggleItem(position);

        if (result.count > 0) {
            // update mode
            if (adapter.getSelectionMode() != MatchMode.MULTIPLE) {
                adapter.setSelectionMode(MatchMode.MULTIPLE);
            }
            // update delete button
            deleteButton.setText(getString(
                    R.string.format_delete_size,
                    Formatter.formatFileSize(context, result.size))
            );
            // The label is updated before the show call, so the button appears with the current
            // total.
            showDeleteButton();
        } else {
            if (adapter.getSelectionMode() != MatchMode.NONE) {
                adapter.setSelectionMode(MatchMode.NONE);
            }
            hideDeleteButton();
        }

        // update list
        adapter.notifyDataSetChanged();
    }

    private void releaseResources() {

    }

    /**
     * The isShown check stops the slide-in animation from replaying on each later toggle while the
     * button is already visible.
     */
    private void showDeleteButton() {
        if (!deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, true);
            deleteButton.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.slide_in_top)
            );
        }
    }

    private void hideDeleteButton() {
        if (deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, false);
        }
    }

    /**
     * Used by both exitSelectionMode and onActivityResult, so both paths leave the delete button
     * hidden.
     */
    private void clearSelection() {
        adapter.clearSelection();
        hideDeleteButton();
    }

    /**
     * Each call starts a new scan on the shared thread pool and keeps no reference to it. Repeated
     * refreshes can therefore run scans side by side, and none of them can be cancelled from here.
     */
    private void loadApks() {
        new ApkScanTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static ApkListFragment newInstance() {
        return new ApkListFragment();
    }

    /*============ interface methods ================*/
    // OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.delete:

                // The queue carries the selected entries and their count. The dialog is tied to
                // this fragment with request code 123, which is the code onActivityResult checks.
                List<DeleteObject> targetList = adapter.getSelectedItems();
                DeleteQueue queue = new DeleteQueue(
                        ScanTarget.FILE_LISTS.ordinal(), targetList.size(),
                        null, targetList);
                DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance(queue);
                dialog.setTargetFragment(this, 123);

                // show the dialog, get results in onActivityResult()
                dialog.show(getFragmentManager(), DeleteConfirmDialog.class.getName());

                break;
        }
    }


    // ListItem
    @Override
    public void onItemClick(int position) {
        // ignore empty file
        String path = adapter.getItemPath(position);
        if (TextUtils.isEmpty(path)) return;

        // In MULTIPLE mode a tap toggles the row, just as a long press does. In NONE mode it opens
        // the details dialog, and any other mode ignores the tap.
        switch (adapter.getSelectionMode()) {

            case MULTIPLE:
                updateSelection(position);
                break;

            case NONE:
                // Reads the fragment's own list at the adapter's position, so the two must hold
                // rows in the same order.
                MediaItem item = items.get(position);
                // show detailed messages
                FileInfoDialog dialog = FileInfoDialog.newInstance(new FileInfoObject(
                        item.name, item.path, item.sizeText, item.dateText
                ));
                dialog.show(getFragmentManager(), FileInfoDialog.class.getName());
                break;

            default:
                break;
        }
    }

    /**
     * A long press toggles the row whatever the current mode, and it is the only route out of NONE
     * into MULTIPLE.
     */
    @Override
    public void onItemLongClick(int position) {
        // ignore empty file
        String path = adapter.getItemPath(position);
        if (TextUtils.isEmpty(path)) return;
        // select or un-select
        updateSelection(position);
    }


    // onSortSelected
    public void onSortSelected(int menuId) {
        // R.id.refresh rescans. android.R.id.button2 toggles the adapter's selection mode and
        // hides the delete button when that call returns true. The choice_ items re-sort the list.
        switch (menuId) {

            case R.id.refresh:
                loadApks();
                break;


            case android.R.id.button2:
                if (adapter.toggleSelectionMode()) {
                    hideDeleteButton();
                }
                break;

            case R.id.choice_name:
                // Sorts in place, then calls notifyDataSetChanged so that every row redraws in the
                // new order.
                Collections.sort(items, SortComparators.byApkName);
                // The enum ordinal is saved under "apks_sort", so reordering ListSortKey would
                // change the meaning of values already saved.
                PreferenceHelper.putInt(context, "apks_sort", ListSortKey.NAME.ordinal());
                adapter.notifyDataSetChanged();
                break;

            case R.id.choice_size:
                Collections.sort(items, SortComparators.byApkSizeDesc);
                PreferenceHelper.putInt(context, "apks_sort", ListSortKey.SIZE.ordinal());
                adapter.notifyDataSetChanged();
                break;

            case R.id.choice_date_modified:
                Collections.sort(items, SortComparators.byApkDateDesc);
                PreferenceHelper.putInt(context, "apks_sort", ListSortKey.DATE_MODIFIED.ordinal());
                adapter.notifyDataSetChanged();
                break;

            case R.id.choice_selected:
                Collections.sort(items, SortComparators.byApkSelectedFirst);
                PreferenceHelper.putInt(context, "apks_sort", ListSortKey.SELECTED.ordinal());
                adapter.notifyDataSetChanged();
                break;

            case R.id.choice_installed:
                Collections.sort(items, SortComparators.byApkInstalledFirst);
                PreferenceHelper.putInt(context, "apks_sort", ListSortKey.INSTALLED.ordinal());
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * Returns true only when MULTIPLE mode was active and its selection has now been cleared.
     * Otherwise nothing changes and it returns false.
     */
    public boolean exitSelectionMode() {
        if (adapter.getSelectionMode() == MatchMode.MULTIPLE) {
            clearSelection();
            return true;
        } else {
            return false;
        }
    }

    // refresh()
    public void refresh() {
        // load lists if empty
        if (adapter.isEmpty()) {
            // An empty adapter triggers a scan. A filled adapter keeps its rows and only hides the
            // empty view, so this never rescans results that are already loaded.
            loadApks();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    // onActivityCreated
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter outlives the view. If the view is rebuilt while MULTIPLE mode is active, the
        // new delete button is shown again to match.
        if (adapter.getSelectionMode() == MatchMode.MULTIPLE) {
            showDeleteButton();
        }
    }


    // onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 123, which is set on the delete dialog, is handled here.
        if (requestCode == 123) {
            DeleteResult result = data.getParcelableExtra("delete_result");
            // Result codes 30, 31 and 32 start a rescan, and any other code keeps the current
            // rows. The selection is cleared in both cases.
            switch (result.code) {
                case 30:
                case 31:
                case 32:
                    loadApks();
                    break;
                default:
                    break;
            }
            clearSelection();
        }
    }

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The context and adapter are set before super.onCreate and before any view exists. The
        // adapter receives the items list and this fragment as its item listener.
        context = getActivity();

        // init data
        items = new ArrayList<>();
        adapter = new ApkAdapter(context, items);
        adapter.setItemListener(this);

        super.onCreate(savedInstanceState);
    }

    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate
        View rootView = inflater.inflate(R.layout.pager_apks, container, false);

        // find delete button
        deleteButton = (TextView) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        // find list
        recyclerView = (MyRecyclerView) rootView.findViewById(
                android.R.id.list);
        // setHasFixedSize tells RecyclerView that item changes never resize the list view itself,
        // so it can skip relayout of the parent.
        recyclerView.setHasFixedSize(true);

        // set layout manager
        recyclerView.setLayoutManager(
                new LinearLayoutManager(context));

        // set adapter
        recyclerView.setAdapter(adapter);

        // set divider
        DividerItemDecoration divider = new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL);
        // Replaces the divider's default drawable with list_divider.
        divider.setDrawable(ContextCompat.getDrawable(
                getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        // bind empty view
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // Links the empty TextView to the list through MyRecyclerView's setEmptyView.
        recyclerView.setEmptyView(emptyView);

        return rootView;
    }

    // onDestroy
    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /*=================== getter and setter ================*/
    public TextView getEmptyView() {
        // Returns null until onCreateView has run.
        return emptyView;
    }

    /**
     * Returns the adapter created in onCreate, the same one the list displays.
     */
    public ApkAdapter getAdapter() {
        return adapter;
    }

}
