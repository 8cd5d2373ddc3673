/*
 * Assigns RemindActivity's ten CheckBox fields from the views with matching checkbox ids, and
 * nulls them on unbind. The one-argument constructor searches the activity's whole decor view.
 * findRequiredViewAsType fails at once if an id is absent or its view is not a CheckBox, so the
 * layout must provide all ten.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class RemindActivity_ViewBinding implements Unbinder {
  private RemindActivity target;

  @UiThread
  public RemindActivity_ViewBinding(RemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindActivity_ViewBinding(RemindActivity target, View source) {
    // The target is kept so that unbind can reach its fields later.
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.checkBox0 = Utils.findRequiredViewAsType(source, R.id.checkbox0, "field 'checkBox0'", CheckBox.class);
    target.checkBox5 = Utils.findRequiredViewAsType(source, R.id.checkbox5, "field 'checkBox5'", CheckBox.class);
    target.checkBox15 = Utils.findRequiredViewAsType(source, R.id.checkbox15, "field 'checkBox15'", CheckBox.class);
    target.checkBox30 = Utils.findRequiredViewAsType(source, R.id.checkbox30, "field 'checkBox30'", CheckBox.class);
    target.checkBox1h = Utils.findRequiredViewAsType(source, R.id.checkbox1h, "field 'checkBox1h'", CheckBox.class);
    target.checkBox2h = Utils.findRequiredViewAsType(source, R.id.checkbox2h, "field 'checkBox2h'", CheckBox.class);
    target.checkBox12h = Utils.findRequiredViewAsType(source, R.id.checkbox12h, "field 'checkBox12h'", CheckBox.class);
    target.checkBox1d = Utils.findRequiredViewAsType(source, R.id.checkbox1d, "field 'checkBox1d'", CheckBox.class);
    target.checkBox2d = Utils.findRequiredViewAsType(source, R.id.checkbox2d, "field 'checkBox2d'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindActivity target = this.target;
    // Reads and clears target first, so a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any method call on one of RemindActivity's checkboxes throws
    // NullPointerException.
    target.checkBox = null;
    target.checkBox0 = null;
    target.checkBox5 = null;
    target.checkBox15 = null;
    target.checkBox30 = null;
    target.checkBox1h = null;
    target.checkBox2h = null;
    target.checkBox12h = null;
    target.checkBox1d = null;
    target.checkBox2d = null;
  }
}
