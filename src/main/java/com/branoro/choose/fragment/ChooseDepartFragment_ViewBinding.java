/*
 * Binds the fragment's breadcrumb RecyclerView, list and empty layout from the inflated view by
 * id, and fails if a required view is missing or has the wrong type. unbind clears those fields
 * and the stored target so the views can be released; a second call throws IllegalStateException.
 */
package com.branoro.choose.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChooseDepartFragment_ViewBinding implements Unbinder {
  private ChooseDepartFragment target;

  @UiThread
  public ChooseDepartFragment_ViewBinding(ChooseDepartFragment target, View source) {
    this.target = target;

    target.crumbRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'crumbRecyclerView'", RecyclerView.class);
    target.listView = Utils.findRequiredViewAsType(source, com.branoro.R.id.listView, "field 'listView'", ListView.class);
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDepartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.crumbRecyclerView = null;
    target.listView = null;
    target.empty_layout = null;
  }
}
