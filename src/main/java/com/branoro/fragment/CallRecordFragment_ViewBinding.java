/*
 * Fills and clears the fragment's two bound view fields. The constructor looks up refresh_layout
 * and empty_layout with Utils.findRequiredViewAsType, which fails if either view is missing or has
 * another type. unbind nulls both fields and clears target, so a second call throws
 * IllegalStateException.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.wrap.R;

public class CallRecordFragment_ViewBinding implements Unbinder {
  private CallRecordFragment target;

  @UiThread
  public CallRecordFragment_ViewBinding(CallRecordFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.emptyLayout = null;
  }
}
