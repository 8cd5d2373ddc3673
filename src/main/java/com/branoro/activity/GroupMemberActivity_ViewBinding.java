/*
 * Binds GroupMemberActivity's member list, sidebar, selection views and layouts to its fields, and
 * clears them again. The constructor looks each view up under a root view and assigns it to the
 * target field. unbind() nulls the same seven fields and the target reference, and it may be
 * called only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeadersListView;
import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  private GroupMemberActivity target;

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    // The decor view is the root, so the ids are searched for in the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target, View source) {
    this.target = target;

    target.group_member_list = Utils.findRequiredViewAsType(source, R.id.group_member_list, "field 'group_member_list'", PullToRefreshStickyListHeadersListView.class);
    // The ids come from three different R classes: com.branoro.connect, com.branoro.wrap and
    // com.branoro. Each id must exist in the layout that is actually inflated, or binding fails.
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    // empty_layout and confirm_layout are fetched with findRequiredView as plain Views, so no type
    // is checked; only their presence is.
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.selected, "field 'selected'", RecyclerView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", TextView.class);
    target.confirm_layout = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirm_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberActivity target = this.target;
    // Once target is cleared, a repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_member_list = null;
    target.sidebar = null;
    target.empty_layout = null;
    target.dialog_tv = null;
    target.selected = null;
    target.ok = null;
    target.confirm_layout = null;
  }
}
