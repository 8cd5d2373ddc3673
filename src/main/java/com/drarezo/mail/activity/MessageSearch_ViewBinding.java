/*
 * Wires the four layout fields of MessageSearch to their views by id, and clears them again on
 * unbind.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarezo.mail.R;

public class MessageSearch_ViewBinding implements Unbinder {
  private MessageSearch target;

  @UiThread
  public MessageSearch_ViewBinding(MessageSearch target) {
    // Uses the window's decor view as the root to search, so the activity must have set its
    // content view before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageSearch_ViewBinding(MessageSearch target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the message names
    // the field concerned.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSearch target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabs = null;
    target.appbar = null;
    target.viewpager = null;
  }
}
