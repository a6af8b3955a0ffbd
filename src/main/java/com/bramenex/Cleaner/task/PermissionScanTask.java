/*
 * Finds which non-system apps request any of a fixed set of sensitive permissions and shows them
 * grouped by permission. The constructor fills permissionDescriptions, and scanPackages runs in
 * the background, collecting apps into permissionGroups keyed by permission through
 * checkPermissions and loadAppInfo. On the UI thread showResult then adds one group for each
 * permission with at least one app, followed by its apps. Both maps are shared between the
 * background step and showResult, and nothing is shown before the scan ends.
 */
package com.bramenex.Cleaner.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.IconLabel;
import com.bramenex.Cleaner.model.StringPair;
import com.bramenex.Cleaner.ui.apps.adapter.PermissionGroupAdapter;
import com.bramenex.Cleaner.ui.tabs.PermissionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionScanTask extends AsyncTask<Void, Void, Boolean> {

    PermissionGroupAdapter adapter;
    Context context;
    /**
     * Maps a permission name to the apps requesting it, and it only gains keys that also exist in
     * permissionDescriptions.
     */
    Map<String, List<IconLabel>> permissionGroups;
    /**
     * Holds the permission names to look for and the text shown for each group.
     */
    Map<String, String> permissionDescriptions;

    public PermissionScanTask(PermissionFragment fragment) {
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        permissionGroups = new HashMap<String, List<IconLabel>>();
        permissionDescriptions = new HashMap<String, String>();
        populatePermissions();
    }

    /**
     * A package that cannot be looked up leaves pkgInfo null and adds nothing.
     */
    private void checkPermissions(PackageManager pm, String packageName) {
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            // unknown package name
        }

        if (pkgInfo != null && pkgInfo.requestedPermissions != null) {

            for (String permission : pkgInfo.requestedPermissions) {

                // Each requested permission is compared against every key, so an app lands in a
                // group only on an exact name match. For example, an app requesting both CAMERA
                // and RECORD_AUDIO is added to both groups.
                for (Map.Entry<String, String> entry : permissionDescriptions.entrySet()) {

                    if (entry.getKey().equals(permission)) {
                        IconLabel app = loadAppInfo(pm, packageName);

                        // If the icon and label cannot be loaded, the app is dropped from that
                        // group.
                        if (app != null) {

                            if (permissionGroups.containsKey(permission)) {
                                permissionGroups.get(permission).add(app);
                            } else {
                                List<IconLabel> appList = new ArrayList<IconLabel>();
                                appList.add(app);
                                permissionGroups.put(permission, appList);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the package is not found, and otherwise an IconLabel with the app's icon,
     * label text and package name.
     */
    private IconLabel loadAppInfo(PackageManager pkgManager, String packageName) {
        IconLabel app = null;

        try {
            ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName, 0);

            if (appInfo != null) {
                app = new IconLabel(appInfo.loadIcon(pkgManager), appInfo.loadLabel(
                        pkgManager).toString(), appInfo.packageName);
            }

        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
        return app;
    }

    /**
     * Ten permissions are tracked, and checkPermissions ignores any permission not listed here.
     */
    private void populatePermissions() {
        permissionDescriptions.put("android.permission.READ_SMS", "Read SMS or MMS messages");
        permissionDescriptions.put("android.permission.READ_CONTACTS", "Read your contacts");
        permissionDescriptions.put("android.permission.READ_CALL_LOG", "Read call log");
        permissionDescriptions.put("android.permission.READ_CALENDAR", "Read calendar events");
        permissionDescriptions.put("android.permission.ACCESS_COARSE_LOCATION", "Track approximate location");
        permissionDescriptions.put("android.permission.ACCESS_FINE_LOCATION", "Track precise location");
        permissionDescriptions.put("android.permission.CAMERA", "Take pictures and videos");
        permissionDescriptions.put("android.permission.RECORD_AUDIO", "Record audio");
        permissionDescriptions.put("android.permission.RECEIVE_BOOT_COMPLETED", "Run automatically at startup");
        permissionDescriptions.put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", "Read browser history");
    }

    @Override
    protected void onPreExecute() {
        // Starts from an empty group map and an empty, refreshed adapter.
        permissionGroups.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return scanInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    protected Boolean scanInBackground(Void... params) {
        scanPackages();
        return true;
    }

    public void scanPackages() {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);

        // A null list from getInstalledApplications simply yields no groups.
        if (apps != null) {
            for (ApplicationInfo app : apps) {

                if (!PackageUtils.isSystemApp(app)) {
                    checkPermissions(packageManager, app.packageName);
                }
            }
        }
    }

    protected void showResult(Boolean result) {
        // The loop walks a HashMap, so the groups do not appear in the insertion order used in
        // populatePermissions.
        Iterator iterator = permissionDescriptions.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String permission = (String) entry.getKey();

            if (permissionGroups.containsKey(permission)) {
                adapter.addGroup(new StringPair(
                        permission,
                        (String) entry.getValue()));

                List<IconLabel> children = permissionGroups.get(permission);
                adapter.addChildren(children);
            }
        }

        // The adapter is notified once, after all groups and children have been added.
        adapter.notifyDataSetChanged();
    }

}
