/*
 * Lists the entries loaded by AppListLoader and lets the user remove one from the whitelist
 * through AppInfoDialog. Loading goes through the LoaderManager under id 22 and starts only when
 * refresh or handleMenuItem is called, not on creation; the loader is destroyed as soon as its
 * result arrives. Tapping a row opens the dialog in restore mode with this fragment as its target,
 * and the dialog's 101 result removes the package from WhitelistRepository and from the shown
 * list. The list object is shared with the adapter, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.bramenex.Cleaner.ui.manage;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.loader.AppListLoader;
import com.bramenex.Cleaner.model.CleanItem;
import com.bramenex.Cleaner.provider.WhitelistRepository;
import com.bramenex.Cleaner.ui.adapters.cleanup.IgnoreListAdapter;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        IgnoreListAdapter.OnItemClickListener {

    Context context;

    /**
     * Backing list handed to the adapter in onCreate. It is never replaced, only cleared and
     * refilled.
     */
    List<CleanItem> ignoredApps;
    IgnoreListAdapter adapter;

    LoaderManager loaderManager;

    MyRecyclerView recyclerView;
    TextView emptyView;

    public static IgnoreListFragment newInstance() {
        return new IgnoreListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = getActivity();
        loaderManager = getLoaderManager();
        ignoredApps = new ArrayList<>();
        adapter = new IgnoreListAdapter(context, ignoredApps);
        adapter.setItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void reloadData() {
        // restartLoader throws away an existing loader's data and loads again, whereas initLoader
        // would reuse it, so restart is chosen while a loader with id 22 still exists. Because
        // onDataLoaded destroys the loader, the init branch is the usual path.
        if (loaderManager.getLoader(22) != null) {
            loaderManager.restartLoader(22, null, this);
        } else {
            loaderManager.initLoader(22, null, this);
        }
    }

    public void refresh() {
        reloadData();
    }

    /**
     * Only button2 is handled; any other id is ignored.
     */
    public void handleMenuItem(int menuId) {
        switch (menuId) {
            case android.R.id.button2:
                reloadData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: app info dialog, 101: remove the package from the ignore list
        if (requestCode == 1000
                && resultCode == 101) {
            // Only the first row with this package is removed. The repository entry is removed
            // even if no row matches.
            String packageName = data.getStringExtra("package");

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            WhitelistRepository.removeEntry(context.getContentResolver(), packageName);

            for (int i = 0; i < ignoredApps.size(); i++) {
                CleanItem ci = ignoredApps.get(i);
                if (TextUtils.equals(ci.packageName, packageName)) {
                    ignoredApps.remove(i);
                    adapter.notifyDataSetChanged();
                    // Once the last row is gone, the empty view's text switches to the no-data
                    // message.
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
        // Passing false opens the dialog in restore mode, so its action returns 101, which
        // onActivityResult handles under request code 1000.
        AppInfoDialog appInfoDialog = AppInfoDialog.newInstance(ignoredApps.get(position).packageName, false);
        appInfoDialog.setTargetFragment(this, 1000);
        appInfoDialog.show(getFragmentManager(), AppInfoDialog.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_ignore_list, container, false);

        recyclerView = (MyRecyclerView) view.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        DividerItemDecoration decoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);

        emptyView = (TextView) view.findViewById(android.R.id.empty);
        recyclerView.setEmptyView(emptyView);

        return view;
    }

    @Override
    public Loader<List<CleanItem>> onCreateLoader(int id, Bundle args) {
        // This touches emptyView, so loading must not start before onCreateView has run.
        emptyView.setText(R.string.loading);
        return new AppListLoader(context);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // This is a raw-typed callback, so the data is cast to the list type produced by the
        // loader from onCreateLoader.
        onDataLoaded(loader, (List) data);
    }

    public void onDataLoaded(Loader<List<CleanItem>> loader, List<CleanItem> data) {
        // Destroying the loader sends later reloads through initLoader, so no cached result is
        // delivered again.
        loaderManager.destroyLoader(22);
        ignoredApps.clear();
        ignoredApps.addAll(data);
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.no_data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

}
