/*
 * Binds the activity's list, empty layout and content frame to their fields by view id, and clears
 * those fields again on unbind. A second unbind throws IllegalStateException.
 */
package com.branoro.serviceno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

public class ServiceHistoryActivity_ViewBinding implements Unbinder {
  private ServiceHistoryActivity target;

  @UiThread
  public ServiceHistoryActivity_ViewBinding(ServiceHistoryActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceHistoryActivity_ViewBinding(ServiceHistoryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing from the layout.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshRecyclerView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.service_history_content = Utils.findRequiredViewAsType(source, R.id.service_history_content, "field 'service_history_content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceHistoryActivity target = this.target;
    // Clearing target first makes any further unbind call fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.empty_layout = null;
    target.service_history_content = null;
  }
}
