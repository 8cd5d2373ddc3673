/*
 * Connects GroupMemberListChooserFragment's listView and empty_layout fields to views in the
 * inflated root, failing if either is missing or of the wrong type. unbind nulls both fields and
 * the target.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class GroupMemberListChooserFragment_ViewBinding implements Unbinder {
  private GroupMemberListChooserFragment target;

  @UiThread
  public GroupMemberListChooserFragment_ViewBinding(GroupMemberListChooserFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberListChooserFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.empty_layout = null;
  }
}
