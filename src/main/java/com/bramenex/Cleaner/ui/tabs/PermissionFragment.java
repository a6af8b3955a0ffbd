/*
 * Shows permission groups in an ExpandableListView backed by PermissionGroupAdapter, which
 * PermissionScanTask fills in the background. The lifecycle methods shown never start the scan; it
 * runs only when loadPermissions or reloadIfEmpty is called, and onPause cancels a running scan.
 * Tapping a child row opens a PermissionDetailDialog for that row's subtitle.
 */
package com.bramenex.Cleaner.ui.tabs;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.IconLabel;
import com.bramenex.Cleaner.task.PermissionScanTask;
import com.bramenex.Cleaner.ui.apps.adapter.PermissionGroupAdapter;
import com.bramenex.Cleaner.ui.delete.PermissionDetailDialog;

public class PermissionFragment extends Fragment implements ExpandableListView.OnChildClickListener {
    Context context;
    AsyncTask<Void, Void, Boolean> loadTask;
    LayoutInflater inflater;
    ExpandableListView listView;
    PermissionGroupAdapter adapter;

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * The adapter is created in onCreateView, so this must be called after the view exists.
     */
    public void reloadIfEmpty() {
        if (adapter.isEmpty()) {
            loadPermissions();
        }
    }

    public PermissionGroupAdapter getAdapter() {
        return adapter;
    }

    public void loadPermissions() {
        // A scan that is still running is kept, so only one scan runs at a time.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new PermissionScanTask(this);
            loadTask.execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children are IconLabel items, and their subtitle is what the detail dialog receives.
        IconLabel info = (IconLabel) adapter.getChild(groupPosition, childPosition);
        new PermissionDetailDialog();
        PermissionDetailDialog.newInstance(info.subtitle).show(getFragmentManager(), PermissionDetailDialog.class.getName());
        // Returning false tells the list view the click was not fully handled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        inflater = LayoutInflater.from(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_permission, container, false);
        listView = (ExpandableListView) rootView.findViewById(android.R.id.list);
        // A new empty adapter is built with each view, so a recreated view needs another
        // loadPermissions to be filled.
        adapter = new PermissionGroupAdapter(context);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        return rootView;
    }

    @Override
    public void onPause() {
        // A scan cancelled on pause is not restarted on resume; a later reloadIfEmpty call starts
        // it again.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onPause();
    }
}
