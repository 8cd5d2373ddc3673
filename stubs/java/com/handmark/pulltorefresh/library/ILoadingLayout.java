/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): the labels a header or footer shows. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
