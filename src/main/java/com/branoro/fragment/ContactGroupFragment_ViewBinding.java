/*
 * Attaches ContactGroupFragment's view fields to views found in a layout root, and detaches them
 * again. The constructor looks up each view by id, casting it where a concrete type is asked for.
 * unbind clears the same five fields, so the fragment no longer holds the view tree.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableStickyListHeadersListView;
import com.branoro.R;

public class ContactGroupFragment_ViewBinding implements Unbinder {
  private ContactGroupFragment target;

  @UiThread
  public ContactGroupFragment_ViewBinding(ContactGroupFragment target, View source) {
    this.target = target;

    // Each lookup is required and fails with an error naming the quoted field when the id is
    // absent, so the layout must contain all five views. The ids come from two different resource
    // classes.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshExpandableStickyListHeadersListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.mc_common_title = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.mc_common_title, "field 'mc_common_title'", TextView.class);
    target.mc_common_title_left = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.mc_common_title_left, "field 'mc_common_title_left'", TextView.class);
    target.content_framelayout = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.content_framelayout, "field 'content_framelayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactGroupFragment target = this.target;
    // unbind works only once: target is cleared first, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.empty_layout = null;
    target.mc_common_title = null;
    target.mc_common_title_left = null;
    target.content_framelayout = null;
  }
}
