/*
 * Binds SearchActivity's back button, search box, cancel button, result list and empty-state
 * views. The one-argument constructor searches under the activity's window decor view. unbind
 * nulls all six fields and may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // The decor view is the window's root, so any view in the content layout or the action bar can
    // be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.backButton = Utils.findRequiredViewAsType(source, R.id.actionbar_back_iv, "field 'backButton'", ImageView.class);
    // The ids here come from three different R classes. Each field must use the class that
    // declares its id, or the lookup resolves to another id.
    target.searchTxt = Utils.findRequiredViewAsType(source, com.branoro.R.id.search, "field 'searchTxt'", EditText.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelButton'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyTxt = Utils.findRequiredViewAsType(source, com.branoro.R.id.empty_tv, "field 'emptyTxt'", TextView.class);
    // emptyLayout needs no cast, so it is looked up as a plain View without a type check.
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Reading target into a local first lets the fields be cleared after this.target is set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.searchTxt = null;
    target.cancelButton = null;
    target.mRecyclerView = null;
    target.emptyTxt = null;
    target.emptyLayout = null;
  }
}
