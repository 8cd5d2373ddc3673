/* Stand-in for PatternLockView (com.andrognito.patternlockview): a grid of dots (3x3 by default) on which a pattern
   is drawn by touch; dots grow as they join, a line links them, listeners hear the start, each new dot, the
   finished pattern and clearing; a pattern may also be shown (setPattern) in the correct or wrong colour. */
package com.andrognito.patternlockview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatternLockView extends View {

    public interface AspectRatio {
        int ASPECT_RATIO_SQUARE = 0;
        int ASPECT_RATIO_WIDTH_BIAS = 1;
        int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    public interface PatternViewMode {
        int CORRECT = 0;
        /**
         * This stub has no AUTO_DRAW mode (1 in the library), only CORRECT and WRONG.
         */
        int WRONG = 2;
    }

    public static class Dot {
        private final int mRow;
        private final int mColumn;

        Dot(int row, int column) {
            mRow = row;
            mColumn = column;
        }

        public int getRow() {
            return mRow;
        }

        public int getColumn() {
            return mColumn;
        }
    }

    /**
     * Colours are fixed in this stub; the library lets them be set from XML and by setters such as
     * setCorrectStateColor.
     */
    private static final int NORMAL_COLOR = 0xffbdbdbd;
    private static final int CORRECT_COLOR = 0xff2196f3;
    private static final int WRONG_COLOR = 0xfff4511e;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PatternLockViewListener> mListeners = new ArrayList<>();
    private final ArrayList<Dot> mPattern = new ArrayList<>();
    private int mDotCount;
    private Dot[][] mDots;
    private float[][] mDotSizes;
    private int mNormalDotSize;
    private int mSelectedDotSize;
    private int mDotAnimationDuration = 190;
    private int mPathEndAnimationDuration = 100;
    private boolean mAspectRatioEnabled;
    private int mAspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int mViewMode = PatternViewMode.CORRECT;
    private boolean mInStealthMode;
    private boolean mTactileFeedbackEnabled = true;
    private boolean mInputEnabled = true;
    private boolean mDrawing;
    private float mFingerX;
    private float mFingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads nothing from attrs, so XML attributes such as the dot count, colours, sizes
     * and path width have no effect, whereas the library applies them.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mNormalDotSize = Math.round(10 * density);
        mSelectedDotSize = Math.round(24 * density);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(3 * density);
        setDotCount(3);
    }

    public int getDotCount() {
        return mDotCount;
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        mDots = new Dot[dotCount][dotCount];
        mDotSizes = new float[dotCount][dotCount];
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                mDots[row][column] = new Dot(row, column);
                mDotSizes[row][column] = mNormalDotSize;
            }
        }
        mPattern.clear();
        requestLayout();
        invalidate();
    }

    public void setDotSelectedSize(int dotSelectedSize) {
        mSelectedDotSize = dotSelectedSize;
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        mPathPaint.setStrokeWidth(pathWidth);
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        mAspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /** One of {@link AspectRatio}: square, height taken from the width, or width taken from the height. */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        mDotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        mPathEndAnimationDuration = pathEndAnimationDuration;
    }

    /** In stealth mode the pattern being drawn is not shown. */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mTactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        mListeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        mListeners.remove(listener);
    }

    /** Shows a pattern (of dots of a grid of the same size) in the given {@link PatternViewMode}. */
    public void setPattern(int viewMode, List<Dot> pattern) {
        resetPattern();
        for (Dot dot : pattern) {
            mPattern.add(mDots[dot.getRow()][dot.getColumn()]);
            mDotSizes[dot.getRow()][dot.getColumn()] = mSelectedDotSize;
        }
        setViewMode(viewMode);
    }

    public void clearPattern() {
        resetPattern();
        mViewMode = PatternViewMode.CORRECT;
        for (PatternLockViewListener listener : mListeners) {
            listener.onCleared();
        }
        invalidate();
    }

    private void resetPattern() {
        mPattern.clear();
        mDrawing = false;
        for (float[] sizes : mDotSizes) {
            Arrays.fill(sizes, mNormalDotSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int fallback = Math.round(240 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? fallback : height;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, width);
        }
        if (mAspectRatioEnabled) {
            int side = Math.min(width, height);
            if (mAspectRatio != AspectRatio.ASPECT_RATIO_HEIGHT_BIAS) {
                height = side;
            }
            if (mAspectRatio != AspectRatio.ASPECT_RATIO_WIDTH_BIAS) {
                width = side;
            }
        }
        setMeasuredDimension(width, height);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) mDotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) mDotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean show = !mInStealthMode || !mDrawing;
        int color = mViewMode == PatternViewMode.WRONG ? WRONG_COLOR : CORRECT_COLOR;
        if (show && !mPattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < mPattern.size(); i++) {
                Dot dot = mPattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                } else {
                    path.lineTo(centerX(dot.getColumn()), centerY(dot.getRow()));
                }
            }
            if (mDrawing) {
                path.lineTo(mFingerX, mFingerY);
            }
            mPathPaint.setColor(color);
            canvas.drawPath(path, mPathPaint);
        }
        for (int row = 0; row < mDotCount; row++) {
            for (int column = 0; column < mDotCount; column++) {
                boolean selected = show && mPattern.contains(mDots[row][column]);
                mDotPaint.setColor(selected ? color : NORMAL_COLOR);
                float size = show ? mDotSizes[row][column] : mNormalDotSize;
                canvas.drawCircle(centerX(column), centerY(row), size / 2, mDotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        mFingerX = event.getX();
        mFingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                mViewMode = PatternViewMode.CORRECT;
                mDrawing = true;
                for (PatternLockViewListener listener : mListeners) {
                    listener.onStarted();
                }
                addDotAt(mFingerX, mFingerY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    addDotAt(mFingerX, mFingerY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    endPath();
                    if (!mPattern.isEmpty()) {
                        List<Dot> pattern = new ArrayList<>(mPattern);
                        for (PatternLockViewListener listener : mListeners) {
                            listener.onComplete(pattern);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDrawing) {
                    clearPattern();
                }
                return true;
            default:
                return true;
        }
    }

    /** Draws the loose end of the line back into the last dot, then stops drawing. */
    private void endPath() {
        if (mPattern.isEmpty() || mPathEndAnimationDuration <= 0) {
            mDrawing = false;
            invalidate();
            return;
        }
        Dot last = mPattern.get(mPattern.size() - 1);
        final float startX = mFingerX;
        final float startY = mFingerY;
        final float endX = centerX(last.getColumn());
        final float endY = centerY(last.getRow());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(mPathEndAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                mFingerX = startX + (endX - startX) * fraction;
                mFingerY = startY + (endY - startY) * fraction;
                mDrawing = fraction < 1f;
                invalidate();
            }
        });
        animator.start();
    }

    private void addDotAt(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row >= mDotCount || column < 0 || column >= mDotCount
                || Math.abs(x - centerX(column)) > cellWidth() * 0.3f
                || Math.abs(y - centerY(row)) > cellHeight() * 0.3f
                || mPattern.contains(mDots[row][column])) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // A dot passed over on a straight line (e.g. the middle of a row) joins too.
            Dot last = mPattern.get(mPattern.size() - 1);
            int dRow = row - last.getRow();
            int dColumn = column - last.getColumn();
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Dot middle = mDots[last.getRow() + dRow / 2][last.getColumn() + dColumn / 2];
                if (!mPattern.contains(middle)) {
                    select(middle);
                }
            }
        }
        select(mDots[row][column]);
    }

    private void select(final Dot dot) {
        mPattern.add(dot);
        if (mTactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mNormalDotSize, mSelectedDotSize);
        animator.setDuration(mDotAnimationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mPattern.contains(dot)) {
                    mDotSizes[dot.getRow()][dot.getColumn()] = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            }
        });
        animator.start();
        List<Dot> progress = new ArrayList<>(mPattern);
        for (PatternLockViewListener listener : mListeners) {
            listener.onProgress(progress);
        }
    }
}
