/*
 * Lists installed apps in a RecyclerView through AppListAdapter, fills it with AppLoadTask, and
 * keeps it in step with package add and remove broadcasts while the fragment is resumed. A long
 * press or a press in multi-select mode toggles a row, and a footer button then shows the selected
 * total size or count and starts an uninstall for each selected package. The apps list is created
 * in onCreate and handed to the adapter; removeApp and addApp edit that list and then ask the
 * adapter to redraw or re-sort it.
 */
package com.bramenex.Cleaner.ui.tabs;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.bramenex.Cleaner.common.PackageUtils;
import com.bramenex.Cleaner.model.AppCacheItem;
import com.bramenex.Cleaner.model.CacheEntry;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.PackageDetail;
import com.bramenex.Cleaner.model.SizeCount;
import com.bramenex.Cleaner.task.AppLoadTask;
import com.bramenex.Cleaner.ui.apps.adapter.AppListAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.util.DeviceUtils;
import com.bramenex.Cleaner.util.FileOperations;
import com.bramenex.Cleaner.provider.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class AppManagerFragment extends Fragment implements View.OnClickListener, AppListAdapter.AppItemListener {
    Context context;
    AppListAdapter adapter;
    MyRecyclerView recyclerView;
    TextView emptyView;
    TextView uninstallButton;
    AppLoadTask loadTask;
    PackageReceiver packageReceiver;
    List<CacheEntry> apps;

    /**
     * Builds a row for one package, or returns null when PackageUtils.loadAppInfo reports failure.
     * The size is the file size of the package's sourceDir, and the last update time is kept both
     * as a formatted date string and raw in modified.
     */
    public static CacheEntry createAppItem(PackageManager packageManager, boolean useShortFormat, String packageName) {
        CacheEntry entry = null;
        PackageDetail detail = new PackageDetail();
        if (PackageUtils.loadAppInfo(packageManager, packageName, detail, false)) {
            long updateTime = PackageUtils.getLastUpdateTime(packageManager, packageName);
            entry = new CacheEntry(detail.icon, detail.packageName, detail.name, AppUtils.formatDate(updateTime, useShortFormat), FileOperations.getFileSize(detail.sourceDir));
            entry.modified = updateTime;
        }
        return entry;
    }

    /**
     * Removes every entry whose packageName matches, duplicates included. Clearing the selection
     * afterwards keeps the footer from showing a total that includes a removed app.
     */
    private void removeApp(String packageName) {
        int i = 0;
        while (i < this.apps.size()) {
            if (TextUtils.equals(this.apps.get(i).packageName, packageName)) {
                // The post-decrement cancels the i++ below, so the element that shifts into slot i
                // is checked too; with [a, b, b] and b removed, index 1 is tested twice and both b
                // entries go.
                this.apps.remove(i--);
            }
            i++;
        }
        this.resetSelection();
        this.adapter.notifyDataSetChanged();
    }

    private void addApp(String packageName) {
        // A null result, such as a package whose info can't be loaded, adds nothing, but the list
        // is still re-sorted.
        CacheEntry newApp = createAppItem(context.getPackageManager(), DeviceUtils.supportsBestDateTimePattern(), packageName);
        if (newApp != null) {
            apps.add(newApp);
            // Seeds the adapter's size cache from the APK file size so the new row shows a size
            // without a full reload.
            adapter.putSize(packageName, new AppCacheItem(newApp.size, 0L, AppUtils.formatFileSize(context, newApp.size)));
        }
        adapter.sortApps();
    }

    public static AppManagerFragment newInstance() {
        return new AppManagerFragment();
    }

    /**
     * The adapter's toggleItem returns the count and total size of the current selection. A
     * non-zero count switches the adapter to MULTIPLE, so later plain taps toggle rows in
     * onItemClick instead of opening app settings.
     */
    private void updateSelection(int position) {
        SizeCount sizeCount = adapter.toggleItem(position);
        if (sizeCount.count > 0) {
            if (adapter.getSelectionMode() != ModelTypes.MatchMode.MULTIPLE) {
                adapter.setSelectionMode(ModelTypes.MatchMode.MULTIPLE);
            }
            // A selection whose total size is 0 shows the item count instead, for example
            // "uninstall 2" rather than "uninstall 0 B".
            if (sizeCount.size > 0) {
                uninstallButton.setText(getString(R.string.format_uninstall_size, Formatter.formatFileSize(context, sizeCount.size)));
            } else {
                uninstallButton.setText(getString(R.string.format_uninstall_count, sizeCount.count));
            }
            showFooter();
        } else {
            // Deselecting the last item clears the selection and hides the footer.
            resetSelection();
        }
        adapter.notifyDataSetChanged();
    }

    private boolean isFooterShown() {
        return uninstallButton.isShown();
    }

    private void hideFooter() {
        ViewUtils.setVisible(uninstallButton, false);
    }

    private void showFooter() {
        // The slide-in plays only on the change from hidden to shown, so toggling more rows while
        // the footer is visible doesn't replay it.
        if (!uninstallButton.isShown()) {
            ViewUtils.setVisible(uninstallButton, true);
            uninstallButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_top));
        }
    }

    private void resetSelection() {
        adapter.clearSelection();
        hideFooter();
    }

    private void startLoading() {
        // A task that is still running is left alone, so repeated refresh requests never start two
        // loads at once.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The sort key is stored as an AppSortKey ordinal with NAME as the default, so the
            // stored value must be a valid index into values().
            int sortOrdinal = PreferenceHelper.getInt(context, "app_manager_sort", ModelTypes.AppSortKey.NAME.ordinal());
            ModelTypes.AppSortKey sortKey = ModelTypes.AppSortKey.values()[sortOrdinal];
            adapter.setSortOrder(sortKey, false);
            loadTask = new AppLoadTask(this);
            loadTask.execute();
        }
    }

    private void cancelLoading() {
        // Only a running task is cancelled; true allows its worker thread to be interrupted.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so emptyView already exists when refreshIfEmpty touches it.
        refreshIfEmpty();
    }

    @Override
    public void onDestroy() {
        cancelLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The receiver is registered only between onResume and onPause, so package broadcasts sent
        // while paused never reach the list; the refresh menu item reloads it.
        unregisterPackageReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        registerPackageReceiver();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uninstall:
                // Selection is not cleared here; when an uninstall completes, the PACKAGE_REMOVED
                // broadcast reaches removeApp, which resets it.
                for (String packageName : this.adapter.getSelectedPackages()) {
                    PackageUtils.uninstallPackage(this.context, packageName);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        // The list and adapter are built before any view exists, so loaded data survives the view
        // being recreated.
        apps = new ArrayList<>();
        adapter = new AppListAdapter(context, apps);
        adapter.setItemListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_app_manager, container, false);
        uninstallButton = (TextView) rootView.findViewById(R.id.uninstall);
        uninstallButton.setOnClickListener(this);
        recyclerView = (MyRecyclerView) rootView.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);
        return rootView;
    }

    public AppListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns true, consuming the back press, only when the footer is visible, which is how an
     * active selection shows; otherwise the caller handles back itself.
     */
    public boolean handleBack() {
        boolean handled = false;
        if (isFooterShown()) {
            adapter.clearSelection();
            hideFooter();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemClick(int position) {
        String packageName = adapter.getPackageName(position);
        // Rows without a package name are ignored.
        if (!TextUtils.isEmpty(packageName)) {
            switch (this.adapter.getSelectionMode()) {
                case NONE:
                    // NONE opens the app's system settings; MULTIPLE toggles the row; any other
                    // mode does nothing.
                    PackageUtils.openAppSettings(this.context, packageName);
                    return;
                case MULTIPLE:
                    updateSelection(position);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press starts or extends a selection from any mode, because updateSelection
        // switches to MULTIPLE.
        if (!TextUtils.isEmpty(adapter.getPackageName(position))) {
            updateSelection(position);
        }
    }

    public void onMenuSelected(int itemId) {
        switch (itemId) {
            case android.R.id.button2:
                // The footer is hidden only when toggleSelectionMode returns true.
                if (adapter.toggleSelectionMode()) {
                    hideFooter();
                    return;
                }
                return;
            case R.id.choice_name:
                // Menu sort choices pass true to setSortOrder, whereas startLoading passes false
                // when applying the saved key.
                adapter.setSortOrder(ModelTypes.AppSortKey.NAME, true);
                return;
            case R.id.choice_size:
                adapter.setSortOrder(ModelTypes.AppSortKey.TOTAL_SIZE, true);
                return;
            case R.id.refresh:
                startLoading();
                return;
            case R.id.choice_selected:
                adapter.setSortOrder(ModelTypes.AppSortKey.SELECTED, true);
                return;
            case R.id.choice_date_modified:
                adapter.setSortOrder(ModelTypes.AppSortKey.DATETIME, true);
                return;
            default:
                return;
        }
    }

    public void refreshIfEmpty() {
        if (adapter.isEmpty()) {
            startLoading();
        } else {
            // With data already present, the empty view is hidden instead of reloading.
            emptyView.setVisibility(View.GONE);
        }
    }

    public void registerPackageReceiver() {
        // The null check makes repeated calls harmless, and unregisterPackageReceiver resets the
        // field so the next onResume registers a fresh receiver.
        if (packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            packageReceiver.register();
        }
    }

    public void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            packageReceiver.unregister();
            packageReceiver = null;
        }
    }

    private class PackageReceiver extends BroadcastReceiver {
        void register() {
            // Package broadcasts carry a package: URI, so the filter must declare that data scheme
            // or none of these actions match.
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addAction("android.intent.action.PACKAGE_CHANGED");
            filter.addDataScheme("package");
            // Uses the fragment's context captured in onCreate, the same one unregister uses.
            context.registerReceiver(this, filter);
        }

        void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName;
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // For a package: URI, the scheme-specific part is the package name itself.
                packageName = intent.getData().getEncodedSchemeSpecificPart();
                addApp(packageName);
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                packageName = intent.getData().getEncodedSchemeSpecificPart();
                removeApp(packageName);
            } else if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                intent.getData().getEncodedSchemeSpecificPart();
            }
        }
    }
}
