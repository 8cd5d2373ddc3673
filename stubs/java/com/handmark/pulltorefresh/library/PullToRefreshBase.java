/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout around a refreshable
   view; pulling the view down at its start (or up at its end) past the header's height and letting go, or
   setRefreshing, starts a refresh and calls the refresh listener; onRefreshComplete hides the header again. */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which is not offered here.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    /**
     * The library's Orientation also has HORIZONTAL.
     */
    public enum Orientation { VERTICAL }

    /**
     * The library also has FLIP, and the style chosen sets which indicator its header and footer
     * show.
     */
    public enum AnimationStyle { ROTATE }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;

    protected T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private Mode mMode;
    private State mState = State.RESET;
    private boolean mFromStart = true;
    private boolean mPullEnabled = true;
    private boolean mOverScrollEnabled = true;
    private boolean mDragging;
    private float mInitialY;
    private ValueAnimator mCollapse;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        // The style is ignored here, while the library uses it to pick a rotating or flipping
        // indicator.
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        // The attributes go only to the superclass and to createRefreshableView, so the XML
        // settings the library reads, such as the pull mode, have no effect here.
        super(context, attrs);
        setOrientation(VERTICAL);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context);
        mFooter = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The view was made from this layout's attributes: it must not carry this layout's id as well.
        if (mRefreshableView.getId() == getId()) {
            mRefreshableView.setId(NO_ID);
        }
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The proxy always changes both header and footer, and the library's overload that chooses
     * start, end or both is not offered.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeader.setPullLabel(pullLabel);
                mFooter.setPullLabel(pullLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeader.setReleaseLabel(releaseLabel);
                mFooter.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.setRefreshingLabel(refreshingLabel);
                mFooter.setRefreshingLabel(refreshingLabel);
            }
        };
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the start (the end when only that pulls); doScroll shows its header if pulls are on. */
    public void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            mFromStart = mMode != Mode.PULL_FROM_END;
            refresh(doScroll && mMode != Mode.DISABLED);
        }
    }

    public void onRefreshComplete() {
        onRefreshComplete(true);
    }

    /** Ends a refresh; smooth lets the header or footer fold away instead of vanishing at once. */
    public void onRefreshComplete(boolean smooth) {
        if (isRefreshing()) {
            mState = State.RESET;
            collapse(smooth);
        }
    }

    /** A fling past an edge of the refreshable view shows a little of that edge's header or footer. */
    final void overScrolled(int deltaY) {
        if (mOverScrollEnabled && canPull() && deltaY != 0
                && (deltaY < 0 ? mMode.permitsPullFromStart() : mMode.permitsPullFromEnd())) {
            mFromStart = deltaY < 0;
            LoadingLayout layout = loadingLayout();
            layout.show(Math.min(Math.abs(deltaY), layout.refreshingHeight), State.PULL_TO_REFRESH);
            collapse(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mInitialY);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that no child took (an empty list) may still pull.
                mInitialY = ev.getY();
                mDragging = false;
                return canPull();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (startDragIfPulled(dy)) {
                    int distance = Math.round(Math.max(0f, mFromStart ? dy : -dy) / FRICTION);
                    LoadingLayout layout = loadingLayout();
                    mState = distance >= layout.refreshingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    layout.show(distance, mState);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == State.RELEASE_TO_REFRESH) {
                        refresh(true);
                    } else {
                        mState = State.RESET;
                        collapse(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPull() {
        return mPullEnabled && mMode != Mode.DISABLED && !isRefreshing();
    }

    private boolean startDragIfPulled(float dy) {
        if (!mDragging && canPull() && Math.abs(dy) > mTouchSlop) {
            if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                mFromStart = true;
                mDragging = true;
            } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                mFromStart = false;
                mDragging = true;
            }
            if (mDragging && mCollapse != null) {
                mCollapse.cancel();
            }
        }
        return mDragging;
    }

    private LoadingLayout loadingLayout() {
        return mFromStart ? mHeader : mFooter;
    }

    private void refresh(boolean show) {
        if (mCollapse != null) {
            mCollapse.cancel();
        }
        mState = State.REFRESHING;
        LoadingLayout layout = loadingLayout();
        layout.show(show ? layout.refreshingHeight : 0, State.REFRESHING);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void collapse(boolean smooth) {
        final LoadingLayout layout = loadingLayout();
        if (!smooth || layout.getShownHeight() == 0) {
            layout.show(0, State.RESET);
            return;
        }
        mCollapse = ValueAnimator.ofInt(layout.getShownHeight(), 0);
        mCollapse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layout.show((Integer) animation.getAnimatedValue(), mState);
            }
        });
        mCollapse.start();
    }
}
