/*
 * Binds RemarksEditActivity's input and wordNumber fields to views in its layout, then clears
 * them. The one-argument constructor searches under the activity's window decor view. unbind nulls
 * both fields and may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class RemarksEditActivity_ViewBinding implements Unbinder {
  private RemarksEditActivity target;

  @UiThread
  public RemarksEditActivity_ViewBinding(RemarksEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarksEditActivity_ViewBinding(RemarksEditActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted field name
    // goes into that error message.
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.wordNumber = Utils.findRequiredViewAsType(source, R.id.word_number, "field 'wordNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarksEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.input = null;
    target.wordNumber = null;
  }
}
