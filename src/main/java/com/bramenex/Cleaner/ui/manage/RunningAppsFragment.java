/*
 * Shows running apps, with a free-up button that kills the background processes of each listed app
 * and then reloads. A RunningAppsTask built with this fragment does the loading, and the fragment
 * exposes its ActivityManager, adapter and text views through public getters. Loading starts in
 * onActivityCreated only when the adapter is empty, and again after refresh, a menu refresh or a
 * free-up; onDestroy cancels a running task. Tapping a row opens AppInfoDialog in ignore mode, and
 * its 100 result adds the package to WhitelistRepository and removes it from the list and from the
 * adapter's total size.
 */
package com.bramenex.Cleaner.ui.manage;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.AppItem;
import com.bramenex.Cleaner.model.CleanItem;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.provider.WhitelistRepository;
import com.bramenex.Cleaner.task.RunningAppsTask;
import com.bramenex.Cleaner.ui.adapters.cleanup.ProcessListAdapter;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;
import com.bramenex.Cleaner.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsFragment extends Fragment implements View.OnClickListener,
        ProcessListAdapter.OnItemClickListener {

    Context context;
    /**
     * Obtained once in onCreate. Calling killBackgroundProcesses through it needs the
     * KILL_BACKGROUND_PROCESSES permission.
     */
    ActivityManager activityManager;

    /**
     * Shared with the adapter, so edits are made in place and followed by notifyDataSetChanged.
     */
    List<AppItem> runningApps;
    ProcessListAdapter adapter;

    /**
     * Kept so that onDestroy can cancel it; each startLoading that passes its check replaces it.
     */
    RunningAppsTask loadTask;

    MyRecyclerView recyclerView;
    TextView freeUpView, emptyView;

    public static RunningAppsFragment newInstance() {
        return new RunningAppsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        runningApps = new ArrayList<>();
        adapter = new ProcessListAdapter(context, runningApps);
        adapter.setItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter outlives the view, so when the view is rebuilt with rows already present, no
        // reload happens.
        if (adapter.isEmpty()) {
            startLoading();
        }
    }

    private void killBackgroundProcess(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }

    private void startLoading() {
        // While adapter.isLoading() is true, refresh, menu refresh and free-up all skip reloading.
        if (!adapter.isLoading()) {
            // The stored int is an ordinal of SortOrder and defaults to SIZE. A value outside the
            // enum's range would throw on the next line.
            int ordinal = PreferenceHelper.getInt(context, "memory_cleanup_sort", ModelTypes.SortOrder.SIZE.ordinal());
            ModelTypes.SortOrder sortOrder = ModelTypes.SortOrder.values()[ordinal];
            // Applies the saved order before loading; the sort choices in handleMenuItem pass true
            // instead.
            adapter.setSortOrder(sortOrder, false);
            loadTask = new RunningAppsTask(this);
            loadTask.execute();
        }
    }

    private void cancelLoading() {
        // Only a task that is still running is cancelled; passing true lets the cancel interrupt
        // its worker thread.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public ProcessListAdapter getAdapter() {
        return adapter;
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public TextView getFreeUpView() {
        return freeUpView;
    }

    /**
     * Both sort choices and both refresh ids are handled; any other id does nothing.
     */
    public void handleMenuItem(int menuId) {
        switch (menuId) {
            case R.id.choice_name:
                adapter.setSortOrder(ModelTypes.SortOrder.NAME, true);
                break;
            case R.id.choice_size:
                adapter.setSortOrder(ModelTypes.SortOrder.SIZE, true);
                break;
            case android.R.id.button2:
            case R.id.refresh:
                startLoading();
                break;
        }
    }

    public void refresh() {
        startLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: app info dialog, 100: add the package to the ignore list
        if (requestCode == 1000
                && resultCode == 100) {
            String packageName = data.getStringExtra("package");

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // The whitelist is written first, so the package is recorded as ignored even if it is
            // not in the current list.
            WhitelistRepository.insertEntry(context.getContentResolver(), new CleanItem(packageName, 2));

            for (int i = 0; i < runningApps.size(); i++) {
                AppItem ai = runningApps.get(i);
                if (TextUtils.equals(ai.packageName, packageName)) {
                    // The removed app's size comes off the total shown on the free-up button. For
                    // a total of 300 MB and an app of 120 MB, the button then reads 180 MB.
                    long totalSize = adapter.getTotalSize() - ai.size;
                    adapter.setTotalSize(totalSize);
                    freeUpView.setText(context.getString(R.string.free_up, AppUtils.formatFileSize(context, totalSize)));
                    runningApps.remove(i);
                    adapter.notifyDataSetChanged();
                    if (adapter.isEmpty()) {
                        emptyView.setText(R.string.no_data);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onItemClick(int position) {
        // Passing true opens the dialog in ignore mode, so its action returns 100.
        AppInfoDialog appInfoDialog = AppInfoDialog.newInstance(runningApps.get(position).packageName, true);
        appInfoDialog.setTargetFragment(this, 1000);
        appInfoDialog.show(getFragmentManager(), AppInfoDialog.class.getName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.free_up:
                // Each listed package is asked to stop its background processes before the list is
                // reloaded.
                for (AppItem ai : runningApps) {
                    killBackgroundProcess(ai.packageName);
                }
                Toast.makeText(context, R.string.memory_cleaned_up, Toast.LENGTH_SHORT).show();
                startLoading();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_running_apps, container, false);

        freeUpView = (TextView) view.findViewById(R.id.free_up);
        freeUpView.setOnClickListener(this);

        recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.list_divider));
        recyclerView.addItemDecoration(decoration);

        emptyView = (TextView) view.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops a load that is still running when the fragment goes away.
        cancelLoading();
        super.onDestroy();
    }

}
