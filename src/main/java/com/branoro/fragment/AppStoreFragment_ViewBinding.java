/*
 * Looks up the two views of an AppStoreFragment under a root view and stores them in the
 * fragment's fields. unbind must follow, at most once, and clears both fields.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.connect.R;

public class AppStoreFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind to mark that the bindings are cleared.
   */
  private AppStoreFragment target;

  @UiThread
  public AppStoreFragment_ViewBinding(AppStoreFragment target, View source) {
    this.target = target;

    // The list id comes from com.branoro.connect while the empty layout id comes from com.branoro,
    // matching the fragment's annotations.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", PullToRefreshRecyclerView.class);
    // findRequiredView returns a plain View without a cast, which matches the field's type, and
    // throws if the id is missing.
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreFragment target = this.target;
    // Throws on a second call, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.emptyLayout = null;
  }
}
