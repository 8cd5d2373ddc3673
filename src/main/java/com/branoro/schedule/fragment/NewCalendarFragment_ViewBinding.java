/*
 * Fills the four view fields of a NewCalendarFragment from its inflated layout by id, and clears
 * them again. The constructor fails if any view is missing or has the wrong type. unbind may run
 * only once.
 */
package com.branoro.schedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;
import com.branoro.schedule.widget.calendarexaple.CalendarDateView;

public class NewCalendarFragment_ViewBinding implements Unbinder {
  private NewCalendarFragment target;

  @UiThread
  public NewCalendarFragment_ViewBinding(NewCalendarFragment target, View source) {
    this.target = target;

    target.calendarDateView = Utils.findRequiredViewAsType(source, R.id.calendarDateView, "field 'calendarDateView'", CalendarDateView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCalendarFragment target = this.target;
    // target is set to null on the first unbind, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarDateView = null;
    target.header = null;
    target.list = null;
    target.emptyView = null;
  }
}
