/*
 * Lists junk-file entries found by a JunkScanTask and lets the user inspect, sort, select and
 * delete them. The adapter and its items list are built once in onCreate and outlive the view,
 * while onCreateView wires the delete bar, list and empty view each time the view is built. A long
 * press, or a tap in multiple-selection mode, goes through updateSelection, which keeps the
 * adapter's selection mode and the delete bar in step with the selected count. Delete opens a
 * DeleteConfirmDialog aimed back at this fragment; its answer reaches onActivityResult, which may
 * rescan and then clears the selection.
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
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.JunkEntry;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.JunkScanTask;
import com.bramenex.Cleaner.ui.adapter2.JunkAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class JunkFilesFragment extends Fragment implements View.OnClickListener , JunkAdapter.JunkClickListener{
    JunkAdapter adapter;
    TextView deleteButton;
    TextView emptyView;
    Context context;
    /**
     * The same list instance the adapter was given; onItemClick reads entries from it by adapter
     * position, so both must keep the same order.
     */
    List<JunkEntry> items;
    MyRecyclerView recyclerView;
    /**
     * Latest scan, kept so a new scan, a delete or onPause can cancel it while it runs.
     */
    JunkScanTask scanTask;


    public static JunkFilesFragment newInstance() {
        return new JunkFilesFragment();
    }

    /**
     * Built here rather than in onCreateView so the entries and selection stay with the fragment
     * when its view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        items = new ArrayList<>();
        adapter = new JunkAdapter(context, items);
        adapter.setOnItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_junk_files, container, false);
        deleteButton =  (TextView) view.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        // 列表大小不随内容变化
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // 分割线
        DividerItemDecoration simpleDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        simpleDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(simpleDecoration);

        emptyView = (TextView) view.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);
        return view;
    }

    /**
     * toggleSelection returns the new selected count and total bytes. A count above zero switches
     * to MULTIPLE and labels the bar with the total, e.g. entries of 1,000,000 and 2,000,000 bytes
     * give about 3 MB; zero returns to NONE and hides the bar.
     */
    private void updateSelection(int position) {
        SizeCount selection = adapter.toggleSelection(position);
        if (selection.count > 0) {
            // 选中项>0
            if (adapter.getSelectionMode() != MatchMode.MULTIPLE) {
                adapter.setSelectionMode(MatchMode.MULTIPLE);
            }
            deleteButton.setText(getString(R.string.format_delete_size, Formatter.formatFileSize(context, selection.size)));
            showDeleteBar();
        } else {
            // 选中项==0
            if (adapter.getSelectionMode() != MatchMode.NONE) {
                adapter.setSelectionMode(MatchMode.NONE);
            }
            hideDeleteBar();
        }
        // Rebinds every row, not only the toggled one, so all of them show the new mode.
        adapter.notifyDataSetChanged();
    }

    private void stopScan() {
        cancelScan();
    }

    /**
     * The isShown check keeps the slide-in from replaying on each further toggle.
     */
    private void showDeleteBar() {
        if (!deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, true);
            deleteButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
        }
    }

    private void hideDeleteBar() {
        if (deleteButton.isShown()) {
            ViewUtils.setVisible(deleteButton, false);
        }
    }

    private void clearSelection() {
        adapter.clearSelection();
        hideDeleteBar();
    }

    /**
     * An earlier running scan is asked to stop first. The thread pool executor keeps the scan from
     * waiting behind other AsyncTasks on the default serial executor.
     */
    private void startScan() {
        cancelScan();
        scanTask = new JunkScanTask(this);
        scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Only a RUNNING task is cancelled; a null or finished task is left alone.
     */
    private void cancelScan() {
        if (scanTask != null) {
            if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
                scanTask.cancel(true);
            }
        }
    }

    /**
     * After a view rebuild while the adapter is still in multiple-selection mode, the new delete
     * bar is shown to match.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter.getSelectionMode() == MatchMode.MULTIPLE) {
            showDeleteBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code onClick gives the dialog. Result codes 30, 31 and 32 start a new
        // scan; any other code only clears the selection.
        switch (requestCode) {
            case 123:
                DeleteResult result = data.getParcelableExtra("delete_result");
                switch (result.code) {
                    case 30:
                    case 31:
                    case 32:
                        startScan();
                        break;
                }
                clearSelection();
                return;
            default:
        }
    }

    /**
     * Scanning stops before the selection is read. The queue carries the JUNK_FILES ordinal, the
     * selected count, no filter and the entries; request code 123 routes the dialog's result to
     * onActivityResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                cancelScan();
                List<DeleteObject> selectedFiles = adapter.getSelectedPaths();
                DeleteConfirmDialog dialog = DeleteConfirmDialog.newInstance(new DeleteQueue(ScanTarget.JUNK_FILES.ordinal(), selectedFiles.size(), null, selectedFiles));
                dialog.setTargetFragment(this, 123);
                dialog.show(getFragmentManager(),DeleteConfirmDialog.class.getName());
                return;
            default:
        }
    }

    /**
     * Within this class, scanning restarts only from refresh, updateEmptyView or a finished
     * delete, not on resume.
     */
    @Override
    public void onPause() {
        stopScan();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rows with an empty adapter path ignore taps and long presses. In NONE mode the tap opens a
     * FileInfoDialog built from the entry in items at that position.
     */
    @Override
    public void onItemClick(int position) {
        if (!TextUtils.isEmpty(adapter.getPath(position))) {
            switch (adapter.getSelectionMode()) {
                case MULTIPLE:
                    updateSelection(position);
                    return;
                case NONE:
                    JunkEntry item = items.get(position);
                    FileInfoDialog.newInstance(new FileInfoObject(item.fileName, item.path, item.sizeText, item.dateText))
                            .show(getFragmentManager(), FileInfoDialog.class.getName());
                    return;
                default:
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        if (!TextUtils.isEmpty(adapter.getPath(position))) {
            updateSelection(position);
        }
    }

    public JunkAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * True means the back press was used to leave multiple selection; false leaves it to the
     * caller.
     */
    public boolean handleBack() {
        if (adapter.getSelectionMode() == MatchMode.MULTIPLE) {
            clearSelection();
            return true;
        }
        return false;
    }

    /**
     * An empty adapter starts a scan rather than leaving the list empty.
     */
    public void updateEmptyView() {
        if (adapter.isEmpty()) {
            startScan();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    /**
     * Every sort key is applied with true as its second argument. button2 toggles selection mode
     * and hides the bar when toggleSelectionMode returns true.
     */
    public void onOptionSelected(int id) {
        switch (id) {
            case R.id.choice_name:
                adapter.sort(ListSortKey.NAME, true);
                return;
            case R.id.choice_size:
                adapter.sort(ListSortKey.SIZE, true);
                return;
            case R.id.choice_date_modified:
                adapter.sort(ListSortKey.DATE_MODIFIED, true);
                return;
            case R.id.choice_type:
                adapter.sort(ListSortKey.TYPE, true);
                return;
            case R.id.choice_selected:
                adapter.sort(ListSortKey.SELECTED, true);
                return;
            case android.R.id.button2:
                if (adapter.toggleSelectionMode()) {
                    hideDeleteBar();
                    return;
                }
                return;
            case R.id.refresh:
                startScan();
                return;
            default:
        }
    }

}
