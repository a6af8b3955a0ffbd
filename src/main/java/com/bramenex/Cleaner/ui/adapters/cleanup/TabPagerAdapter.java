/*
 * Supplies the two pages of a tabbed screen, running apps at position 0 and the ignore list at
 * position 1, and builds a tab header view for each SizeRange entry. instantiateItem and
 * destroyItem keep a position-to-fragment map in step with the pager, so getCachedFragment returns
 * the page currently attached at a position or null when none is.
 */
package com.bramenex.Cleaner.ui.adapters.cleanup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.SizeRange;
import com.bramenex.Cleaner.ui.manage.IgnoreListFragment;
import com.bramenex.Cleaner.ui.manage.RunningAppsFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    List<SizeRange> tabs;
    LayoutInflater inflater;
    Context context;
    /**
     * Holds only fragments currently attached by the pager; entries are added in instantiateItem
     * and dropped in destroyItem.
     */
    SparseArray<Fragment> fragments;
    int iconSize;

    public TabPagerAdapter(Context context, FragmentManager fm,
                           List<SizeRange> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        inflater = LayoutInflater.from(context);
        fragments = new SparseArray<>();
        // Read once, in pixels, from the tab_icon_size dimension and used as the icon's width and
        // height.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
    }

    @Override
    public Fragment getItem(int pos) {
        // Only positions 0 and 1 have pages; any other throws. getCount() reports tabs.size(), so tabs
        // must not hold more than two entries.
        switch (pos) {
            case 0:
                return RunningAppsFragment.newInstance();
            case 1:
                return IgnoreListFragment.newInstance();
        }
        throw new IllegalStateException("getItem");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds, such as one
        // restored after recreation, so the map records whatever it returns instead of calling
        // getItem directly.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    public View createTabView(int position) {
        // No parent is given, so the inflated view is returned unattached for the caller to add to
        // its tab.
        View tabView = inflater.inflate(R.layout.tab_item, null);
        TextView titleView = (TextView) tabView.findViewById(android.R.id.title);
        titleView.setText(tabs.get(position).titleRes);
        Drawable d = ContextCompat.getDrawable(context, tabs.get(position).iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
        // would keep empty bounds and not appear; here it becomes iconSize by iconSize.
        d.setBounds(0, 0, iconSize, iconSize);
        titleView.setCompoundDrawables(d, null, null, null);
        return titleView;
    }

    public Fragment getCachedFragment(int pos) {
        return fragments.get(pos);
    }

}
