/*
 * Shows recommended apps from a FeaturedRequest in a RecyclerView, leaving out any package already
 * installed on the device, and opens the market page for a tapped row. onCreate builds the adapter
 * and the request and registers this fragment as listener for both. onActivityCreated first
 * snapshots the installed package names and then starts the request, so the filter set is filled
 * before onResponse reads it.
 */
package com.bramenex.Cleaner.ui.tabs;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.bean.FeaturedResponse;
import com.bramenex.Cleaner.bean.FeaturedResponseEntry;
import com.bramenex.Cleaner.model.FeaturedApp;
import com.bramenex.Cleaner.model.SectionTypes;
import com.bramenex.Cleaner.network.FeaturedRequest;
import com.bramenex.Cleaner.ui.apps.adapter.FeaturedAdapter;
import com.bramenex.Cleaner.ui.widget.MyRecyclerView;
import com.bramenex.Cleaner.util.IntentUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeaturedFragment extends Fragment implements View.OnClickListener, FeaturedRequest.FeaturedListener, FeaturedAdapter.FeaturedItemListener {
    Context context;
    FeaturedAdapter adapter;
    MyRecyclerView recyclerView;
    TextView emptyView;
    FeaturedRequest loader;
    List<FeaturedApp> items;
    /**
     * Package names installed when the fragment's activity was created; entries in this set are
     * dropped from the response.
     */
    Set<String> installedPackages = new HashSet<>();

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    private void loadInstalledPackages() {
        // Cleared first so a second call rebuilds the set instead of only adding to it.
        installedPackages.clear();
        PackageManager pm = context.getPackageManager();
        // Flag 0 lists every installed application without extra metadata; only package names are
        // kept.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            installedPackages.add(app.packageName);
        }
    }

    private void loadFeatured() {
        // Cancels any outstanding request first, so only one response fills the list at a time.
        stopLoader();
        loader.request("more", 0);
    }

    private void stopLoader() {
        if (loader != null) {
            loader.cancelRequests();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInstalledPackages();
        loadFeatured();
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so no response arrives after the fragment is destroyed.
        stopLoader();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.context = getActivity();
        items = new ArrayList<>();
        this.adapter = new FeaturedAdapter(context, items);
        this.adapter.setItemListener(this);
        loader = new FeaturedRequest(context, SectionTypes.FEATURED);
        loader.setListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pager_featured, container, false);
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

    @Override
    public void onItemClick(int position) {
        // Looks up the row in items, the list given to the adapter when it was created.
        IntentUtils.openMarket(context, items.get(position).packageName);
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onResponse(FeaturedResponse response) {
        // Clearing before filling keeps a second response from doubling the rows.
        adapter.clear();
        // Only a positive status fills the list; otherwise the adapter stays cleared.
        if (response.status > 0) {
            if (response.entries.size() == 0) {
                // An empty entry list sets the empty view to the no-data message; if every entry
                // is filtered as installed, the list is also empty but that text is left as it
                // was.
                emptyView.setText(R.string.no_data);
            } else {
                for (FeaturedResponseEntry item : response.entries) {
                    if (!installedPackages.contains(item.p)) {
                        adapter.addItem(new FeaturedApp(item.p, item.t, item.d, item.s, item.i));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onMenuSelected(int itemId) {
    }

    public void onPageVisible() {
    }
}
