/*
 * Records and shows a pattern drawn over a 3x3 grid. Touch events feed take, which maps a point to
 * a cell, accepts it only within a radius of the cell centre and adds any skipped middle cell
 * first. add appends the cell, gives haptic feedback and reports a copy of the pattern. A down
 * touch clears the pattern and the mode, an up reports the finished pattern, and onDraw joins the
 * cells in order, coloured by the display mode.
 */
package com.branoro.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which the user draws a pattern with one finger. A cell is taken when the
 * finger comes near its centre; jumping straight over a cell in a row, column or diagonal takes
 * that cell too. The listener hears the start, each cell added, and the whole pattern on release.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    public static final class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * One shared Cell per grid position, so cells compare by identity and pattern.contains finds
     * them with no equals override.
     */
    private static final Cell[][] CELLS = new Cell[3][3];

    static {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                CELLS[i][j] = new Cell(i, j);
            }
        }
    }

    /**
     * Cells in the order taken; touch input never adds a cell twice, so from touches it holds at
     * most nine.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean tactileFeedback = true;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Shows the given pattern, as drawn, in the given mode.
     */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        // The cells are copied into this view's own list, so later changes to the caller's list do
        // not show; setDisplayMode then redraws.
        pattern.clear();
        pattern.addAll(cells);
        setDisplayMode(mode);
    }

    public void clearPattern() {
        pattern.clear();
        // The listener is not told of this reset.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unbounded height, as in a scrolling parent, takes the width; the view is then made
        // square on the smaller side, so 600 wide in a 400 high slot gives 400 by 400.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it takes no cells and gets no further events of that
        // gesture.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a fresh pattern and turns a Wrong display back to
                // Correct.
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    // Cleared is sent before start, so the listener drops the old pattern first.
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                take(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                take(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                take(event.getX(), event.getY());
                // The listener gets a copy, so it may keep the list while the next touch clears
                // this one; a touch that took no cell reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void take(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Casting truncates toward zero, so x from -cellWidth to 0 still gives column 0; such
        // points lie far from the centre and fail the radius test below (x -10 with 100-pixel
        // cells is 60 from the centre against a radius of 35).
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        // Only points within 35% of the smaller cell side count, so sliding between dots takes
        // nothing; with 300-pixel cells the radius is 105.
        float hitRadius = Math.min(cellWidth, cellHeight) * 0.35f;
        Cell cell = CELLS[row][column];
        // A cell already taken is skipped, so passing back over a dot adds nothing.
        if (dx * dx + dy * dy > hitRadius * hitRadius || pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowGap = row - last.row;
            int columnGap = column - last.column;
            // Both gaps even means a jump of two cells along a row, column or diagonal, and the
            // midpoint is a real cell; Java's % keeps the sign and -2 % 2 is 0, so backward jumps
            // count too. From (0,0) to (2,2) this takes (1,1) first, while (0,0) to (1,2) has an
            // odd gap and takes no middle.
            if (rowGap % 2 == 0 && columnGap % 2 == 0) {
                Cell middle = CELLS[last.row + rowGap / 2][last.column + columnGap / 2];
                if (!pattern.contains(middle)) {
                    add(middle);
                }
            }
        }
        add(cell);
    }

    private void add(Cell cell) {
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // Each listener call gets its own copy of the pattern so far.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // Dot radius is one eighth of the smaller cell side, and lines are half that thick.
        float radius = Math.min(cellWidth, cellHeight) / 8f;
        // Wrong draws in red; Correct draws in the blue given here.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x26, 0x7A, 0xE8);
        paint.setStrokeWidth(radius / 2);
        for (int i = 0; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            paint.setColor(color);
            if (i > 0) {
                Cell previous = pattern.get(i - 1);
                // Lines join consecutive cell centres and are drawn before the dots, so the dots
                // sit on top of them.
                canvas.drawLine((previous.column + 0.5f) * cellWidth, (previous.row + 0.5f) * cellHeight,
                        (cell.column + 0.5f) * cellWidth, (cell.row + 0.5f) * cellHeight, paint);
            }
        }
        for (Cell[] row : CELLS) {
            for (Cell cell : row) {
                // Taken dots use the mode colour and the rest light gray; the paint keeps its
                // default fill style, so the dots are filled.
                paint.setColor(pattern.contains(cell) ? color : Color.LTGRAY);
                canvas.drawCircle((cell.column + 0.5f) * cellWidth, (cell.row + 0.5f) * cellHeight, radius, paint);
            }
        }
    }
}
