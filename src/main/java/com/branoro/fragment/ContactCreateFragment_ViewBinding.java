/*
 * Fills the fragment's four bound view fields from the inflated view when constructed, and nulls
 * them again on unbind. Construction must come before any use of those fields, and unbind may run
 * only once.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ContactCreateFragment_ViewBinding implements Unbinder {
  private ContactCreateFragment target;

  @UiThread
  public ContactCreateFragment_ViewBinding(ContactCreateFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field, if the id is missing from the source view, so
    // each of these ids must be present.
    target.contact_common_ll = Utils.findRequiredView(source, R.id.contact_common_ll, "field 'contact_common_ll'");
    target.contact_computer_ll = Utils.findRequiredView(source, R.id.contact_computer_ll, "field 'contact_computer_ll'");
    target.contact_group_ll = Utils.findRequiredView(source, R.id.contact_group_ll, "field 'contact_group_ll'");
    target.contact_group_ll_line = Utils.findRequiredView(source, R.id.contact_group_ll_line, "field 'contact_group_ll_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactCreateFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contact_common_ll = null;
    target.contact_computer_ll = null;
    target.contact_group_ll = null;
    target.contact_group_ll_line = null;
  }
}
