/*
 * Lists documents found by a background scan and supports viewing details, multi-selection,
 * sorting and deletion. The adapter forwards row taps and long presses here, and updateSelection
 * keeps the selection mode and the delete button aligned with the adapter's totals. The running
 * scan task is held in loadTask so that onPause can cancel it. Deletes pass through a confirmation
 * dialog with request code 123, whose result in onActivityResult may start a new scan and always
 * clears the selection.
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
import com.bramenex.Cleaner.model.DocumentItem;
import com.bramenex.Cleaner.model.FileInfoObject;
import com.bramenex.Cleaner.model.ModelTypes.ListSortKey;
import com.bramenex.Cleaner.model.ModelTypes.MatchMode;
import com.bramenex.Cleaner.model.ModelTypes.ScanTarget;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.DocumentScanTask;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.delete.DeleteConfirmDialog;
import com.bramenex.Cleaner.ui.delete.FileInfoDialog;
import com.bramenex.Cleaner.ui.adapter2.DocAdapter;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DocumentListFragment extends Fragment implements
        View.OnClickListener,
        DocAdapter.DocItemListener {

    /**
     * Taken from getActivity() in onCreate, and null before that.
     */
    Context context;
    /**
     * The view fields are filled in onCreateView, so code that uses them must run after it.
     */
    MyRecyclerView recyclerView;
    TextView emptyView;
    TextView deleteButton;

    /**
     * The list given to the adapter; onItemClick reads rows from it by adapter position.
     */
    List<DocumentItem> items;
    DocAdapter adapter;
    // async task
    DocumentScanTask loadTask;

    /**
     * Toggles a row using the adapter's returned count and size. The first selected row, giving
     * count 1, moves NONE to MULTIPLE and labels the button with the size. Clearing the last
     * selected row, giving count 0, returns to NONE and hides the button.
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

    /**
     * Cancels only a task in the RUNNING state; a pending or finished task is left alone. Passing
     * true allows the worker thread to be interrupted.
     */
    private void cancelLoading() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
            loadTask.cancel(true);
    }

    /**
     * The isShown test keeps the slide-in animation from restarting while the button is already on
     * screen.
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
     * Called from exitSelectionMode and onActivityResult so both end with the button hidden.
     */
    private void clearSelection() {
        adapter.clearSelection();
        hideDeleteButton();
    }

    private void loadDocuments() {
        // The task is saved before it starts, so cancelLoading can find it from the moment it runs
        // on the shared thread pool.
        loadTask = new DocumentScanTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public static DocumentListFragment newInstance() {
        return new DocumentListFragment();
    }

    /*===================== interface methods ===============*/
    // OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.delete:

                // The queue wraps the selected entries and their count. Request code 123 ties the
                // dialog's reply to onActivityResult.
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

        // In MULTIPLE mode a tap toggles selection. In NONE mode it shows the file details dialog,
        // and other modes ignore it.
        switch (adapter.getSelectionMode()) {

            case MULTIPLE:
                updateSelection(position);
                break;

            case NONE:
                // Uses the adapter position as an index into the fragment's list, relying on
                // matching order between the two.
                DocumentItem item = items.get(position);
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
     * Long press toggles the row in any mode; it is the entry point into MULTIPLE selection.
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
        // Refresh starts a new scan, and android.R.id.button2 toggles the mode and hides the
        // button when the toggle returns true. The choice_ items hand a ListSortKey to the
        // adapter's saveSortOrder, which does the sorting.
        switch (menuId) {

            case R.id.refresh:
                loadDocuments();
                break;

            case android.R.id.button2:
                if (adapter.toggleSelectionMode()) {
                    hideDeleteButton();
                }
                break;

            case R.id.choice_date_modified:
                adapter.saveSortOrder(ListSortKey.DATE_MODIFIED, true);
                break;

            case R.id.choice_name:
                adapter.saveSortOrder(ListSortKey.NAME, true);
                break;

            case R.id.choice_size:
                adapter.saveSortOrder(ListSortKey.SIZE, true);
                break;

            case R.id.choice_type:
                adapter.saveSortOrder(ListSortKey.TYPE, true);
                break;

            case R.id.choice_selected:
                adapter.saveSortOrder(ListSortKey.SELECTED, true);
                break;
        }
    }


    // leaves multiple selection mode if active
    public boolean exitSelectionMode() {
        // Returns true only when MULTIPLE mode was active and has now been cleared, and false with
        // nothing changed otherwise.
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
            // An empty adapter starts a scan. A populated one keeps its rows and only hides the
            // empty view.
            loadDocuments();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    // onActivityCreated
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Since the adapter lives across view recreation, an active MULTIPLE selection has its
        // delete button restored on the new view.
        if (adapter.getSelectionMode() == MatchMode.MULTIPLE) {
            showDeleteButton();
        }
    }

    // onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to the code set on the delete confirmation dialog.
        if (requestCode == 123) {
            DeleteResult result = data.getParcelableExtra("delete_result");
            // Codes 30, 31 and 32 trigger a fresh scan, and other codes keep the current list. The
            // selection is cleared whatever the code.
            switch (result.code) {
                case 30:
                case 31:
                case 32:
                    loadDocuments();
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

        // The adapter and list exist from onCreate onward, before any view, and the adapter
        // reports row events to this fragment.
        context = getActivity();

        // init data
        items = new ArrayList<>();
        adapter = new DocAdapter(context, items);
        adapter.setItemListener(this);

        super.onCreate(savedInstanceState);
    }

    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate
        View rootView = inflater.inflate(R.layout.pager_documents, container, false);

        // find delete button
        deleteButton = (TextView) rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        // find list
        recyclerView = (MyRecyclerView) rootView.findViewById(
                android.R.id.list);
        // Declares that adapter changes never alter the list's own size, letting RecyclerView skip
        // relayout of its parent.
        recyclerView.setHasFixedSize(true);

        // set layout manager
        recyclerView.setLayoutManager(
                new LinearLayoutManager(context));

        // set adapter
        recyclerView.setAdapter(adapter);

        // set divider
        DividerItemDecoration divider = new DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL);
        // Swaps in the list_divider drawable for the vertical divider.
        divider.setDrawable(ContextCompat.getDrawable(
                getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);

        // bind empty view
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // MyRecyclerView is given the empty TextView from pager_documents.
        recyclerView.setEmptyView(emptyView);

        return rootView;
    }

    // onPause
    @Override
    public void onPause() {
        // Stops a running scan whenever the fragment pauses; refresh or the refresh menu item must
        // start a new one afterwards.
        cancelLoading();
        super.onPause();
    }


    /*=================== getter and setter ================*/
    public TextView getEmptyView() {
        // Null before onCreateView inflates the layout.
        return emptyView;
    }

    public DocAdapter getAdapter() {
        // The adapter created in onCreate and attached to the list.
        return adapter;
    }
}
