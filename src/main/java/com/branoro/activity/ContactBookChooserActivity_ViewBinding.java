/*
 * Binds the chooser screen's selected-contacts RecyclerView and OK button into
 * ContactBookChooserActivity, searching the window's decor view by default, and sets both fields
 * back to null on unbind. A second unbind throws, because the target field is cleared first.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class ContactBookChooserActivity_ViewBinding implements Unbinder {
  private ContactBookChooserActivity target;

  @UiThread
  public ContactBookChooserActivity_ViewBinding(ContactBookChooserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactBookChooserActivity_ViewBinding(ContactBookChooserActivity target, View source) {
    this.target = target;

    // Lookup fails if either id is missing or its view is of the wrong class.
    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'", RecyclerView.class);
    target.ok = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.ok, "field 'ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactBookChooserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selected = null;
    target.ok = null;
  }
}
