/*
 * ScrollView that reports when a finger-driven scroll starts and when it settles, and forwards raw
 * scroll changes to a listener. Lifting the finger starts a polling task that compares scrollY
 * every 100 ms until two samples match, then calls onScrollStopped. Helper queries tell whether
 * the view is at its top or bottom and whether a child is on screen.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以监听滚动情况的 ScrollView
 */
public class MideaScrollView extends ScrollView {
    private static final String TAG = "MideaScrollView";
    private OnScrollListener onScrollListener;
    private OnScrollChangedListener onScrollChangedListener;
    private Runnable scrollerTask;
    private int initialPosition;

    /**
     * Polling interval in milliseconds between samples of the scroll position.
     */
    private int newCheck = 100;

    public MideaScrollView(Context context) {
        this(context, null);
    }

    public MideaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    void init() {
        // Each run compares the position saved at the previous post with the current one: 400 then
        // 400 means stopped, while 400 then 520 saves 520 and checks again 100 ms later.
        scrollerTask = new Runnable() {
            public void run() {

                int newPosition = getScrollY();
                if (initialPosition - newPosition == 0) {//has stopped

                    if (onScrollListener != null) {

                        onScrollListener.onScrollStopped();
                    }
                } else {
                    initialPosition = getScrollY();
                    MideaScrollView.this.postDelayed(scrollerTask, newCheck);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts polling, so any fling that follows is tracked until it comes
        // to rest.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    public void startScrollerTask() {

        initialPosition = getScrollY();
        MideaScrollView.this.postDelayed(scrollerTask, newCheck);
        // onScrollStart fires right after the first check is posted, before any movement has been
        // measured.
        if (onScrollListener != null)
            onScrollListener.onScrollStart();
    }

    public static interface OnScrollListener {
        public void onScrollStopped();

        public void onScrollStart();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public boolean isAtBottom() {
        View view = getChildAt(getChildCount() - 1);
        // The last child's bottom plus bottom padding minus the view height is the largest
        // scrollY; bottom 2000, padding 0 and height 800 give 1200. Needs at least one child.
        return getScrollY() == view.getBottom() + getPaddingBottom() - getHeight();
    }

    public  boolean isChildVisible(View child) {
        if (child == null) {
            return false;
        }
        Rect bounds = new Rect();
        getHitRect(bounds);
        // getLocalVisibleRect returns whether any part of the child is visible and writes its
        // visible area into bounds, replacing the hit rect.
        return child.getLocalVisibleRect(bounds);
    }

}
