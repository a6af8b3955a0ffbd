/*
 * Small static view helpers: visibility, status bar colour, dp-to-px conversion, the gauge's
 * typeface and pager fragment lookup.
 */
package com.bramenex.Cleaner.ui.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        // Hidden views use GONE, so they take no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists only from API 21; older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The face of the health gauge's text.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * The live fragment of a page, found by the tag its FragmentPagerAdapter gave it; null while
     * the page is not instantiated.
     */
    public static Fragment findPageFragment(FragmentManager fm, ViewPager pager, PagerAdapter adapter, int position) {
        // makeFragmentName builds the tag from the pager's id and the position, so the pager must
        // have an id.
        return fm.findFragmentByTag(FragmentPagerAdapter.makeFragmentName(pager.getId(), position));
    }
}
