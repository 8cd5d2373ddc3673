/*
 * Connects DialerActivity.phone_num to the EditText with id phone_num, searching the window's
 * decor view unless another root view is passed; findRequiredViewAsType throws if the view is
 * missing or not an EditText.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class DialerActivity_ViewBinding implements Unbinder {
  private DialerActivity target;

  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialerActivity_ViewBinding(DialerActivity target, View source) {
    this.target = target;

    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialerActivity target = this.target;
    // unbind may run only once: target is cleared before the field is nulled, so a second call
    // throws instead of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone_num = null;
  }
}
