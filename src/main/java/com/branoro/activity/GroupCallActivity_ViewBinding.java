/*
 * Finds each view that GroupCallActivity declares with @BindView inside a root view, casts it to
 * the field's type and assigns it, then clears those fields again on unbind.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupCallActivity_ViewBinding implements Unbinder {
  private GroupCallActivity target;

  @UiThread
  public GroupCallActivity_ViewBinding(GroupCallActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCallActivity_ViewBinding(GroupCallActivity target, View source) {
    this.target = target;

    // Required lookups fail with the quoted field name when a view is missing or has the wrong
    // type.
    target.group_member_list = Utils.findRequiredViewAsType(source, R.id.group_member_list, "field 'group_member_list'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.selected, "field 'selected'", RecyclerView.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.ok, "field 'btOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCallActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_member_list = null;
    target.sidebar = null;
    target.empty_layout = null;
    target.dialog_tv = null;
    target.selected = null;
    target.btOk = null;
  }
}
