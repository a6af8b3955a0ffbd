/*
 * Hosts a nine-page storage browser whose tabs each show one file category, and routes every user
 * action to the fragment of the page currently shown. onCreate builds the tab list, pager adapter
 * and tabs in a fixed order, because the adapter needs the screen width and tab list, and the tabs
 * need a pager that already has its adapter. Page changes, back presses, toolbar clicks and
 * sort-popup choices all resolve the current pager index to a specific fragment type and call into
 * it. The shared RadioDialog is reconfigured per page with that page's sort options and preference
 * key before each use.
 */
package com.bramenex.Cleaner.ui.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.common.SortPreferences;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeRange;
import com.bramenex.Cleaner.ui.adapter2.TabPagerAdapter;
import com.bramenex.Cleaner.ui.category.ApkListFragment;
import com.bramenex.Cleaner.ui.category.ArchiveListFragment;
import com.bramenex.Cleaner.ui.category.DocumentListFragment;
import com.bramenex.Cleaner.ui.category.DownloadsFragment;
import com.bramenex.Cleaner.ui.category.ImagesFragment;
import com.bramenex.Cleaner.ui.category.JunkFilesFragment;
import com.bramenex.Cleaner.ui.category.MusicFragment;
import com.bramenex.Cleaner.ui.category.OverviewFragment;
import com.bramenex.Cleaner.ui.category.VideosFragment;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.widget.RadioDialog;
import com.bramenex.Cleaner.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class StorageManagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioDialog.OnRadioClickListener {

    /**
     * Created in setupPager; dispatchMenuAction asks it for the live fragment at a position.
     */
    TabPagerAdapter adapter;
    ViewPager pager;
    TabLayout tabLayout;
    View actionButton1;
    View actionButton2;
    /**
     * Single popup shared by all pages; dispatchMenuAction swaps its visible options and
     * preference key each time button1 is pressed.
     */
    RadioDialog sortMenu;
    /**
     * Mirrors the position last delivered to onPageSelected.
     */
    int currentPage;
    /**
     * Physical width in pixels from readScreenWidth, handed to TabPagerAdapter.
     */
    int screenWidth;
    /**
     * One entry per tab pairing an icon and a title resource; its order fixes the page indices.
     */
    List<SizeRange> tabItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readScreenWidth and buildTabItems must run before setupPager, which reads screenWidth
        // and tabItems, and setupTabs must follow setupPager so the TabLayout finds a pager with
        // an adapter. bindViews runs before any page change, so hideActionButtons can rely on
        // actionButton1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_manager);
        readScreenWidth();
        applyStatusBarColor();
        bindViews();
        buildTabItems();
        setupPager();
        setupTabs();
    }

    private void readScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        // getRealSize reports the full display including system bars, while the fallback uses
        // widthPixels from the metrics, which can be smaller. Only x is filled in the fallback,
        // which is enough because only the width is kept.
        if (DeviceUtils.supportsRealSize()) {
            display.getRealSize(size);
        } else {
            size.x = displaymetrics.widthPixels;
        }
        screenWidth = size.x;
    }


    private void applyStatusBarColor() {
        ViewUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page and replaces any existing tabs, so
        // custom views must be set after this call, not before.
        tabLayout.setupWithViewPager(pager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Swaps the default tab content for the adapter's own view for position i, giving nine
            // custom tabs for the nine pages.
            tab.setCustomView(adapter.createTabView(i));
        }
    }

    private void setupPager() {
        // Uses the platform FragmentManager, the same one onPageSelected and onBackPressed pass to
        // ViewUtils.findPageFragment to locate page fragments.
        adapter = new TabPagerAdapter(this, getFragmentManager(), tabItems, screenWidth);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Registers this activity, so every page change reaches onPageSelected.
        pager.addOnPageChangeListener(this);
    }

    /**
     * The order of this list fixes every page index used in the activity: 0 overview, 1 downloads,
     * 2 images, 3 music, 4 videos, 5 APKs, 6 archives, 7 documents, 8 junk files. selectTab,
     * onPageSelected, onBackPressed and dispatchMenuAction all hard-code these positions and
     * cast to the matching fragment, so reordering or inserting a tab means updating all four.
     */
    private void buildTabItems() {
        tabItems = new ArrayList<>();
        tabItems.add(new SizeRange(R.drawable.ic_tab_overview, R.string.tab_overview));
        tabItems.add(new SizeRange(R.drawable.ic_tab_downloads, R.string.tab_downloads));
        tabItems.add(new SizeRange(R.drawable.ic_tab_images, R.string.tab_images));
        tabItems.add(new SizeRange(R.drawable.ic_tab_music, R.string.tab_music));
        tabItems.add(new SizeRange(R.drawable.ic_tab_videos, R.string.tab_videos));
        tabItems.add(new SizeRange(R.drawable.ic_tab_apks, R.string.tab_apks));
        tabItems.add(new SizeRange(R.drawable.ic_tab_archives, R.string.tab_archives));
        tabItems.add(new SizeRange(R.drawable.ic_tab_documents, R.string.tab_documents));
        tabItems.add(new SizeRange(R.drawable.ic_tab_junk_files, R.string.tab_junk_files));
    }

    private void showActionButtons() {
        // Looks the buttons up by id each time; these are the same views bindViews stored in
        // actionButton1 and actionButton2.
        ViewUtils.setVisible(findViewById(android.R.id.button1), true);
        ViewUtils.setVisible(findViewById(android.R.id.button2), true);
    }

    private void hideActionButtons() {
        // Only the overview page (index 0) hides the buttons; every other page shows them again in
        // onPageSelected.
        ViewUtils.setVisible(actionButton1, false);
        ViewUtils.setVisible(findViewById(android.R.id.button2), false);
    }

    private void bindViews() {
        // The home view finishes the activity in onClick, while button1 and button2 are forwarded
        // to the current page.
        findViewById(android.R.id.home).setOnClickListener(this);

        actionButton1 = findViewById(android.R.id.button1);
        actionButton1.setOnClickListener(this);

        actionButton2 = findViewById(android.R.id.button2);
        actionButton2.setOnClickListener(this);

        // The popup takes its layout and the full id array of its options; dispatchMenuAction
        // later narrows which of those options are visible for each page.
        sortMenu = new RadioDialog(this, Gravity.RIGHT | Gravity.TOP, R.style.PopupRightAnimation, R.layout.menu_storage_manager,
                R.array.menu_storage_total_ids, 10, 10, R.id.sort_by);
        // Radio choices come back through onViewClick, which treats them like toolbar clicks on
        // the current page.
        sortMenu.setListener(this);
        // Starts with the name choice checked until SortPreferences applies a stored choice for a
        // page.
        sortMenu.checkRadio(R.id.choice_name);
    }

    /**
     * Maps a category to its fixed page index. A category with no case leaves the current page
     * unchanged, and a null category throws NullPointerException, because Java switches on an enum
     * dereference it. For example, DOCUMENTS moves the pager to index 7.
     */
    public void selectTab(ModelTypes.CleanCategory category) {
        switch (category) {
            case IMAGES:
                pager.setCurrentItem(2);
                break;
            case VIDEOS:
                pager.setCurrentItem(4);
                break;
            case MUSIC:
                pager.setCurrentItem(3);
                break;
            case APKS:
                pager.setCurrentItem(5);
                break;
            case ARCHIVES:
                pager.setCurrentItem(6);
                break;
            case DOCUMENTS:
                pager.setCurrentItem(7);
                break;
            case JUNK_FILES:
                pager.setCurrentItem(8);
                break;
            case DOWNLOADS:
                pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onViewClick(int viewId) {

        // Guards against a popup callback arriving before setupPager has assigned the pager.
        if (pager != null) {
            // Passes the chosen option id to the same dispatcher as the toolbar buttons, so the
            // current page's fragment receives it.
            dispatchMenuAction(viewId, pager.getCurrentItem());

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case casts the fragment from findPageFragment without a null check, so the fragment
        // at that position must already exist and match the page order set in buildTabItems.
        currentPage = position;
        FragmentManager fragmentManager = getFragmentManager();
        switch (position) {
            case 0:
                // The overview page gets no sort or action buttons and is refreshed each time it
                // is selected.
                hideActionButtons();
                OverviewFragment overviewFragment = (OverviewFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                overviewFragment.refresh();
                break;
            case 1:
                showActionButtons();
                DownloadsFragment downloadsFragment = (DownloadsFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                downloadsFragment.refresh();
                break;
            case 2:
                showActionButtons();
                ImagesFragment imagesFragment = (ImagesFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                // The images, music, videos and junk pages only refresh their empty-state view on
                // selection, while the other pages call a full refresh.
                imagesFragment.refreshEmptyState();
                break;
            case 3:
                showActionButtons();
                MusicFragment musicFragment = (MusicFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                musicFragment.updateEmptyView();
                break;
            case 4:
                showActionButtons();
                VideosFragment videosFragment = (VideosFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                videosFragment.refreshEmptyState();
                break;
            case 5:
                showActionButtons();
                ApkListFragment apkListFragment = (ApkListFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                apkListFragment.refresh();
                break;
            case 6:
                showActionButtons();
                ArchiveListFragment archiveListFragment = (ArchiveListFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                archiveListFragment.refresh();
                break;
            case 7:
                showActionButtons();
                DocumentListFragment documentListFragment = (DocumentListFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                documentListFragment.refresh();
                break;
            case 8:
                showActionButtons();
                JunkFilesFragment junkFilesFragment = (JunkFilesFragment) ViewUtils.findPageFragment(fragmentManager, pager, adapter, position);
                junkFilesFragment.updateEmptyView();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Each category page gets the first chance to consume back, for example by leaving
        // selection mode, and returns true if it did. Page 0 has no case, so back from the
        // overview always reaches super.onBackPressed. For example, on page 5 with items selected,
        // exitSelectionMode returns true and the activity stays open.
        boolean handled = false;
        switch (pager.getCurrentItem()) {
            case 1:
                DownloadsFragment downloadsFragment = (DownloadsFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = downloadsFragment.exitSelectionMode();
                break;
            case 2:
                ImagesFragment imagesFragment = (ImagesFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = imagesFragment.handleBackPress();
                break;
            case 3:
                MusicFragment musicFragment = (MusicFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = musicFragment.handleBack();
                break;
            case 4:
                VideosFragment videosFragment = (VideosFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = videosFragment.onBackPressed();
                break;
            case 5:
                ApkListFragment apkListFragment = (ApkListFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = apkListFragment.exitSelectionMode();
                break;
            case 6:
                ArchiveListFragment archiveListFragment = (ArchiveListFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = archiveListFragment.exitSelectionMode();
                break;
            case 7:
                DocumentListFragment documentListFragment = (DocumentListFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = documentListFragment.exitSelectionMode();
                break;
            case 8:
                JunkFilesFragment junkFilesFragment = (JunkFilesFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                handled = junkFilesFragment.handleBack();
                break;
        }
        // Only an unconsumed back press falls through to the default behaviour, which finishes the
        // activity.
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case android.R.id.home:
                // The home control closes this screen directly and skips the back-press routing to
                // fragments.
                finish();
                break;
            default:
                // Any other registered view, here button1 or button2, goes to the current page's
                // fragment with its own id.
                dispatchMenuAction(v.getId(), pager.getCurrentItem());
                break;
        }
    }

    // Forwards a click to the current page; the sort button also prepares the sort popup for that page.
    private void dispatchMenuAction(int viewId, int pageNumber) {
        // Each page forwards the id to its fragment first, then for button1 limits the popup to
        // that page's options and applies the saved choice under a page-specific key. Pages 1 and
        // 5 to 8 prepare the popup even if the fragment lookup fails. Pages 2 to 4 prepare it only
        // inside their instanceof block, and page 0 never does.
        switch (pageNumber) {
            case 0:
                // adapter.getFragment may return null for a page not yet created, hence the null
                // and type checks before the call.
                Fragment overviewPage = adapter.getFragment(pager.getCurrentItem());
                if (overviewPage != null && overviewPage instanceof OverviewFragment) {
                    ((OverviewFragment) overviewPage).onTabSelected(viewId);
                }
                break;
            case 1:
                Fragment downloadsPage = adapter.getFragment(pager.getCurrentItem());
                if (downloadsPage != null && downloadsPage instanceof DownloadsFragment) {
                    ((DownloadsFragment) downloadsPage).onOptionSelected(viewId);
                }
                if (viewId == android.R.id.button1) {
                    sortMenu.showOnlyViews(R.array.menu_storage_downloads_ids);
                    SortPreferences.applySortChoice(this, sortMenu, "downloads_sort");
                }
                break;

            case 2:
                Fragment imagesPage = adapter.getFragment(pager.getCurrentItem());
                if (imagesPage != null && imagesPage instanceof ImagesFragment) {
                    ImagesFragment imagesFragment = (ImagesFragment) imagesPage;
                    imagesFragment.onOptionSelected(viewId);
                    if (viewId == android.R.id.button1) {
                        // An empty filter selects album sorting, otherwise list sorting. For
                        // example, on the images page with no filter set, button1 shows the album
                        // options and applies "image_album_sort". The album id array is shared
                        // with music and videos, but each page keeps its own preference key, so
                        // the stored choices stay separate.
                        if (imagesFragment.getAdapter().isFilterEmpty()) {
                            sortMenu.showOnlyViews(R.array.menu_storage_album_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "image_album_sort");
                        } else {
                            sortMenu.showOnlyViews(R.array.menu_storage_images_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "image_list_sort");
                        }
                    }
                }
                break;

            case 3:
                Fragment musicPage = adapter.getFragment(pager.getCurrentItem());
                if (musicPage != null && musicPage instanceof MusicFragment) {
                    MusicFragment musicFragment = (MusicFragment) musicPage;
                    musicFragment.onOptionSelected(viewId);
                    if (viewId == android.R.id.button1) {
                        // Same album-or-list choice as images, stored under the music keys.
                        if (musicFragment.getAdapter().isFilterEmpty()) {
                            sortMenu.showOnlyViews(R.array.menu_storage_album_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "music_album_sort");
                        } else {
                            sortMenu.showOnlyViews(R.array.menu_storage_music_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "music_list_sort");
                        }
                    }
                }
                break;

            case 4:
                Fragment videosPage = adapter.getFragment(pager.getCurrentItem());
                if (videosPage != null && videosPage instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) videosPage;
                    // The videos fragment receives the id through handleMenuItem rather than
                    // onOptionSelected, but the sort popup logic matches the images and music
                    // pages.
                    videosFragment.handleMenuItem(viewId);
                    if (viewId == android.R.id.button1) {
                        if (videosFragment.getAdapter().isFilterEmpty()) {
                            sortMenu.showOnlyViews(R.array.menu_storage_album_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "video_album_sort");
                        } else {
                            sortMenu.showOnlyViews(R.array.menu_storage_videos_ids);
                            SortPreferences.applySortChoice(this, sortMenu, "video_list_sort");
                        }
                    }
                }
                break;

            case 5:
                Fragment apksPage = adapter.getFragment(pager.getCurrentItem());
                if (apksPage != null && apksPage instanceof ApkListFragment) {
                    ((ApkListFragment) apksPage).onSortSelected(viewId);
                }
                if (viewId == android.R.id.button1) {
                    sortMenu.showOnlyViews(R.array.menu_storage_apks_ids);
                    SortPreferences.applySortChoice(this, sortMenu, "apks_sort");
                }
                break;

            case 6:
                Fragment archivesPage = adapter.getFragment(pager.getCurrentItem());
                if (archivesPage != null && archivesPage instanceof ArchiveListFragment) {
                    ((ArchiveListFragment) archivesPage).onSortSelected(viewId);
                }
                if (viewId == android.R.id.button1) {
                    sortMenu.showOnlyViews(R.array.menu_storage_archives_ids);
                    SortPreferences.applySortChoice(this, sortMenu, "archives_sort");
                }
                break;

            case 7:
                Fragment documentsPage = adapter.getFragment(pager.getCurrentItem());
                if (documentsPage != null && documentsPage instanceof DocumentListFragment) {
                    ((DocumentListFragment) documentsPage).onSortSelected(viewId);
                }
                if (viewId == android.R.id.button1) {
                    sortMenu.showOnlyViews(R.array.menu_storage_documents_ids);
                    // Unlike the other pages, this key uses the short form "docs_sort".
                    SortPreferences.applySortChoice(this, sortMenu, "docs_sort");
                }
                break;

            case 8:
                Fragment junkFilesPage = adapter.getFragment(pager.getCurrentItem());
                if (junkFilesPage != null && junkFilesPage instanceof JunkFilesFragment) {
                    ((JunkFilesFragment) junkFilesPage).onOptionSelected(viewId);
                }
                if (viewId == android.R.id.button1) {
                    sortMenu.showOnlyViews(R.array.menu_storage_junk_files_ids);
                    SortPreferences.applySortChoice(this, sortMenu, "junk_files_sort");
                }
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Reads the key written by onSaveInstanceState. Android calls this method after onCreate
        // and only when saved state exists, so pager and state are both set here.
        int index = state.getInt("index");
        // Moving to a different index dispatches onPageSelected, which restores the page's
        // action-button visibility and refreshes its fragment.
        pager.setCurrentItem(index);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        int index = pager.getCurrentItem();
        // Saves the visible page under "index" so onRestoreInstanceState can reopen the same tab
        // after the activity is recreated.
        state.putInt("index", index);
    }
}
