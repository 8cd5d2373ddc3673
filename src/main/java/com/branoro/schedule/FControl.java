package com.branoro.schedule;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Drags the list of the month screen up over the month pager and back. The list moves up to
 * mainTarget pixels, the pager with it up to calTarget pixels; the listener hears the direction of
 * each move and when the top or the bottom is reached. On release the list settles at the nearer
 * end.
 */
public class FControl {
    public interface ViewTransListener {
        void transToDir(boolean isUp);

        void isTop();

        void isBottom();
    }

    private final AbsListView mainView;
    private final View calendarView;
    private ViewTransListener listener;
    private float lastY;

    public FControl(AbsListView mainView, View calendarView) {
        this.mainView = mainView;
        this.calendarView = calendarView;
    }

    public void setMainViewTransListener(ViewTransListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event, float mainTarget, float calTarget) {
        float y = event.getRawY();
        float now = mainView.getTranslationY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                lastY = y;
                boolean canUp = dy < 0 && now > -mainTarget;
                // Dragging down works only while the list is raised and its content is scrolled to
                // its top, so a scroll back inside the list wins over the drag.
                boolean canDown = dy > 0 && now < 0 && !mainView.canScrollVertically(-1);
                if (!canUp && !canDown) {
                    return false;
                }
                // The position is clamped to [-mainTarget, 0]; e.g. now -80, dy -50 and mainTarget
                // 100 give -100.
                move(Math.max(-mainTarget, Math.min(0, now + dy)), mainTarget, calTarget);
                // The listener is not null-checked, so setMainViewTransListener must run before
                // the first drag or release that moves the views.
                listener.transToDir(dy < 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (now < 0 && now > -mainTarget) {
                    // Past halfway the list settles at the top, otherwise back down; e.g. with
                    // mainTarget 100, -60 goes to -100 and -40 to 0.
                    move(now < -mainTarget / 2 ? -mainTarget : 0, mainTarget, calTarget);
                }
                return false;
            default:
                return false;
        }
    }

    private void move(float to, float mainTarget, float calTarget) {
        mainView.setTranslationY(to);
        // The pager moves in proportion: -50 of mainTarget 100 with calTarget 40 puts it at -20. A
        // mainTarget of 0 skips the division.
        calendarView.setTranslationY(mainTarget == 0 ? 0 : to / mainTarget * calTarget);
        // This is an exact float compare. It holds because to comes straight from the clamp or the
        // settle choice.
        if (to == -mainTarget) {
            listener.isTop();
        } else if (to == 0) {
            listener.isBottom();
        }
    }
}
