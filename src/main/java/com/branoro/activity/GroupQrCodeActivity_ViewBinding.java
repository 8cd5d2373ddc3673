/*
 * Finds the views of a GroupQrCodeActivity in a view hierarchy, stores them in the activity's
 * fields, and clears those fields again on unbind. The one-argument constructor uses the window's
 * decor view as the search root. Each binding can be unbound once; a second unbind throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class GroupQrCodeActivity_ViewBinding implements Unbinder {
  private GroupQrCodeActivity target;

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQrCodeActivity_ViewBinding(GroupQrCodeActivity target, View source) {
    this.target = target;

    // The ids come from three different R classes. Each required lookup throws if the id is absent
    // or the view is not of the requested type, and the message names the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.qrcode, "field 'qrcode'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, com.branoro.R.id.icon, "field 'icon'", ImageView.class);
    target.group_qr_logo = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.group_qr_logo, "field 'group_qr_logo'", ImageView.class);
    // This view is bound as a plain View, so it gets no type check.
    target.view_qr_code = Utils.findRequiredView(source, com.branoro.connect.R.id.view_qr_code, "field 'view_qr_code'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQrCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before clearing the fields makes any later unbind fail at the null
    // check above.
    this.target = null;

    target.name = null;
    target.qrcode = null;
    target.icon = null;
    target.group_qr_logo = null;
    target.view_qr_code = null;
  }
}
