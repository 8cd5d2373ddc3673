/*
 * Points GroupChooseFragment's two view fields at views found by id in the inflated layout, and
 * clears those fields again on unbind.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;

public class GroupChooseFragment_ViewBinding implements Unbinder {
  private GroupChooseFragment target;

  @UiThread
  public GroupChooseFragment_ViewBinding(GroupChooseFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // Both lookups are required, so a missing id throws rather than leaving the field null.
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChooseFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.empty_layout = null;
  }
}
