/* Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer): shows the pages of a PDF file one below the other,
   drawn by the framework's PdfRenderer at the view's width, scrolled by dragging and zoomed by pinching or a double
   tap. A file the renderer cannot open shows nothing. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private static final float MAX_ZOOM = 3f;
    private static final int PAGE_SPACING = 8;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final LruCache<Integer, Bitmap> mPages = new LruCache<>(4);
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaler;
    private ParcelFileDescriptor mDescriptor;
    private PdfRenderer mRenderer;
    private float[] mPageRatios = new float[0];
    private float mZoom = 1f;
    private float mXOffset;
    private float mYOffset;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                moveTo(mXOffset - dx, mYOffset - dy);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap switches only between 1x and 2x here, while AndroidPdfViewer steps
                // from 1 to its mid zoom (1.75 by default), then to its max zoom (3), then back to
                // 1.
                zoomTo(mZoom > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }
        });
        mScaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * The configurator here offers only load(), while AndroidPdfViewer's also takes page lists,
     * swipe and zoom options and load, render and error listeners.
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public final class Configurator {
        private final File mFile;

        private Configurator(File file) {
            mFile = file;
        }

        public void load() {
            // The file is opened and measured at once on the calling thread, and pages are
            // rendered later inside onDraw, while AndroidPdfViewer decodes and renders on
            // background threads.
            open(mFile);
        }
    }

    public float getZoom() {
        return mZoom;
    }

    /** Horizontal offset of the (zoomed) pages from the view's left edge: 0 or less. */
    public float getCurrentXOffset() {
        return mXOffset;
    }

    private void open(File file) {
        close();
        try {
            mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mDescriptor);
            mPageRatios = new float[mRenderer.getPageCount()];
            for (int i = 0; i < mPageRatios.length; i++) {
                PdfRenderer.Page page = mRenderer.openPage(i);
                mPageRatios[i] = page.getHeight() / (float) Math.max(1, page.getWidth());
                page.close();
            }
        } catch (IOException | RuntimeException e) {
            // A file that cannot be opened is only logged, and no error callback is made as the
            // library's onError listener would be.
            Log.w("PDFView", "cannot open " + file, e);
            close();
        }
        mZoom = 1f;
        mXOffset = 0;
        mYOffset = 0;
        invalidate();
    }

    private void close() {
        mPages.evictAll();
        mPageRatios = new float[0];
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mDescriptor != null) {
                mDescriptor.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w("PDFView", "cannot close", e);
        }
        mRenderer = null;
        mDescriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPages.evictAll();
        moveTo(mXOffset, mYOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaler.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (mRenderer == null || width == 0) {
            return;
        }
        canvas.save();
        canvas.translate(mXOffset, mYOffset);
        canvas.scale(mZoom, mZoom);
        float top = 0;
        for (int i = 0; i < mPageRatios.length; i++) {
            float bottom = top + mPageRatios[i] * width;
            if (bottom * mZoom + mYOffset > 0 && top * mZoom + mYOffset < getHeight()) {
                canvas.drawBitmap(page(i, width), null, new RectF(0, top, width, bottom), mPaint);
            }
            top = bottom + PAGE_SPACING;
        }
        canvas.restore();
    }

    private Bitmap page(int index, int width) {
        Bitmap bitmap = mPages.get(index);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(mPageRatios[index] * width)),
                    Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            PdfRenderer.Page page = mRenderer.openPage(index);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            mPages.put(index, bitmap);
        }
        return bitmap;
    }

    private float contentHeight() {
        float height = 0;
        for (float ratio : mPageRatios) {
            height += ratio * getWidth() + PAGE_SPACING;
        }
        return height * mZoom;
    }

    private void zoomTo(float zoom, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        float factor = target / mZoom;
        mZoom = target;
        moveTo(focusX - (focusX - mXOffset) * factor, focusY - (focusY - mYOffset) * factor);
    }

    private void moveTo(float x, float y) {
        mXOffset = Math.max(getWidth() - getWidth() * mZoom, Math.min(0, x));
        mYOffset = Math.max(Math.min(0, getHeight() - contentHeight()), Math.min(0, y));
        invalidate();
    }
}
