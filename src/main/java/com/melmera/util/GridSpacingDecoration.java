/*
 * Adds a fixed margin around every RecyclerView item. The margin is read once, in pixels, from a
 * dimension resource.
 */
package com.melmera.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same space, a dimension resource, on every side of each grid item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int itemOffset;

    public GridSpacingDecoration(Context context, int dimenResId) {
        // getDimensionPixelSize converts to whole pixels for the current density. For example, a
        // 4dp resource at density 2.0 gives 8 px.
        itemOffset = context.getResources().getDimensionPixelSize(dimenResId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every side gets the full offset, so two neighbouring items end up two offsets apart
        // while the outer edges get only one.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
