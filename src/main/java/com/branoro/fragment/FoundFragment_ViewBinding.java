/*
 * Assigns FoundFragment's five view fields from views found by id in the fragment layout, and
 * clears them on unbind. The four title and list views are type-checked, and a missing id fails in
 * the constructor.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class FoundFragment_ViewBinding implements Unbinder {
  private FoundFragment target;

  @UiThread
  public FoundFragment_ViewBinding(FoundFragment target, View source) {
    this.target = target;

    target.mc_common_title = Utils.findRequiredViewAsType(source, R.id.mc_common_title, "field 'mc_common_title'", TextView.class);
    target.mc_common_title_left = Utils.findRequiredViewAsType(source, R.id.mc_common_title_left, "field 'mc_common_title_left'", TextView.class);
    target.mc_common_title_right_ibtn = Utils.findRequiredViewAsType(source, R.id.mc_common_title_right_ibtn, "field 'mc_common_title_right_ibtn'", ImageButton.class);
    target.found_app_list = Utils.findRequiredViewAsType(source, R.id.found_app_list, "field 'found_app_list'", RecyclerView.class);
    // The empty layout is found by id in com.branoro.R and has no type check, so any View works; the
    // other fields come from com.branoro.connect.R.
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is set to null before the fields are cleared, so a second unbind throws instead of
    // clearing the fields again.
    FoundFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mc_common_title = null;
    target.mc_common_title_left = null;
    target.mc_common_title_right_ibtn = null;
    target.found_app_list = null;
    target.empty_layout = null;
  }
}
