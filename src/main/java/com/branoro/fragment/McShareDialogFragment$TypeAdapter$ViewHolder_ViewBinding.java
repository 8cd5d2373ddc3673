/*
 * Binds a share row's holder to its icon and name views and releases them again. The constructor
 * looks up both views under the source view and stores them on the holder, and unbind clears them.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class McShareDialogFragment$TypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private McShareDialogFragment.TypeAdapter.ViewHolder target;

  @UiThread
  public McShareDialogFragment$TypeAdapter$ViewHolder_ViewBinding(McShareDialogFragment.TypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    McShareDialogFragment.TypeAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws instead of succeeding quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
