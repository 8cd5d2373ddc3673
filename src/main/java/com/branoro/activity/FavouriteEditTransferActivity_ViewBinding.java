/*
 * Connects FavouriteEditTransferActivity.content to the EditText with id content, searching the
 * window's decor view unless another root view is passed; findRequiredViewAsType throws if the
 * view is missing or not an EditText.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class FavouriteEditTransferActivity_ViewBinding implements Unbinder {
  private FavouriteEditTransferActivity target;

  @UiThread
  public FavouriteEditTransferActivity_ViewBinding(FavouriteEditTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavouriteEditTransferActivity_ViewBinding(FavouriteEditTransferActivity target,
      View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteEditTransferActivity target = this.target;
    // The null check makes a second unbind throw instead of silently succeeding, because target is
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}
