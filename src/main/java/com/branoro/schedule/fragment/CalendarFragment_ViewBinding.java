/*
 * Binds the fragment's four view fields to views in the inflated layout by id, and clears them
 * again on unbind.
 */
package com.branoro.schedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  @UiThread
  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has the
    // wrong type.
    target.mMonthViewPager = Utils.findRequiredViewAsType(source, R.id.vp_month, "field 'mMonthViewPager'", ViewPager.class);
    target.mWeekViewPager = Utils.findRequiredViewAsType(source, R.id.vp_week, "field 'mWeekViewPager'", ViewPager.class);
    target.ll = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll'", ViewGroup.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null. Afterwards the fragment's view fields
    // are null and must not be used.
    CalendarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMonthViewPager = null;
    target.mWeekViewPager = null;
    target.ll = null;
    target.mListView = null;
  }
}
