/*
 * Connects ReceivedActivity's layout views and string resources to its fields. The constructor
 * finds empty_layout and pullToRefreshListView by id and reads the two strings from the resources
 * of the source view's context. unbind clears the two view fields and leaves the strings in place.
 */
package com.branoro.luckymoney.activity;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.luckymoney.R;

public class ReceivedActivity_ViewBinding implements Unbinder {
  private ReceivedActivity target;

  @UiThread
  public ReceivedActivity_ViewBinding(ReceivedActivity target) {
    // The window's decor view is used as the root, so ids anywhere in the content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReceivedActivity_ViewBinding(ReceivedActivity target, View source) {
    this.target = target;

    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    // findRequiredViewAsType throws if the view is missing or is not a PullToRefreshListView.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    // Strings are resolved once here from the source view's context, not on each use.
    Resources res = source.getContext().getResources();
    target.lm_received_luckymoney = res.getString(R.string.lm_received_luckymoney);
    target.lm_spread_year = res.getString(R.string.lm_spread_year);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivedActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the bound strings stay set on the target.
    target.empty_layout = null;
    target.pullToRefreshListView = null;
  }
}
