/*
 * Connects PersonListActivity's listView and empty_tv fields to the views with matching ids, and
 * clears them again on unbind. The one-argument constructor searches the activity's whole decor
 * view. The findRequired calls fail at bind time if an id is missing, so the layout must keep both
 * ids.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class PersonListActivity_ViewBinding implements Unbinder {
  private PersonListActivity target;

  @UiThread
  public PersonListActivity_ViewBinding(PersonListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonListActivity_ViewBinding(PersonListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.empty_tv = Utils.findRequiredView(source, R.id.empty_tv, "field 'empty_tv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonListActivity target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.empty_tv = null;
  }
}
