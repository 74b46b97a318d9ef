/*
 * Keeps its picture square: it measures as usual, then forces the height to equal the width it
 * measured.
 */
package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView as tall as it is wide.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored here, so a square wider than the space given can be taller
        // than its parent.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
