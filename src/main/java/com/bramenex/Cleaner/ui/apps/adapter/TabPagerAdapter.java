/*
 * Supplies the three main tabs as fragments, an app manager, a permissions view and a featured
 * view, and builds a custom tab view for each page. It tracks which fragments are currently
 * instantiated so that callers can reach a live fragment by position. Page titles and icons come
 * from the pages list, but the fragment for each position is fixed.
 */
package com.bramenex.Cleaner.ui.apps.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramenex.Cleaner.R;
import com.bramenex.Cleaner.model.SizeRange;
import com.bramenex.Cleaner.ui.tabs.AppManagerFragment;
import com.bramenex.Cleaner.ui.tabs.FeaturedFragment;
import com.bramenex.Cleaner.ui.tabs.PermissionFragment;

import java.util.List;

public class TabPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {

    Context context;
    List<SizeRange> pages;
    LayoutInflater inflater;

    /**
     * Holds only fragments currently attached through instantiateItem. An entry is removed when
     * its page is destroyed.
     */
    SparseArray<Fragment> fragments;
    /**
     * The pixel size of the square tab icon, read once from resources.
     */
    int icon_size;

    public TabPagerAdapter(Context context, FragmentManager fm, List<SizeRange> pages) {
        super(fm);
        this.context = context;
        this.pages = pages;
        inflater = LayoutInflater.from(context);
        fragments = new SparseArray<>();

        icon_size = context.getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
    }

    @Override
    public Fragment getItem(int position) {
        // Fixed positions 0 to 2. If pages has more entries, getCount allows positions that reach
        // the exception.
        switch (position) {
            case 0:
                return AppManagerFragment.newInstance();

            case 1:
                return PermissionFragment.newInstance();

            case 2:
                return FeaturedFragment.newInstance();

            default:
                throw new IllegalStateException("getItem");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment from the manager instead of calling
        // getItem, so the cache stores whatever is actually shown.
        Fragment item = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, item);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public View createTabView(int position) {
        // Inflated with no parent, so layout params come from the tab container that adds it.
        View v = inflater.inflate(R.layout.tab_item, null);
        TextView tv = (TextView) v.findViewById(android.R.id.title);

        tv.setText(pages.get(position).titleRes);
        Drawable d = ContextCompat.getDrawable(context, pages.get(position).iconRes);
        // Explicit bounds are required for setCompoundDrawables to draw the icon, here as an
        // icon_size square to the left of the text.
        d.setBounds(0, 0, icon_size, icon_size);

        tv.setCompoundDrawables(d, null, null, null);
        return tv;
    }

    /**
     * Returns null for a position whose fragment is not currently instantiated.
     */
    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }
}
