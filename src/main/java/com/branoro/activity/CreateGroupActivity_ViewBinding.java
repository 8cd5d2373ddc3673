/*
 * Binds CreateGroupActivity's two option views from the window's decor view or a given root, and
 * nulls them again on unbind, which may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class CreateGroupActivity_ViewBinding implements Unbinder {
  private CreateGroupActivity target;

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupActivity_ViewBinding(CreateGroupActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout.
    target.group_by_contact = Utils.findRequiredView(source, R.id.group_by_contact, "field 'group_by_contact'");
    target.group_by_department = Utils.findRequiredView(source, R.id.group_by_department, "field 'group_by_department'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group_by_contact = null;
    target.group_by_department = null;
  }
}
