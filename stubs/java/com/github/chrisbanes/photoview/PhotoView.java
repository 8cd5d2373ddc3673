/* Stand-in for PhotoView (com.github.chrisbanes.photoview): an image view that shows its image fitted in the centre
   and lets it be zoomed (pinch, double tap) and, once zoomed, dragged within its edges;
   a single tap is a click. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix mBase = new Matrix();
    private final Matrix mZoom = new Matrix();
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Later setScaleType calls go straight to the image view and take it off MATRIX, so the
        // zoom matrix stops being applied, while PhotoView keeps the given type and uses it to fit
        // the image.
        setScaleType(ScaleType.MATRIX);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // A drag moves the image only while the finger is down, and a fling stops at
                // release, while PhotoView keeps a fling going with momentum.
                mZoom.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap switches only between 1x and 2x here, while PhotoView steps through
                // its mid scale (1.75) and max scale (3) before going back to 1.
                zoomBy(zoom() > 1f ? 1f / zoom() : 2f, e.getX(), e.getY());
                return true;
            }
        });
        mScaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaler.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    /** Fits the image in the centre, unzoomed (the matrices are not made yet while the super constructor runs). */
    private void fit() {
        Drawable drawable = getDrawable();
        if (mZoom == null || drawable == null || getWidth() == 0) {
            return;
        }
        mZoom.reset();
        mBase.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private float zoom() {
        float[] values = new float[9];
        mZoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom() * factor));
        float scale = target / zoom();
        mZoom.postScale(scale, scale, focusX, focusY);
        apply();
    }

    /** Keeps the image centred where it is smaller than the view and over the whole view where larger. */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(mBase);
        matrix.postConcat(mZoom);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        mZoom.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        matrix.set(mBase);
        matrix.postConcat(mZoom);
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
