/*
 * Hosts a three-tab pager for installed apps, permissions and featured apps, with each tab header
 * replaced by a custom view from the adapter. onCreate runs setup in a fixed order: toolbar
 * listeners and the sort popup first, then the tab list, then the pager that uses it, then the tab
 * layout that binds to the pager. Toolbar clicks and sort popup choices both go through
 * dispatchMenuAction, which passes the id to the current page's cached fragment. Selecting a page
 * refreshes that page's fragment and shows the two toolbar buttons only on the first tab. Back
 * presses go first to the installed-apps fragment, and the selected tab index survives recreation
 * under the key "index".
 */
package com.bramenex.Cleaner.ui.activities;

import android.app.Fragment;
import android.app.LoaderManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.ModelTypes;
import com.bramenex.Cleaner.model.SizeRange;
import com.bramenex.Cleaner.provider.PreferenceHelper;
import com.bramenex.Cleaner.ui.apps.adapter.TabPagerAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.tabs.AppManagerFragment;
import com.bramenex.Cleaner.ui.tabs.FeaturedFragment;
import com.bramenex.Cleaner.ui.tabs.PermissionFragment;
import com.bramenex.Cleaner.ui.widget.RadioDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * App manager screen
 */
public class AppManagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        RadioDialog.OnRadioClickListener{

    TabLayout tabLayout;
    ViewPager pager;
    /**
     * Holds one entry per page, in page order, each built from a drawable and a string resource.
     * It must be filled before initViewPager hands it to the adapter.
     */
    List<SizeRange> tabItems;
    TabPagerAdapter adapter;
    LoaderManager loaderManager;
    RadioDialog sortMenu;

    private void initLoaderManager() {
        loaderManager = getLoaderManager();
    }


    // region init

    private void applyStatusBarColor() {
        ViewUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the pager's adapter, so the pager must already
        // have its adapter. The loop then gives each of those tabs the adapter's custom view.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
    }

    private void initViewPager() {
        // The adapter keeps a reference to tabItems, so initTabItems must run before this.
        adapter = new TabPagerAdapter(this, getFragmentManager(), tabItems);
        pager = ((ViewPager) findViewById(R.id.pager));
        pager.setAdapter(adapter);
        // Registering here is what makes onPageSelected run when the user switches tabs.
        pager.addOnPageChangeListener(this);
    }

    private void initTabItems() {
        tabItems = new ArrayList<>();
        tabItems.add(new SizeRange(R.drawable.ic_apps, R.string.tab_installed_apps));
        tabItems.add(new SizeRange(R.drawable.ic_permission, R.string.tab_permission));
        tabItems.add(new SizeRange(R.drawable.ic_featured, R.string.tab_featured_apps));
    }

    private void initToolbarListeners() {
        findViewById(android.R.id.home).setOnClickListener(this);
        findViewById(android.R.id.button1).setOnClickListener(this);
        findViewById(android.R.id.button2).setOnClickListener(this);

        // The popup is built once and reused for every sort press; its selections come back
        // through onViewClick.
        sortMenu = new RadioDialog(this, Gravity.TOP | Gravity.RIGHT,
                R.style.PopupRightAnimation, R.layout.menu_app_manager, R.array.menu_app_manager_total_ids,
                10, 10, R.id.sort_by);

        sortMenu.setListener(this);
    }

    private void restoreSortOrder() {
        // The stored value is an enum ordinal that defaults to NAME and indexes values(), so
        // reordering AppSortKey would change which key an existing saved value selects.
        int sortOrdinal = PreferenceHelper.getInt(this,
                "app_manager_sort", ModelTypes.AppSortKey.NAME.ordinal());
        ModelTypes.AppSortKey sortKey = ModelTypes.AppSortKey.values()[sortOrdinal];
        // A key with no case leaves the popup's current check unchanged.
        switch (sortKey) {
            case NAME: sortMenu.checkRadio(R.id.choice_name); break;
            case TOTAL_SIZE: sortMenu.checkRadio(R.id.choice_size); break;
            case DATETIME: sortMenu.checkRadio(R.id.choice_date_modified); break;
            case SELECTED: sortMenu.checkRadio(R.id.choice_selected); break;
        }
    }

