/*
 * A ListView whose rows can be dragged left to reveal a strip mRightViewWidth pixels wide behind
 * them, then snapped open or shut. onInterceptTouchEvent records where each gesture starts and
 * which rows were touched before and now. onTouchEvent then settles the direction once per
 * gesture, scrolls the touched row while it is dragged sideways, and on release opens or closes
 * it. Opening and closing go through showRight and hiddenRight. These set mIsShown at once and
 * leave the motion to a MoveHandler, which steps the row's scrollX on the calling thread's looper.
 * Header views, footer views and listed positions can be kept from swiping.
 */
package com.branoro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {
    private static final String TAG = "SwipeListView";
    /**
     * Row touched by the gesture before the current one; when a row is left open, this is the one
     * closed once another row is touched.
     */
    private View mPreItemView;
    private View mCurrentItemView;
    private float mFirstX;
    private float mFirstY;
    /**
     * Gesture direction: null until judgeScrollDirection decides, reset on every ACTION_DOWN, true
     * for horizontal and false for vertical.
     */
    private Boolean mIsHorizontal;
    /**
     * Pixels a row scrolls to show its right area; it also sets the open threshold (half of it)
     * and the hit test for the revealed area.
     */
    private int mRightViewWidth = 300;
    /**
     * 是否已经显示了Right View
     */
    private boolean mIsShown;
    /**
     * Adapter position under the ACTION_DOWN point, counting header views; -1 when the touch hit
     * no row.
     */
    private int mPrimeMotionPosition;
    /**
     * Blocked positions, counted from the first row after the header views.
     */
    private List<Integer> mPostionNotMove;
    /**
     * Animation length in ms; with ticks of mDurationStep (10 ms), each tick moves a tenth of the
     * distance.
     */
    private final int mDuration = 100;
    private final int mDurationStep = 10;
    /**
     * When false, a gesture that starts on a footer view gets no swipe handling; see
     * judgeFooterView.
     */
    private boolean mIsFooterCanSwipe = false;
    /**
     * When false, a gesture that starts on a header view gets no swipe handling; see
     * judgeHeaderView.
     */
    private boolean mIsHeaderCanSwipe = false;

    public SwipeListView(Context context) {
        super(context);
        mPostionNotMove = new ArrayList<Integer>();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPostionNotMove = new ArrayList<Integer>();
    }

    public SwipeListView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPostionNotMove = new ArrayList<Integer>();
    }

    /**
     * 添加不能滑动的position
     */
    public void addPostionNotMove(int postion) {
        if (!mPostionNotMove.contains(postion)) {
            mPostionNotMove.add(postion);
        }
    }

    /**
     * 移除不能滑动的position
     */
    public void removePostionNotMove(int postion) {
        if (mPostionNotMove.contains(postion)) {
            // Integer.valueOf selects remove(Object); remove(int) would drop the element at that
            // index instead.
            mPostionNotMove.remove(Integer.valueOf(postion));
        }
    }

    /**
     * 清除所有不能滑动的位置
     */
    public void clearPostionNotMove() {
        mPostionNotMove.clear();
    }

    /**
     * 获取滑动时间
     */
    public int getDuration() {
        return mDuration;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start of a gesture: forget the earlier direction and keep the start point for
                // the later deltas.
                mIsHorizontal = null;
                mFirstX = x;
                mFirstY = y;
                mPrimeMotionPosition = pointToPosition((int) mFirstX, (int) mFirstY);
                int headerCount = getHeaderViewsCount();
                // Header rows and misses (-1) leave both row fields unchanged, so the last touched
                // row stays current.
                if (mPrimeMotionPosition - headerCount >= 0) {
                    // 表示点击了项目结点
                    View view = getChildAt(mPrimeMotionPosition - getFirstVisiblePosition());
                    // Shifting the old row into mPreItemView lets ACTION_UP tell whether the same
                    // row was touched twice.
                    mPreItemView = mCurrentItemView;
                    mCurrentItemView = view;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mFirstX;
                float dy = y - mFirstY;
                // The gesture is claimed only after it moves at least 5 px on both axes; a smaller
                // move on either axis falls through to ListView's own interception.
                if (Math.abs(dx) < 5 || Math.abs(dy) < 5) {
                    break;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An open row closes when the new touch went to another row, or landed left of the
                // revealed area on the same row. On a 1080 px list with width 300 the line is x =
                // 780, so a tap at x = 900 leaves the row open.
                if (mIsShown && (mPreItemView != mCurrentItemView || isHitCurItemLeft(x))) {
                    hiddenRight(mPreItemView);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // Swipe handling applies only when the gesture began outside footers and headers, unless
        // those are allowed. mFirstX and mFirstY come from the last ACTION_DOWN seen in
        // onInterceptTouchEvent.
        if (judgeFooterView(mFirstX, mFirstY) && judgeHeaderView(mFirstX, mFirstY)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without this, releasing after a drag would leave the row drawn as pressed.
                    clearPressedState();
                    // A release while a row is open only closes that row and consumes the event.
                    if (mIsShown) {
                        hiddenRight(mPreItemView);
                        return true;
                    } else if (mIsHorizontal != null && mIsHorizontal) {
                        // The row opens when dragged left by more than half the width. With width
                        // 300 the threshold is 150, so a 151 px drag opens and a 150 px drag snaps
                        // back.
                        if (mFirstX - x > mRightViewWidth / 2) {
                            showRight(mCurrentItemView);
                        } else {
                            hiddenRight(mCurrentItemView);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Position -1 is excluded, as the gesture began outside any row.
                    if (mPrimeMotionPosition >= 0) {
                        // Blocked positions are stored without headers, so the header count is
                        // taken off first.
                        int p = mPrimeMotionPosition - getHeaderViewsCount();
                        // 禁止部分itemView侧滑
                        if (mPostionNotMove.contains(p)) {
                            break;
                        }
                        float dx = x - mFirstX;
                        float dy = y - mFirstY;
                        // Until the direction is settled, small or unclear moves go to super, so
                        // the list can still scroll.
                        if ((dx == 0 && dy == 0) || (mIsHorizontal == null && !judgeScrollDirection(dx, dy))) {
                            break;
                        }

                        // Not null here: it was either set earlier in the gesture or just set by
                        // judgeScrollDirection returning true.
                        if (mIsHorizontal) {
                            // 水平滑动屏幕
                            if (mIsShown && mPreItemView != mCurrentItemView) {
                                hiddenRight(mPreItemView);
                            }
                            if (mIsShown && mPreItemView == mCurrentItemView) {
                                // A drag on the open row resumes from the open position: open at
                                // 300, a finger moved 100 px right gives dx = -200, so the row
                                // scrolls back to 200.
                                dx = dx - mRightViewWidth;
                            }
                            // The row scrolls only while strictly inside the range; past it, the
                            // row keeps its last offset until release.
                            if (dx < 0 && dx > -mRightViewWidth && mCurrentItemView != null) {
                                mCurrentItemView.scrollTo((int) (-dx), 0);
                            }
                            // Consuming the move keeps ListView from scrolling the list while a
                            // row is dragged.
                            return true;
                        }

                        // 上下滑动，隐藏已经显示的右侧边view
                        if (mIsShown) {
                            hiddenRight(mPreItemView);
                            break;
                        }
                    }
            }
            return super.onTouchEvent(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

    private boolean isHitCurItemLeft(float x) {
        return x < getWidth() - mRightViewWidth;
    }

    private boolean isHitCurItemRight(float x) {
        return x > getWidth() - mRightViewWidth;
    }

    /**
     * 判断移动方向
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        // A direction needs more than 30 px on one axis and more than twice the other. dx -40 with
        // dy 10 is horizontal; dx -40 with dy 25 stays undecided, because 40 is not above 50.
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            mIsHorizontal = true;
        } else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            mIsHorizontal = false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 判断触摸位置为footerView,如果是设置的可左滑，则返回true
     *
     * @param x x坐标
     * @param y y坐标
     */
    private boolean judgeFooterView(float x, float y) {
        if (mIsFooterCanSwipe) {
            return true;
        }
        // Footer views hold the last getFooterViewsCount positions; a miss (-1) counts as not a
        // footer.
        Boolean isFooterView = pointToPosition((int) x, (int) y) >= (getCount() - getFooterViewsCount());
        return !isFooterView;
    }

    /**
     * 判断触摸位置为headerView,如果是设置的可左滑，则返回true
     *
     * @param x x坐标
     * @param y y坐标
     */
    private boolean judgeHeaderView(float x, float y) {
        if (mIsHeaderCanSwipe) {
            return true;
        }
        int location = pointToPosition((int) x, (int) y);
        // A miss (-1) counts as not a header, so swiping stays allowed there.
        return location < 0 || location >= getHeaderViewsCount();
    }

    /**
     * 清除被选中时的背景
     */
    private void clearPressedState() {
        if (null == mCurrentItemView) {
            return;
        }
        mCurrentItemView.setPressed(false);
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * 动画展示Right View
     */
    private void showRight(View v) {
        if (v == null) {
            return;
        }
        // Each call posts to a new handler on the calling thread's looper; arg1 carries the start
        // scroll and arg2 the target, here the full width.
        MoveHandler moveHandler = new MoveHandler();
        Message message = moveHandler.obtainMessage();
        message.obj = v;
        message.arg1 = v.getScrollX();
        message.arg2 = mRightViewWidth;
        message.sendToTarget();
        // This is set before the animation ends, so the touch logic treats the row as open at
        // once.
        mIsShown = true;
    }

    /**
     * 动画隐藏Right View
     */
    private void hiddenRight(View v) {
        // The pressed state is cleared even when there is no row to close.
        clearPressedState();
        if (null == v) {
            return;
        }
        MoveHandler moveHandler = new MoveHandler();
        Message message = moveHandler.obtainMessage();
        message.obj = v;
        message.arg1 = v.getScrollX();
        message.arg2 = 0;
        message.sendToTarget();
        mIsShown = false;
    }

    /**
     * 隐藏Right View
     */
    public void hiddenRight() {
        hiddenRight(mCurrentItemView);
    }

    @SuppressLint("HandlerLeak")
    class MoveHandler extends Handler {
        int stepX = 0;
        int fromX, toX;
        View view;
        private boolean mIsInAnimation = false;

        /**
         * Setting stepX back to 0 marks the handler idle, so the next message with arguments
         * starts a new run.
         */
        private void animatioOver() {
            mIsInAnimation = false;
            stepX = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (stepX == 0) {
                if (mIsInAnimation) {
                    return;
                }
                mIsInAnimation = true;
                view = (View) msg.obj;
                fromX = msg.arg1;
                toX = msg.arg2;
                // Each 10 ms tick covers a tenth of the distance: from 0 to 300, stepX = 30.
                stepX = (int) ((toX - fromX) * mDurationStep * 1.0 / mDuration);
                if (stepX < 0 && stepX > -1) {
                    stepX = -1;
                } else if (stepX > 0 && stepX < 1) {
                    stepX = 1;
                }
                // Below 10 px the truncated step would be 0, so the view jumps straight to the
                // target.
                if (Math.abs(toX - fromX) < 10) {
                    view.scrollTo(toX, 0);
                    animatioOver();
                    return;
                }
            }
            fromX += stepX;
            // The run stops once a step passes the target and is clamped to it. From 0 to 300 by
            // 30 this is the eleventh tick, because landing exactly on 300 does not count as
            // passing.
            boolean isLastStep = (stepX > 0 && fromX > toX)
                    || (stepX < 0 && fromX < toX);
            if (isLastStep) {
                fromX = toX;
            }
            view.scrollTo(fromX, 0);
            // This invalidate belongs to the enclosing list and redraws it after the row scrolls.
            invalidate();
            if (!isLastStep) {
                sendEmptyMessageDelayed(0, mDurationStep);
            } else {
                animatioOver();
            }
        }
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * Each touch event and animation start reads the new width; a row already open keeps its old
     * offset.
     */
    public void setRightViewWidth(int mRightViewWidth) {
        this.mRightViewWidth = mRightViewWidth;
    }

    /**
     * 设置底部按钮区域是否可滑动,true:底部按钮区域可滑动
     */
    public void setFooterViewCanSwipe(boolean isFooterCanSwipe) {
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }

    /**
     * 设置顶部区域是否可滑动,true:顶部区域可滑动
     */
    public void setHeaderViewCanSwipe(boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
    }

    /**
     * 设置顶部,底部是否可滑动 true:可滑动
     */
    public void setFooterAndHeaderCanSwipe(boolean isFooterCanSwipe, boolean isHeaderCanSwipe) {
        this.mIsHeaderCanSwipe = isHeaderCanSwipe;
        this.mIsFooterCanSwipe = isFooterCanSwipe;
    }
}
