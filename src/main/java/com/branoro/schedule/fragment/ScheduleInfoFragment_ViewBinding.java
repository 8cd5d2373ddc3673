/*
 * Connects ScheduleInfoFragment to its inflated layout by looking up each of its eight view fields
 * by id and casting it to the declared widget type. Any missing view, or a view of the wrong type,
 * raises an error naming the field. Unbinding clears all eight fields and drops the link to the
 * fragment.
 */
package com.branoro.schedule.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.schedule.R;

public class ScheduleInfoFragment_ViewBinding implements Unbinder {
  private ScheduleInfoFragment target;

  /**
   * Every lookup is required, so the constructor fails at the first absent or mistyped view and
   * the fields after it are left unset.
   */
  @UiThread
  public ScheduleInfoFragment_ViewBinding(ScheduleInfoFragment target, View source) {
    this.target = target;

    target.docSubject = Utils.findRequiredViewAsType(source, R.id.docSubject, "field 'docSubject'", TextView.class);
    target.fdDetails = Utils.findRequiredViewAsType(source, R.id.fdDetails, "field 'fdDetails'", TextView.class);
    target.fdPlace = Utils.findRequiredViewAsType(source, R.id.fdPlace, "field 'fdPlace'", TextView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    target.rePeatTv = Utils.findRequiredViewAsType(source, R.id.rePeatTv, "field 'rePeatTv'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.tv_remind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tv_remind'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleInfoFragment target = this.target;
    // Clearing the target first makes a second unbind fail with an exception instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the views; until the next bind the fragment must not
    // touch them.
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
