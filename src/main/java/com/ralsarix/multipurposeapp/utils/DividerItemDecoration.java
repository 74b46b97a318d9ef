/*
 * Draws a divider below each visible row except the last, and reserves the divider's height under
 * every row. The first constructor takes the theme's listDivider; the second uses the drawable it
 * is given. A null drawable makes both overrides draw nothing and reserve no space.
 */
package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider between the rows of a vertical list (every caller passes VERTICAL): the platform
 * list divider or the given drawable.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray must be recycled once the drawable has been read; if the theme defines no
        // listDivider, mDivider stays null.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null)
            return;
        int left = parent.getPaddingLeft();
        // Dividers span the parent's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stopping one short of getChildCount() leaves no line under the last visible row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // For example, bottom 200, bottomMargin 0 and translationY 12.4 round to a top of 212;
            // with an intrinsic height of 2, the divider covers 212 to 214 and follows the row as
            // it animates.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last included, gets its bottom inset, so the space exists before onDraw
        // paints into it.
        if (mDivider == null)
            outRect.set(0, 0, 0, 0);
        else
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
