/*
 * Connects the activity's fields to views in its inflated layout and disconnects them again. The
 * constructor looks up each required view by id, checks its type and stores it in the matching
 * field. unbind nulls those same fields and can run only once per binding.
 */
package com.branoro.schedule.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class ScheduleAddActivity_ViewBinding implements Unbinder {
  private ScheduleAddActivity target;

  @UiThread
  public ScheduleAddActivity_ViewBinding(ScheduleAddActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScheduleAddActivity_ViewBinding(ScheduleAddActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // string names the field in that error.
    target.docSubject = Utils.findRequiredViewAsType(source, R.id.docSubject, "field 'docSubject'", EditText.class);
    target.fdDetails = Utils.findRequiredViewAsType(source, R.id.fdDetails, "field 'fdDetails'", EditText.class);
    target.fdPlace = Utils.findRequiredViewAsType(source, R.id.fdPlace, "field 'fdPlace'", EditText.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    target.rePeatTv = Utils.findRequiredViewAsType(source, R.id.rePeatTv, "field 'rePeatTv'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleAddActivity target = this.target;
    // A cleared target marks the binding as used, so a second unbind fails instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.docSubject = null;
    target.fdDetails = null;
    target.fdPlace = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.rePeatTv = null;
    target.checkbox = null;
    target.tv_remind = null;
  }
}
