/*
 * Binds the four views of GroupJoinActivity to its fields and clears them again. The constructor
 * looks up each view by id under a root view and assigns it to the target field. unbind() nulls
 * those fields and the target reference, and it may be called only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class GroupJoinActivity_ViewBinding implements Unbinder {
  private GroupJoinActivity target;

  @UiThread
  public GroupJoinActivity_ViewBinding(GroupJoinActivity target) {
    // The window's decor view is used as the root, so views are searched for in the activity's
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupJoinActivity_ViewBinding(GroupJoinActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view with this id is missing or has a
    // different type, instead of leaving the field null.
    target.img_group_head = Utils.findRequiredViewAsType(source, R.id.img_group_head, "field 'img_group_head'", ImageView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.start_to_groupchat = Utils.findRequiredViewAsType(source, R.id.start_to_groupchat, "field 'start_to_groupchat'", Button.class);
    target.quit_or_apply = Utils.findRequiredViewAsType(source, R.id.quit_or_apply, "field 'quit_or_apply'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinActivity target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_group_head = null;
    target.tv_group_name = null;
    target.start_to_groupchat = null;
    target.quit_or_apply = null;
  }
}
