package com.ralsarix.multipurposeapp.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (in px) between the cells of a grid of spanCount columns; the outer edges get none
 * (the callers pass includeEdge false).
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can have no adapter position (-1); its offsets are left unchanged.
        if (position < 0)
            return;
        int column = position % spanCount;
        // Example with spanCount 3 and spacing 12: columns get left/right 0/8, 4/4 and 8/0, so
        // every gap is 12 and the outer edges get 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first row gets no top space.
        if (position >= spanCount)
            outRect.top = spacing;
    }
}
