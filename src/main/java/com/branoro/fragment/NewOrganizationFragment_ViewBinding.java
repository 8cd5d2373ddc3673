/*
 * Assigns NewOrganizationFragment's five view fields from a root view and clears them on unbind.
 * The ids come from several R classes, matching each field's binding.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewOrganizationFragment_ViewBinding implements Unbinder {
  private NewOrganizationFragment target;

  @UiThread
  public NewOrganizationFragment_ViewBinding(NewOrganizationFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.drarezo.mail.R.id.progressBar, "field 'progressBar'", MaterialProgressBar.class);
    target.nodeTitle = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.node_title, "field 'nodeTitle'", RecyclerView.class);
    target.listContainer = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.list_container, "field 'listContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrganizationFragment target = this.target;
    // Calling unbind twice throws, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.refreshLayout = null;
    target.progressBar = null;
    target.nodeTitle = null;
    target.listContainer = null;
  }
}
