/*
 * Shows a storage overview: used and total space for internal storage and, when a card is present,
 * for secondary storage, as progress bars and text, above a grid of eight fixed cleaning
 * categories and a native ad. onCreate builds the empty item list and its adapter, and
 * onCreateView binds them to the grid. onActivityCreated then calls refresh, which fills the usage
 * views, rebuilds the list, starts a MediaSizeTask on the thread pool and requests an ad. The task
 * is built with this fragment, whose getTabItems and getAdapter expose the list and adapter, and
 * onPause cancels it while it runs. Tapping a category asks StorageManagerActivity to select that
 * category's tab.
 */
package com.bramenex.Cleaner.ui.category;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.AdHolder;
import com.bramenex.Cleaner.model.CategoryItem;
import com.bramenex.Cleaner.model.ModelTypes.CleanCategory;
import com.bramenex.Cleaner.model.FileEntry;
import com.bramenex.Cleaner.task.MediaSizeTask;
import com.bramenex.Cleaner.ui.activities.StorageManagerActivity;
import com.bramenex.Cleaner.ui.adapter2.CategoryAdapter;
import com.bramenex.Cleaner.ui.common.UniformSpacingDecoration;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.widget.GridRecyclerView;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.storage.ExternalStorage;
import com.bramenex.Cleaner.storage.SecondaryStorage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends Fragment implements CategoryAdapter.CategoryItemListener {
    NativeExpressAdView adView;
    GridRecyclerView recyclerView;
    ProgressBar internalProgress;
    ProgressBar sdCardProgress;
    MediaSizeTask loadTask;
    TextView internalSummary;
    TextView sdCardSummary;
    View sdCardLayout;
    CategoryAdapter adapter;
    Context context;
    /**
     * The same list object is handed to the adapter in onCreate, and loadData clears and refills
     * it in place before calling notifyDataSetChanged.
     */
    List<CategoryItem> tabItems;
    /**
     * Set from the "sx" argument in onCreate and passed to updateColumnCount in onCreateView, so
     * onCreate must run first.
     */
    int screenWidth;

    /**
     * Formats both byte counts with AppUtils.formatFileSize and puts them into format_usage_size,
     * used first and total second; it needs the context that onCreate sets.
     */
    private String formatUsage(long used, long total) {
        return context.getString(R.string.format_usage_size, AppUtils.formatFileSize(this.context, used),
                AppUtils.formatFileSize(this.context, total));
    }

    /**
     * The screen width is stored under "sx" and read back in onCreate, which also expects arguments
     * to be set; without the key the width stays 0.
     */
    public static OverviewFragment newInstance(int screenWidth) {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        args.putInt("sx", screenWidth);
        fragment.setArguments(args);
        return fragment;
    }

    private void cancelLoad() {
        if (this.loadTask != null && this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }

    }

    /**
     * Must run after onCreate, which creates tabItems and adapter, and after onCreateView, which
     * finds the views written here. Each call starts a new MediaSizeTask, and loadTask keeps only
     * the newest one, which is the one onPause can cancel.
     */
    private void loadData() {
        FileEntry storagePaths = AdHolder.storagePaths.get();
        ExternalStorage internalStorage = new ExternalStorage(this.context);
        long total = internalStorage.getTotalSize();
        long used = total - internalStorage.getAvailableSize();
        storagePaths.path = internalStorage.getPath();
        // Percent used, computed in long with the multiply first. For example, 32 GB total with 8
        // GB available gives used 24 GB and 100*24/32 = 75. Dividing first would truncate to 0. A
        // total of 0 shows 0 instead of dividing by zero.
        this.internalProgress.setProgress(total == 0L ? 0 : (int) (100L * used / total));
        this.internalSummary.setText(this.formatUsage(used, total));
        SecondaryStorage sdCard = new SecondaryStorage(this.context);
        // With no secondary storage only the internal summary is shown and the entry is
        // marked selected; with a zero-sized card the entry keeps its earlier selected state and
        // name.
        if (sdCard.isUnavailable()) {
            ViewUtils.setVisible(this.sdCardLayout, false);
            storagePaths.selected = true;

        } else {
            total = sdCard.getTotalSize();
            used = total - sdCard.getAvailableSize();
            // no usable card: hide the card summary
            if (total == 0L) {
                ViewUtils.setVisible(this.sdCardLayout, false);
            } else {
                ViewUtils.setVisible(this.sdCardLayout, true);
                storagePaths.selected = false;
                storagePaths.name = sdCard.getPath();
                // Same percentage as above; total is non-zero in this branch, so no guard is
                // needed.
                this.sdCardProgress.setProgress((int) (100L * used / total));
                this.sdCardSummary.setText(this.formatUsage(used, total));
            }
        }

        // Clearing first keeps repeated refresh calls from duplicating entries. The order of the
        // adds is the grid order, and onItemClick maps a position back to its category through
        // this list.
        this.tabItems.clear();
        tabItems.add(new CategoryItem(CleanCategory.DOWNLOADS, R.drawable.ic_tab_downloads, R.drawable.category_downloads,
                this.getString(R.string.tab_downloads), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.IMAGES, R.drawable.ic_tab_images, R.drawable.category_images,

                this.getString(R.string.tab_images), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.VIDEOS, R.drawable.ic_tab_videos, R.drawable.category_videos,
                this.getString(R.string.tab_videos), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.MUSIC, R.drawable.ic_tab_music, R.drawable.category_music,

                this.getString(R.string.tab_music), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.APKS, R.drawable.ic_tab_apks, R.drawable.category_apks,
                this.getString(R.string.tab_apks), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.ARCHIVES, R.drawable.ic_tab_archives, R.drawable.category_archives,
                this.getString(R.string.tab_archives), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.DOCUMENTS, R.drawable.ic_tab_documents, R.drawable.category_documents,
                this.getString(R.string.tab_documents), -1));
        this.tabItems.add(new CategoryItem(CleanCategory.JUNK_FILES, R.drawable.ic_tab_junk_files, R.drawable.category_junk_files,
                this.getString(R.string.tab_junk_files), -1));
        // Notifying after all eight entries are added lets the grid redraw once, before the size
        // task starts.
        this.adapter.notifyDataSetChanged();
        this.loadTask = new MediaSizeTask(this);
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queuing
        // it on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.loadAd();
    }

    private void loadAd() {
        this.adView.loadAd((new AdRequest.Builder()).build());
    }

    public List<CategoryItem> getTabItems() {
        return this.tabItems;
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // getActivity returns null once the fragment is detached, and instanceof is false for
        // null, so the click is then ignored.
        Activity activity = this.getActivity();
        if (activity instanceof StorageManagerActivity) {
            ((StorageManagerActivity) activity).selectTab(this.tabItems.get(position).category);
        }

    }

    public CategoryAdapter getAdapter() {
        return this.adapter;
    }

    public void refresh() {
        this.loadData();
    }

    public void onTabSelected(int position) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading here instead of in onCreate ensures the views from onCreateView exist before
        // loadData writes to them.
        this.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The hosting activity serves as the context for the adapter, storage objects and string
        // formatting throughout the fragment.
        this.context = this.getActivity();
        if (this.getArguments().containsKey("sx")) {
            this.screenWidth = this.getArguments().getInt("sx");
        }

        this.tabItems = new ArrayList<>();
        this.adapter = new CategoryAdapter(this.context, this.tabItems);
        this.adapter.setItemListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_overview, container, false);
        this.adView = (NativeExpressAdView) view.findViewById(R.id.adView);
        this.internalSummary = (TextView) view.findViewById(R.id.internal_storage_summary);
        this.internalProgress = (ProgressBar) view.findViewById(R.id.progress_internal);
        this.sdCardLayout = view.findViewById(R.id.layout_sdcard);
        this.sdCardSummary = (TextView) this.sdCardLayout.findViewById(R.id.sdcard_summary);
        this.sdCardProgress = (ProgressBar) this.sdCardLayout.findViewById(R.id.progress_sdcard);
        this.recyclerView = (GridRecyclerView) view.findViewById(android.R.id.list);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new UniformSpacingDecoration(this.context, R.dimen.grid_item_margin));
        this.recyclerView.setAdapter(this.adapter);
        // Derives the grid's column count from the width passed to newInstance.
        this.recyclerView.updateColumnCount(this.screenWidth);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is only set in onCreateView, so the null check covers a fragment whose view was
        // never created; the same holds in onPause and onResume.
        if (this.adView != null) {
            this.adView.destroy();
        }

    }

    @Override
    public void onPause() {
        // cancelLoad only stops a task in the RUNNING state, so a task that is still pending or
        // already finished is left alone.
        this.cancelLoad();
        if (this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

    }
}
