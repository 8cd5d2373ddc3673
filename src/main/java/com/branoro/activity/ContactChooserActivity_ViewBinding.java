/*
 * Binds ContactChooserActivity's views and reads its title strings from resources. The
 * one-argument constructor uses the window's decor view as root. Views are looked up by id,
 * strings are read once through the root's context, and unbind clears only the view fields,
 * leaving the strings in place.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class ContactChooserActivity_ViewBinding implements Unbinder {
  private ContactChooserActivity target;

  @UiThread
  public ContactChooserActivity_ViewBinding(ContactChooserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactChooserActivity_ViewBinding(ContactChooserActivity target, View source) {
    this.target = target;

    // Lookups throw, naming the field, if an id is missing or, for the typed ones, the view has
    // another class.
    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'", RecyclerView.class);
    target.ok = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.ok, "field 'ok'", Button.class);
    target.confirm_layout = Utils.findRequiredView(source, com.branoro.connect.R.id.confirm_layout, "field 'confirm_layout'");
    // Strings come from the root view's context, so they reflect that context's resources at bind
    // time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.shareTitle = res.getString(com.branoro.connect.R.string.mc_share);
    target.addTitle = res.getString(R.string.add);
    target.chooseTitle = res.getString(com.branoro.connect.R.string.contact_chooser);
    target.share_qr_code = res.getString(com.branoro.connect.R.string.share_qr_code);
    target.contact_forwarding = res.getString(com.branoro.connect.R.string.contact_forwarding);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactChooserActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selected = null;
    target.ok = null;
    target.confirm_layout = null;
  }
}
