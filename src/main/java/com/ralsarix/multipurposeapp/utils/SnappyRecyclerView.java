package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal pager of the post detail screen: after a swipe or fling it settles on one whole page.
 */
public class SnappyRecyclerView extends RecyclerView {

    /**
     * The two-argument constructor is the one used when inflating from XML.
     */
    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // After a swipe or fling, the child nearest the centre is scrolled to the centre.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
