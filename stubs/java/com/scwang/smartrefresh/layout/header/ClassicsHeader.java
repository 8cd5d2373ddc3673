/* Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout): the classic refresh header, an arrow (turning
   while refreshing when it can) beside a title that follows the pull, and the time of the last refresh. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class ClassicsHeader extends LinearLayout {
    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing…";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";

    private final ImageView mArrow;
    private final TextView mTitle;
    private final TextView mLastTime;
    private boolean mEnableLastTime = true;
    private int mFinishDuration = 500;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The arrow starts empty and shows only what setArrowDrawable gives it, whereas the
        // library's header draws its own arrow and keeps a separate progress image for refreshing.
        mArrow = new ImageView(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(Math.round(12 * getResources().getDisplayMetrics().density), 0, 0, 0);
        mTitle = new TextView(context);
        mTitle.setText(REFRESH_HEADER_PULLDOWN);
        mLastTime = new TextView(context);
        mLastTime.setTextSize(12);
        mLastTime.setVisibility(GONE);
        texts.addView(mTitle);
        texts.addView(mLastTime);
        addView(mArrow);
        addView(texts);
    }

    public void setArrowDrawable(Drawable drawable) {
        mArrow.setImageDrawable(drawable);
    }

    public void setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        mLastTime.setVisibility(enable && mLastTime.length() > 0 ? VISIBLE : GONE);
    }

    /** How long the finished title stays before the header folds away, in milliseconds. */
    public void setFinishDuration(int delay) {
        mFinishDuration = delay;
    }

    public void setAccentColor(int color) {
        mTitle.setTextColor(color);
        mLastTime.setTextColor(color);
        mArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void onPulling(boolean releaseToRefresh) {
        mTitle.setText(releaseToRefresh ? REFRESH_HEADER_RELEASE : REFRESH_HEADER_PULLDOWN);
        mArrow.setRotation(releaseToRefresh ? 180 : 0);
    }

    public void onRefreshing() {
        mTitle.setText(REFRESH_HEADER_REFRESHING);
        mArrow.setRotation(0);
        if (mArrow.getDrawable() instanceof Animatable) {
            ((Animatable) mArrow.getDrawable()).start();
        }
    }

    /** Shows the refresh as finished and returns how long to keep showing it. */
    public int onFinished() {
        // Always shows the finished title; the library's header takes a success flag and shows a
        // failure title when the refresh failed.
        mTitle.setText(REFRESH_HEADER_FINISH);
        if (mArrow.getDrawable() instanceof Animatable) {
            ((Animatable) mArrow.getDrawable()).stop();
        }
        mLastTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        mLastTime.setVisibility(mEnableLastTime ? View.VISIBLE : View.GONE);
        return mFinishDuration;
    }
}
