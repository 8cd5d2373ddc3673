/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the header or footer row, a spinner and a
   label that follows the pull's state, as tall as the pull has gone. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class LoadingLayout extends LinearLayout implements ILoadingLayout {
    final int refreshingHeight;
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel = "Pull to refresh";
    private CharSequence mReleaseLabel = "Release to refresh";
    private CharSequence mRefreshingLabel = "Loading…";
    private PullToRefreshBase.State mState = PullToRefreshBase.State.RESET;

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        refreshingHeight = Math.round(56 * context.getResources().getDisplayMetrics().density);
        // The row holds only a spinner, shown while refreshing, and one label, while the library's
        // row also has an indicator image that turns with the pull and a sub-header label.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLabel = new TextView(context);
        mLabel.setPadding(refreshingHeight / 4, 0, 0, 0);
        addView(mProgress);
        addView(mLabel);
    }

    int getShownHeight() {
        return getLayoutParams().height;
    }

    void show(int height, PullToRefreshBase.State state) {
        mState = state;
        mProgress.setVisibility(state == PullToRefreshBase.State.REFRESHING ? View.VISIBLE : View.GONE);
        mLabel.setText(state == PullToRefreshBase.State.REFRESHING ? mRefreshingLabel
                : state == PullToRefreshBase.State.RELEASE_TO_REFRESH ? mReleaseLabel : mPullLabel);
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        show(getShownHeight(), mState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        show(getShownHeight(), mState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        show(getShownHeight(), mState);
    }
}
