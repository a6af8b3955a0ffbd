/*
 * Adds the same fixed gap below every RecyclerView item. The gap's size comes from a dimension
 * resource that is read once, when the decoration is built.
 */
package com.bramenex.Cleaner.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpacing;

    public BottomSpacingDecoration(Context context, final int resId) {
        // The resource is converted to whole pixels here, so a new size needs a new decoration.
        this.bottomSpacing = context.getResources().getDimensionPixelSize(resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Add bottom spacing
        outRect.bottom = bottomSpacing;
    }
}
