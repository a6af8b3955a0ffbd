/*
 * Pads every RecyclerView item by the same pixel amount on all four sides, taken from a dimension
 * resource.
 */
package com.bramenex.Cleaner.ui.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public UniformSpacingDecoration(Context context, int resId) {
        this.spacing = context.getResources().getDimensionPixelSize(resId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item adds its own inset, so the gap between two neighbouring items is twice the
        // spacing, while the list's outer edges get it once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
