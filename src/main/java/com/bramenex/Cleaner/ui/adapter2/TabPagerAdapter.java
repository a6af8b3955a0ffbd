/*
 * Supplies the fragments of a tabbed pager and the matching tab header views. The pager base class
 * calls getItem to create the fragment for a position, and calls instantiateItem and destroyItem
 * as pages attach and detach. Those two overrides keep a map from position to fragment, so
 * getFragment returns the live instance, or null when that page is not currently instantiated. Tab
 * titles and icons come from the SizeRange list, whose length also sets the page count.
 */
package com.bramenex.Cleaner.ui.adapter2;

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
import com.bramenex.Cleaner.ui.category.ApkListFragment;
import com.bramenex.Cleaner.ui.category.ArchiveListFragment;
import com.bramenex.Cleaner.ui.category.DocumentListFragment;
import com.bramenex.Cleaner.ui.category.DownloadsFragment;
import com.bramenex.Cleaner.ui.category.ImagesFragment;
import com.bramenex.Cleaner.ui.category.JunkFilesFragment;
import com.bramenex.Cleaner.ui.category.MusicFragment;
import com.bramenex.Cleaner.ui.category.OverviewFragment;
import com.bramenex.Cleaner.ui.category.VideosFragment;

import java.util.List;

public class TabPagerAdapter
        extends android.support.v13.app.FragmentPagerAdapter {
    Context context;
    LayoutInflater inflater;
    List<SizeRange> tabs;
    int iconSize;
    /**
     * Filled by instantiateItem and trimmed by destroyItem, so it holds only the pages the pager
     * currently has.
     */
    SparseArray<Fragment> fragments;
    int screenWidth;

    public TabPagerAdapter(
            Context context,
            FragmentManager fm,
            List<SizeRange> tabs,
            int screenWidth) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        inflater = LayoutInflater.from(context);
        fragments = new SparseArray<>();
        // Read once so every tab icon is drawn at the same square size.
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.tab_icon_size);

        this.screenWidth = screenWidth;
    }

    /**
     * Positions are fixed, with 0 to 8 mapped to these fragments, and only the overview gets
     * screenWidth. The tabs list must follow the same order. getCount() reports its size, so more than
     * nine entries would reach the throw.
     */
    @Override
    public Fragment getItem(int pos) {
        Fragment f;
        switch (pos) {
            case 0: f = OverviewFragment.newInstance(screenWidth); break;
            case 1: f = DownloadsFragment.newInstance(); break;
            case 2: f = ImagesFragment.newInstance(); break;
            case 3: f = MusicFragment.newInstance(); break;
            case 4: f = VideosFragment.newInstance(); break;
            case 5: f = ApkListFragment.newInstance(); break;
            case 6: f = ArchiveListFragment.newInstance(); break;
            case 7: f = DocumentListFragment.newInstance(); break;
            case 8: f = JunkFilesFragment.newInstance(); break;
            default: throw new IllegalStateException("getItem");
        }
        return f;
    }

    @Override
    public int getCount() { return tabs.size(); }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class can return a fragment that already exists instead of calling getItem, so
        // recording the result here also captures fragments that were restored.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * returns a tab view with icon and title
     * @param pos zero based tab position
     * @return view
     */
    public View createTabView(int pos) {
        // Inflated with no parent, so the layout params of tab_item's root are not applied.
        View view = inflater.inflate(R.layout.tab_item, null);
        TextView text = (TextView) view.findViewById(android.R.id.title);
        text.setText(tabs.get(pos).titleRes);

        int icon = tabs.get(pos).iconRes;
        Drawable d = ContextCompat.getDrawable(context, icon);
        // setCompoundDrawables needs explicit bounds, unlike its WithIntrinsicBounds variant;
        // iconSize gives both width and height, and the icon goes in the start slot.
        d.setBounds(0, 0, iconSize, iconSize);
        text.setCompoundDrawables(d, null, null, null);
        return text;
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public Fragment getFragment(int pos) { return fragments.get(pos); }
}
