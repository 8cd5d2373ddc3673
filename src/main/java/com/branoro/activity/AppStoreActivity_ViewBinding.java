/*
 * Fills AppStoreActivity's tab and pager fields from a view tree and clears them on unbind. The
 * one-argument constructor searches the activity's whole decor view.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.wrap.R;

public class AppStoreActivity_ViewBinding implements Unbinder {
  private AppStoreActivity target;

  @UiThread
  public AppStoreActivity_ViewBinding(AppStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppStoreActivity_ViewBinding(AppStoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in its message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppStoreActivity target = this.target;
    // unbind works only once: target is cleared before the fields, so a second call throws instead
    // of nulling them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