    private void dispatchMenuAction(int buttonId, int tabIndex) {
        switch (tabIndex) {
            case 0:
                // The lookup uses the pager's current item rather than tabIndex; both callers pass
                // the current item, so the two agree. A null result means that page's fragment is
                // not cached yet, and the action then reaches no fragment.
                Fragment fragment0 = adapter.getCachedFragment(pager.getCurrentItem());
                if(fragment0 != null && fragment0 instanceof AppManagerFragment) {
                    ((AppManagerFragment) fragment0).onMenuSelected(buttonId);
                }
                // The fragment sees the id before the popup opens, so button1 reaches both the
                // fragment and the sort popup.
                if(buttonId == android.R.id.button1) {
                    // sort button: show the sort menu with the stored choice checked
                    sortMenu.showOnlyViews(R.array.menu_app_manager_uninstaller_ids);
                    restoreSortOrder();
                }
                break;
            // Tab 1 has no case, so menu ids arriving while it is shown are dropped;
            // onPageSelected hides both buttons on that tab.
            case 2:
                Fragment fragment2 = adapter.getCachedFragment(pager.getCurrentItem());
                if(fragment2 != null && fragment2 instanceof FeaturedFragment) {
                    ((FeaturedFragment) fragment2).onMenuSelected(buttonId);
                }
                break;
        }
    }

    // endregion init
    // region click

    @Override
    public void onViewClick(int itemId) {
        // sortMenu is created in onCreate before the pager exists, so this guard stops a callback
        // that arrives before initViewPager from using a null pager.
        if(pager != null) {
            dispatchMenuAction(itemId, pager.getCurrentItem());
        }
    }

    // endregion click
    // region callbacks

    @Override
    public void onBackPressed() {
        boolean hasHandled = false;
        // Only the first tab can consume a back press. On the other tabs hasHandled stays false
        // and the default behaviour runs.
        switch (pager.getCurrentItem()) {
            case 0:
                // The cast assumes page 0 is always an AppManagerFragment.
                AppManagerFragment appManagerFragment = (AppManagerFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                if(appManagerFragment.handleBack()) {
                    hasHandled = true;
                }
                break;
            case 1:
                break;
            case 2: break;
        }

        if(!hasHandled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home: finish(); break;
            default:
                // Any id other than home, in practice button1 or button2, goes to the current
                // tab's fragment.
                dispatchMenuAction(v.getId(), pager.getCurrentItem());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        initLoaderManager();
        applyStatusBarColor();
        initToolbarListeners();
        // Tab items, view pager and tab layout must be created in this order, because each step
        // reads what the previous one built.
        initTabItems();
        initViewPager();
        initTabLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Each case refreshes its page's fragment, then sets the two toolbar buttons: both are
        // visible on page 0 and hidden on pages 1 and 2.
        switch (position) {
            case 0:
                AppManagerFragment appManagerFragment = (AppManagerFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                appManagerFragment.refreshIfEmpty();
                ViewUtils.setVisible(findViewById(android.R.id.button1), true);
                ViewUtils.setVisible(findViewById(android.R.id.button2), true);
                break;
            case 1:
                PermissionFragment permissionFragment = (PermissionFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                permissionFragment.reloadIfEmpty();
                ViewUtils.setVisible(findViewById(android.R.id.button1), false);
                ViewUtils.setVisible(findViewById(android.R.id.button2), false);
                break;
            case 2:
                FeaturedFragment featuredFragment = (FeaturedFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                featuredFragment.onPageVisible();
                ViewUtils.setVisible(findViewById(android.R.id.button1), false);
                ViewUtils.setVisible(findViewById(android.R.id.button2), false);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so a bundle without "index" falls back to the
        // first tab.
        int selected = savedInstanceState.getInt("index");
        pager.setCurrentItem(selected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int index = pager.getCurrentItem();
        outState.putInt("index", index);
    }

    // endregion callbacks
}
