/*
 * Connects SessionChooseFragment's listView and empty_layout fields to views in the inflated
 * layout, and clears them again on unbind.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class SessionChooseFragment_ViewBinding implements Unbinder {
  private SessionChooseFragment target;

  @UiThread
  public SessionChooseFragment_ViewBinding(SessionChooseFragment target, View source) {
    this.target = target;

    // Throws if either id is missing, with an error that names the field; the list is also
    // cast-checked as a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SessionChooseFragment target = this.target;
    // A second unbind throws; target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.empty_layout = null;
  }
}
