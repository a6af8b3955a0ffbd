/*
 * Loads the installed user (non-system) apps into the app list adapter in the background.
 * onPreExecute clears the adapter, and scanInstalledApps publishes one CacheEntry for each app
 * that PackageUtils can load, also recording that app's size in the adapter. onProgressUpdate adds
 * each published entry on the UI thread, and onPostExecute sorts the list once every entry has
 * arrived.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.AppCacheItem;
import com.bramenex.Cleaner.model.CacheEntry;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.ui.apps.adapter.AppListAdapter;
import com.bramenex.Cleaner.ui.tabs.AppManagerFragment;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileOperations;

import java.util.ArrayList;
import java.util.List;

public class AppLoadTask extends AsyncTask<Void, CacheEntry, Boolean> {

    AppListAdapter adapter;
    PackageManager packageManager;
    Context context;
    /**
     * The fragment must already have an activity, because that activity's package manager is
     * fetched here during construction.
     */
    public AppLoadTask(AppManagerFragment fragment) {
        context = fragment.getActivity();
        adapter = fragment.getAdapter();
        packageManager = context.getPackageManager();
    }

    @Override
    protected void onPreExecute() {
        adapter.clear();
    }

    protected void onProgressUpdate(CacheEntry... values) {
        addApp(values);
    }

    protected void onPostExecute(Boolean result) {
        finishLoad(result);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return scanInstalledApps(params);
    }

    protected Boolean scanInstalledApps(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // A single PackageDetail is reused for every package, and its icon, name and sourceDir are
        // read right after each load call, before the next package is loaded into it.
        PackageDetail entry = new PackageDetail();
        boolean withTime = DeviceUtils.supportsBestDateTimePattern();
        List<String> loadedPackages = new ArrayList<String>();

        for (ApplicationInfo item : apps) {
            // Only apps without the FLAG_SYSTEM bit are listed; the other flag bits do not affect
            // the choice.
            if ((item.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String packageName = item.packageName;
                boolean success = PackageUtils.loadAppInfo(packageManager, packageName,
                        entry, false);

                // A package that fails to load is left out of both the list and the size map.
                if (success) {
                    loadedPackages.add(packageName);
                    long update = PackageUtils.getLastUpdateTime(packageManager,
                            packageName);
                    // The size is the file size of the path held in entry.sourceDir.
                    long size = FileOperations.getFileSize(entry.sourceDir);
                    CacheEntry app = new CacheEntry(entry.icon,
                            packageName, entry.name,
                            AppUtils.formatDate(update, withTime), size);
                    app.modified = update;
                    publishProgress(app);

                    adapter.putSize(packageName, new AppCacheItem(size,
                            0L,
                            AppUtils.formatFileSize(context, size)));
                }
            }
        }
        return true;
    }

    protected void finishLoad(Boolean result) {
        adapter.sortApps();
    }

    /**
     * Only the first element is used, because scanInstalledApps publishes exactly one entry per
     * call.
     */
    protected void addApp(CacheEntry... values) {
        adapter.addApp(values[0]);
    }
}
