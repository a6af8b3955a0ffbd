/*
 * Builds, off the main thread, a list of apps: the home launcher and the current input method
 * first, each with type 1, then every stored whitelist entry with type 2. Each candidate is
 * resolved through PackageUtils.loadAppInfo into a fresh PackageDetail, and only ones that resolve
 * are listed. Starting the loader always forces a new load, so results are never reused between
 * starts.
 */
package com.bramenex.Cleaner.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.CleanItem;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.provider.WhitelistRepository;
import com.bramenex.Cleaner.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader extends AsyncTaskLoader {

    Context context;

    public AppListLoader(Context context) {
        super(context);
        this.context = context;
    }

    public List<CleanItem> loadInstalledItems() {

        List<CleanItem> dataList = new ArrayList<CleanItem>();
        PackageManager pm = this.context.getPackageManager();

        PackageDetail detail;
        detail = new PackageDetail();
        if (PackageUtils.loadAppInfo(pm, DeviceInfo.getHomePackage(context), detail, false)) {
            dataList.add(new CleanItem(detail.icon, detail.packageName, detail.name, 1));
        }

        // A new PackageDetail for each lookup, so a failed lookup cannot reuse fields filled in
        // for the previous package.
        detail = new PackageDetail();
        if (PackageUtils.loadAppInfo(pm, DeviceInfo.getInputMethodPackage(context), detail, false)) {
            dataList.add(new CleanItem(detail.icon, detail.packageName, detail.name, 1));
        }

        // Stored entries whose package is no longer installed are removed
        for (CleanItem item : WhitelistRepository.getEntries(context.getContentResolver())) {
            detail = new PackageDetail();
            if (PackageUtils.loadAppInfo(pm, item.packageName, detail, false)) {
                dataList.add(
                        new CleanItem(detail.icon, detail.packageName, detail.name, 2));
            } else {
                // This deletes from the repository during the background load, so the store
                // changes even if the loader's result is discarded.
                WhitelistRepository.removeEntry(context.getContentResolver(), item.packageName);
            }
        }
        return dataList;
    }

    @Override
    public Object loadInBackground() {
        return loadInstalledItems();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
