/*
 * Attaches the search fragment's list, empty view, search box and cancel button to views in its
 * inflated layout; unbind later sets all four back to null.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class ContactSearchChooseFragment_ViewBinding implements Unbinder {
  private ContactSearchChooseFragment target;

  @UiThread
  public ContactSearchChooseFragment_ViewBinding(ContactSearchChooseFragment target,
      View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    // The cancel button's id comes from a separate resource class, but the lookup still fails,
    // naming the quoted field, if the view is missing.
    target.btn_cancel = Utils.findRequiredView(source, com.branoro.wrap.R.id.btn_cancel, "field 'btn_cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchChooseFragment target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.empty_layout = null;
    target.search = null;
    target.btn_cancel = null;
  }
}
