/*
 * Lets a RecyclerView lay out a grid whose column count follows the available width. The column
 * width comes from the standard columnWidth XML attribute. The caller passes the container width
 * to updateColumnCount, which builds and installs a fresh GridLayoutManager.
 */
package com.bramenex.Cleaner.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class GridRecyclerView extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * Stays -1 when the view is created without attributes or without columnWidth, which forces a
     * single column.
     */
    private int columnWidth = -1;

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArr = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArr);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    public void updateColumnCount(int containerWidth) {
        int columnCount = 1;
        if (columnWidth > 0) {
            // For example, 1080 px over 300 px columns gives 3, while a container narrower than
            // one column divides to 0 and is raised to 1.
            columnCount = Math.max(1, containerWidth / columnWidth);
        }
        layoutManager = new GridLayoutManager(getContext(), columnCount);
        setLayoutManager(layoutManager);
    }
}
