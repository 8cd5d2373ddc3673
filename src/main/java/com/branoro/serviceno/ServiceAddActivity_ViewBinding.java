/*
 * Finds ServiceAddActivity's list and empty layout in its view tree and clears both on unbind. The
 * one-argument constructor searches the window's decor view, and binding throws if a required view
 * is missing. unbind may run only once; a second call throws IllegalStateException because target
 * is already null.
 */
package com.branoro.serviceno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ServiceAddActivity_ViewBinding implements Unbinder {
  private ServiceAddActivity target;

  @UiThread
  public ServiceAddActivity_ViewBinding(ServiceAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceAddActivity_ViewBinding(ServiceAddActivity target, View source) {
    this.target = target;

    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.empty_layout = null;
  }
}
