/*
 * Assigns RepeatCycleActivity's five TextView fields from the matching tv_* ids, and nulls them on
 * unbind. findRequiredViewAsType fails at bind time for a missing id or a view that is not a
 * TextView, so the layout must supply all five, including tv_custom.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class RepeatCycleActivity_ViewBinding implements Unbinder {
  private RepeatCycleActivity target;

  @UiThread
  public RepeatCycleActivity_ViewBinding(RepeatCycleActivity target) {
    // Delegates to the two-argument constructor with the decor view, so ids are searched across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepeatCycleActivity_ViewBinding(RepeatCycleActivity target, View source) {
    this.target = target;

    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    target.tv_custom = Utils.findRequiredViewAsType(source, R.id.tv_custom, "field 'tv_custom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeatCycleActivity target = this.target;
    // Throws on a second unbind; the target reference is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // tv_custom is cleared with the rest even though onCreate never gives it a listener.
    target.tv_time = null;
    target.tv_day = null;
    target.tv_week = null;
    target.tv_month = null;
    target.tv_custom = null;
  }
}
