/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): a vertical layout with a refresh header above its
   content view; pulling the content down at its top past the header's height, or autoRefresh, starts a refresh and
   calls the listener, finishRefresh folds the header away. Over-scroll drag lets a pull that does not refresh move
   the content, which springs back; over-scroll bounce nudges the content when a fling reaches an edge. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Extends LinearLayout and grows the header's own height, where the library's layout is a custom
 * ViewGroup; no footer or load-more is imitated.
 */
public class SmartRefreshLayout extends LinearLayout {
    private static final float FRICTION = 2f;

    private final int mTouchSlop;
    private final int mHeaderHeight;
    private ClassicsHeader mHeader;
    private View mContent;
    private OnRefreshListener mListener;
    private ValueAnimator mHeaderAnimator;
    private boolean mEnableRefresh = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableOverScrollDrag;
    private boolean mRefreshing;
    private boolean mTouching;
    private boolean mDragging;
    private boolean mPullingHeader;
    private boolean mContentAtEdge = true;
    private float mInitialY;
    private final Runnable mCollapse = new Runnable() {
        @Override
        public void run() {
            animateHeaderTo(0);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        setRefreshHeader(new ClassicsHeader(context));
    }

    /**
     * Accepts only a ClassicsHeader, where the library takes any RefreshHeader.
     */
    public void setRefreshHeader(ClassicsHeader header) {
        if (mHeader != null) {
            removeView(mHeader);
        }
        mHeader = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
    }

    public void setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
    }

    /**
     * Returns nothing, where the library's autoRefresh returns whether a refresh started.
     */
    public void autoRefresh() {
        if (mEnableRefresh && !mRefreshing) {
            startRefresh();
        }
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            postDelayed(mCollapse, mHeader.onFinished());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mHeader && mContent == null) {
            mContent = child;
            // Takes the content's single View scroll listener, so one the app sets later replaces
            // it and stops the bounce; this framework call needs API 23.
            child.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    boolean atTop = !v.canScrollVertically(-1);
                    boolean atEdge = atTop || !v.canScrollVertically(1);
                    if (mEnableOverScrollBounce && atEdge && !mContentAtEdge && !mTouching) {
                        bounce(atTop ? 1 : -1);
                    }
                    mContentAtEdge = atEdge;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev.getY() - mInitialY);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                return mContent != null && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (startDragIfPulled(dy)) {
                    float distance = dy / FRICTION;
                    if (mPullingHeader) {
                        setHeaderHeight(Math.max(0, Math.round(distance)));
                        mHeader.onPulling(distance >= mHeaderHeight);
                    } else {
                        mContent.setTranslationY(distance);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (!mPullingHeader) {
                        mContent.animate().translationY(0);
                    } else if (mHeader.getLayoutParams().height >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfPulled(float dy) {
        if (!mDragging && !mRefreshing && mContent != null && Math.abs(dy) > mTouchSlop) {
            boolean down = dy > 0;
            if (!mContent.canScrollVertically(down ? -1 : 1)) {
                mPullingHeader = down && mEnableRefresh;
                mDragging = mPullingHeader || mEnableOverScrollDrag;
                if (mDragging) {
                    removeCallbacks(mCollapse);
                    if (mHeaderAnimator != null) {
                        mHeaderAnimator.cancel();
                    }
                }
            }
        }
        return mDragging;
    }

    private void startRefresh() {
        mRefreshing = true;
        removeCallbacks(mCollapse);
        animateHeaderTo(mHeaderHeight);
        mHeader.onRefreshing();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void bounce(int direction) {
        final float offset = direction * mHeaderHeight / 3f;
        mContent.animate().translationY(offset).setDuration(120).withEndAction(new Runnable() {
            @Override
            public void run() {
                mContent.animate().translationY(0).setDuration(200);
            }
        });
    }

    private void setHeaderHeight(int height) {
        mHeader.getLayoutParams().height = height;
        mHeader.requestLayout();
    }

    private void animateHeaderTo(int height) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        mHeaderAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, height);
        mHeaderAnimator.setDuration(250);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }
}
