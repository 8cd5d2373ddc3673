/*
 * Fills SessionFragment's session_recycler, circle and emptyLayout fields from the given view when
 * constructed, and nulls those same three fields when unbound.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.connect.R;
import com.branoro.widget.BounceCircle;

/**
 * Binds SessionFragment's recycler, bounce circle and empty layout. The first two ids come from
 * com.branoro.connect.R, while the empty layout id comes from com.branoro.R.
 */
public class SessionFragment_ViewBinding implements Unbinder {
  private SessionFragment target;

  @UiThread
  public SessionFragment_ViewBinding(SessionFragment target, View source) {
    this.target = target;

    // Each required lookup throws if its id is absent, with an error that names the field; the
    // typed lookups also check the view's class.
    target.session_recycler = Utils.findRequiredViewAsType(source, R.id.session_recycler, "field 'session_recycler'", PullToRefreshRecyclerView2.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", BounceCircle.class);
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionFragment target = this.target;
    // Unbinding works only once; any later call throws IllegalStateException because target has
    // already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.session_recycler = null;
    target.circle = null;
    target.emptyLayout = null;
  }
}
