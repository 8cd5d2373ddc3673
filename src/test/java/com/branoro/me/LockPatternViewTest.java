/*
 * Checks the pattern grid's touch handling on a bare LockPatternView laid out at 300 x 300, so
 * each cell of the 3 x 3 grid is 100 pixels square. draw is shared with AppLockTest: it sends a
 * down, moves through cell centres, then an up, all at one timestamp. The test reads the detected
 * pattern from a listener as a digit sequence through LockPatternUtils.
 */
package com.branoro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.widget.lock.LockPatternUtils;
import com.branoro.widget.lock.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The pattern grid's rules: cells are taken near their centres, once, and a cell jumped over on a
 * line is taken too.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /**
     * Set only by the listener's onPatternDetected, and reset to null between the two gestures.
     */
    private String detected;

    /** Draws through the centres of the given cells (row, column pairs) of a 300 x 300 grid. */
    static void draw(LockPatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // x comes from the column and y from the row, so row 1, column 2 is touched at (250,
            // 150).
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, cells[i + 1] * 100 + 50, cells[i] * 100 + 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static LockPatternView grid() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        return view;
    }

    @Test
    public void cellsAreTakenOnceInOrderWithTheOnesJumpedOver() {
        LockPatternView view = grid();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected = LockPatternUtils.convertToSequence(pattern);
            }
        });
        // The path is 1, 3, 9, 3, 7. Going 1 to 3 adds 2 and 3, and 9 adds 6 and 9. Coming back to
        // the taken cell 3 adds nothing, so the line to 7 runs from 9 and adds 8 and 7, giving
        // 1236987.
        draw(view, 0, 0, 0, 2, 2, 2, 0, 2, 2, 0);
        assertEquals("1236987", detected);
        detected = null;
        // The point (150, 5) is at the top edge of cell 2, far from its centre, so it takes no
        // cell and no pattern is detected.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 5, 0));
        assertNull(detected);
    }
}
