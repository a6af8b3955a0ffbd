/*
 * Estimates how much memory could be freed by stopping the running apps that host services, and
 * fills the process list with them. calculateReleasable first builds a set of packages to leave
 * out and sums memory per package over distinct service processes. It then publishes one AppItem
 * for each package it can load, and addItem adds each item on the UI thread. showResult sorts,
 * stores the total and shows it in the free_up text, while showCancelled only shows a cancelled
 * message.
 */
package com.bramenex.Cleaner.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.common.ProcessMemory;
import com.bramenex.Cleaner.model.AppItem;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.provider.WhitelistRepository;
import com.bramenex.Cleaner.ui.adapters.cleanup.ProcessListAdapter;
import com.bramenex.Cleaner.ui.manage.RunningAppsFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunningAppsTask extends AsyncTask<Void, AppItem, Long> {
    /**
     * Packages never listed: the home app, the input method and the whitelist entries.
     */
    HashSet<String> ignoredPackages;
    ActivityManager activityManager;
    ProcessListAdapter adapter;
    TextView statusView;
    TextView hintView;

    Context context;

    public RunningAppsTask(RunningAppsFragment fragment) {
        context = fragment.getActivity();
        ignoredPackages = new HashSet<String>();
        activityManager = fragment.getActivityManager();
        adapter = fragment.getAdapter();
        statusView = fragment.getFreeUpView();
        hintView = fragment.getEmptyView();
    }

    @Override
    protected Long doInBackground(Void... params) {
        return calculateReleasable(params);
    }

    @Override
    protected void onPreExecute() {
        adapter.setLoading(true);
        adapter.clear();
        statusView.setText(R.string.calculating);
        hintView.setText(R.string.loading);
    }

    @Override
    protected void onCancelled(Long totalSize) {
        showCancelled(totalSize);
    }

    @Override
    protected void onProgressUpdate(AppItem... values) {
        addItem(values);
    }

    @Override
    protected void onPostExecute(Long totalSize) {
        showResult(totalSize);
    }

    protected void showCancelled(Long totalSize) {
        hintView.setText(R.string.operation_cancelled_by_user);
        adapter.setLoading(false);
    }

    protected void addItem(AppItem... values) {
        adapter.addItem(values[0]);
    }

    protected Long calculateReleasable(Void... params) {
        ignoredPackages.add(DeviceInfo.getHomePackage(context));
        ignoredPackages.add(DeviceInfo.getInputMethodPackage(context));
        ignoredPackages.addAll(WhitelistRepository
                .getPackageNames(context.getContentResolver()));
        // At most 10000 services are returned.
        List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(10000);
        Set<Integer> pids = new HashSet<Integer>();
        Set<String> packageSet = new HashSet<String>();
        Map<String, Long> memoryByPackage = new HashMap<String, Long>();
        long totalSize = 0;

        for (ActivityManager.RunningServiceInfo service : services) {
            String packageName = service.service.getPackageName();

            // Each pid is counted only once, so a process hosting several services adds its memory
            // a single time.
            if (!pids.contains(service.pid) && !ignoredPackages.contains(packageName)) {
                packageSet.add(packageName);
                if (memoryByPackage.containsKey(packageName)) {
                    // Memory from different processes of the same package is summed, with each
                    // reading multiplied by 1024. Two processes reading 2048 and 1024 store
                    // 3,145,728 for the package.
                    memoryByPackage.put(
                            packageName,
                            memoryByPackage.get(packageName)
                                    + ProcessMemory.getPrivateDirtyKb(
                                            activityManager, service.pid) * 1024);
                } else {
                    memoryByPackage
                            .put(packageName,
                                    ProcessMemory.getPrivateDirtyKb(
                                            activityManager, service.pid) * 1024);
                }
                pids.add(service.pid);
            }
        }

        Iterator<String> pkgIterator = packageSet.iterator();
        PackageDetail detail;
        while (pkgIterator.hasNext()) {
            String pkg = pkgIterator.next();
            detail = new PackageDetail();
            // A package whose info cannot be loaded is left out of the list, and its memory is not
            // added to totalSize.
            boolean success = PackageUtils.loadAppInfo(context.getPackageManager(),
                    pkg, detail, false);
            
            if (success && detail != null) {
                long size = 0;
                // Every package in packageSet also has an entry here, since both are filled in the
                // same branch, and the default of 0 covers any other case.
                if (memoryByPackage.containsKey(pkg)) {
                    size = memoryByPackage.get(pkg);
                }
                totalSize += size;

                publishProgress(new AppItem(pkg, detail.name,
                        Formatter.formatShortFileSize(context, size),
                        detail.icon, size));
            }
        }

        // calculateReleasable never checks isCancelled, so a cancelled run still finishes both
        // loops before onCancelled is called.
        return totalSize;
    }

    protected void showResult(Long totalSize) {
        adapter.sort();
        adapter.setLoading(false);
        adapter.setTotalSize(totalSize);
        statusView.setText(context.getString(R.string.free_up,
                AppUtils.formatFileSize(context, totalSize)));

        // The hint text changes only when nothing was listed, and otherwise it keeps the loading
        // text set in onPreExecute.
        if (adapter.isEmpty()) {
            hintView.setText(R.string.no_data);
        }
    }
}
