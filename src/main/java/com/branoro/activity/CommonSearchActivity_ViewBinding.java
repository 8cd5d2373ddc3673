/*
 * Finds the search field and its button in CommonSearchActivity's window and stores them in the
 * activity's fields, and it clears them again on unbind. Both lookups are required, so a layout
 * without either view fails when the binding is constructed.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class CommonSearchActivity_ViewBinding implements Unbinder {
  private CommonSearchActivity target;

  @UiThread
  public CommonSearchActivity_ViewBinding(CommonSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonSearchActivity_ViewBinding(CommonSearchActivity target, View source) {
    this.target = target;

    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    // The button's id comes from com.branoro.connect resources, while the search field's id comes
    // from com.branoro.
    target.cancel = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.cancel, "field 'cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSearchActivity target = this.target;
    // A repeated unbind throws because the target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.cancel = null;
  }
}
