/*
 * Hosts a two-tab pager for running apps and an ignore list, with each tab header replaced by a
 * custom view from the adapter. onCreate runs setup in a fixed order: toolbar listeners and the
 * sort popup first, then the tab list, then the pager, then the tab layout that binds to it.
 * Toolbar clicks and sort popup choices both go through dispatchMenuAction, which passes the id to
 * the current page's cached fragment. Selecting a page calls refresh on that page's fragment and
 * shows the two toolbar buttons only on the first tab. The selected tab index survives recreation
 * under the key "index".
 */
package com.bramenex.Cleaner.ui.activities;

import android.app.Fragment;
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
import com.bramenex.Cleaner.ui.adapters.cleanup.TabPagerAdapter;
import com.bramenex.Cleaner.ui.common.ViewUtils;
import com.bramenex.Cleaner.ui.manage.IgnoreListFragment;
import com.bramenex.Cleaner.ui.manage.RunningAppsFragment;
import com.bramenex.Cleaner.ui.widget.RadioDialog;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanupActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
        , RadioDialog.OnRadioClickListener{

    TabLayout tabLayout;
    ViewPager pager;
    /**
     * Holds one entry per page, in page order. The adapter keeps this list, so it must be filled
     * before initViewPager.
     */
    List<SizeRange> tabItems;
    TabPagerAdapter adapter;
    RadioDialog sortMenu;

    private void initUnused() {
    }


    // region init

    private void applyStatusBarColor() {
        ViewUtils.setStatusBarColor(this, R.color.colorPrimaryDark);
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the pager's adapter, and the loop then swaps
        // each tab's default view for the adapter's custom view.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
    }

    private void initViewPager() {
        adapter = new TabPagerAdapter(this, getFragmentManager(), tabItems);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // This listener registration is what makes onPageSelected run on tab changes.
        pager.addOnPageChangeListener(this);
    }

    private void initTabItems() {
        tabItems = new ArrayList<>();
        tabItems.add(new SizeRange(R.drawable.ic_process, R.string.tab_running_apps));
        tabItems.add(new SizeRange(R.drawable.ic_list, R.string.tab_ignore_list));
    }

    private void initToolbarListeners() {
        findViewById(android.R.id.home).setOnClickListener(this);
        findViewById(android.R.id.button1).setOnClickListener(this);
        findViewById(android.R.id.button2).setOnClickListener(this);

        // The popup is built once here, before the pager exists, and its selections come back
        // through onViewClick.
        sortMenu = new RadioDialog(this, Gravity.TOP | Gravity.RIGHT,
                R.style.PopupRightAnimation, R.layout.menu_memory_cleanup, R.array.menu_memory_cleanup_ids,
                10, 10, R.id.sort_by);

        sortMenu.setListener(this);
    }

    private void restoreSortOrder() {
        // The stored value is a SortOrder ordinal that defaults to NAME and indexes values(), so
        // the enum's declaration order must stay stable for saved values to keep their meaning.
        int sortOrdinal = PreferenceHelper.getInt(this,
                "memory_cleanup_sort", ModelTypes.SortOrder.NAME.ordinal());
        ModelTypes.SortOrder sortOrder = ModelTypes.SortOrder.values()[sortOrdinal];
        // A SortOrder with no case leaves the popup's current check unchanged.
        switch (sortOrder) {
            case NAME: sortMenu.checkRadio(R.id.choice_name); break;
            case SIZE: sortMenu.checkRadio(R.id.choice_size); break;
        }
    }

    private void dispatchMenuAction(int buttonId, int tabIndex) {
        switch (tabIndex) {
            case 0:
                // A null result means the running-apps fragment is not cached yet, and the id is
                // then not forwarded to it.
                Fragment fragment0 = adapter.getCachedFragment(pager.getCurrentItem());
                if(fragment0 != null && fragment0 instanceof RunningAppsFragment) {
                    ((RunningAppsFragment) fragment0).handleMenuItem(buttonId);
                }
                // The fragment receives the id first. For button1 the popup is then shown,
                // restricted to the views listed in the same id array it was built with.
                if(buttonId == android.R.id.button1) {
                    // sort button: show the sort menu with the stored choice checked
                    sortMenu.showOnlyViews(R.array.menu_memory_cleanup_ids);
                    restoreSortOrder();
                }
                break;
            case 1:
                // On the ignore-list tab the id only goes to the fragment; no popup is shown.
                Fragment fragment1 = adapter.getCachedFragment(pager.getCurrentItem());
                if(fragment1 != null && fragment1 instanceof IgnoreListFragment) {
                    ((IgnoreListFragment) fragment1).handleMenuItem(buttonId);
                }
                break;
        }
    }

    // endregion init
    // region click

    @Override
    public void onViewClick(int itemId) {
        // Guards against a popup callback arriving before initViewPager has assigned the pager.
        if(pager != null) {
            dispatchMenuAction(itemId, pager.getCurrentItem());
        }
    }

    // endregion click
    // region callbacks

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home: finish(); break;
            default:
                // Every id except home, in practice button1 or button2, is routed by the current
                // tab.
                dispatchMenuAction(v.getId(), pager.getCurrentItem());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_cleanup);
        initUnused();
        applyStatusBarColor();
        initToolbarListeners();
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
        // Both pages refresh on every selection, not only when empty. The toolbar buttons are
        // shown on page 0 and hidden on page 1.
        switch (position) {
            case 0:
                RunningAppsFragment runningAppsFragment = (RunningAppsFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                runningAppsFragment.refresh();
                ViewUtils.setVisible(findViewById(android.R.id.button1), true);
                ViewUtils.setVisible(findViewById(android.R.id.button2), true);
                break;
            case 1:
                IgnoreListFragment ignoreListFragment = (IgnoreListFragment) ViewUtils.findPageFragment(getFragmentManager(), pager, adapter, pager.getCurrentItem());
                ignoreListFragment.refresh();
                ViewUtils.setVisible(findViewById(android.R.id.button1), false);
                ViewUtils.setVisible(findViewById(android.R.id.button2), false);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing "index" key yields 0, which selects the running-apps tab.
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
