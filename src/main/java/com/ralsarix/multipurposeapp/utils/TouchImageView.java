/*
 * Shows a picture fitted and centred in the view, lets two fingers zoom it between 1x and 5x
 * around their focus, and lets one finger drag it while zoomed. mZoom tracks the total scale
 * applied since the last fit, and mMatrix holds the transform. fitImage resets both whenever the
 * drawable or the view size changes.
 */
package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView whose picture is fitted to the view, zoomed with two fingers (1x to 5x) and dragged.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 5f;
    private Matrix mMatrix = new Matrix();
    private PointF mLast = new PointF();
    private float mZoom = 1f;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so the total zoom stays between 1 and 5: at zoom 4, a factor
                // of 1.5 becomes min(1.5, 5/4) = 1.25, giving 5. At zoom 1, a pinch-in of 0.8
                // becomes max(1, 0.8) = 1, so nothing changes.
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Resets the zoom and centres the picture inside the view.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // setImageDrawable can run from the superclass constructor before this class's fields are
        // assigned, and a view without a size cannot be fitted; onSizeChanged runs the fit again
        // once the size is known.
        if (mScaleDetector == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0)
            return;
        mZoom = 1f;
        // CENTER scales the picture uniformly until it fits and centres it, keeping its aspect
        // ratio.
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the switch, so isInProgress is already up to date
        // when a move is handled.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Resetting the reference point when a finger lifts lets a drag go on from the
            // remaining finger without a jump.
            case MotionEvent.ACTION_POINTER_UP:
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch and at 1x, where the picture already fits the
                // view.
                if (!mScaleDetector.isInProgress() && mZoom > 1f) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    setImageMatrix(mMatrix);
                }
                // The reference point is updated even when nothing moved, so the next drag starts
                // from the latest touch.
                mLast.set(event.getX(), event.getY());
                break;
        }
        // Returning true takes every touch, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
