/*
 * Connects ChatRecordFragment's annotated fields to their views in the inflated layout, and clears
 * them again when unbind() is called.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatRecordFragment_ViewBinding implements Unbinder {
  private ChatRecordFragment target;

  @UiThread
  public ChatRecordFragment_ViewBinding(ChatRecordFragment target, View source) {
    this.target = target;

    target.view_press_speak = Utils.findRequiredView(source, R.id.view_press_speak, "field 'view_press_speak'");
    target.record_start = Utils.findRequiredViewAsType(source, R.id.record_start, "field 'record_start'", ImageView.class);
    target.view_record_trial = Utils.findRequiredView(source, R.id.view_record_trial, "field 'view_record_trial'");
    target.record_trail = Utils.findRequiredViewAsType(source, R.id.record_trail, "field 'record_trail'", ImageView.class);
    target.view_record_delete = Utils.findRequiredView(source, R.id.view_record_delete, "field 'view_record_delete'");
    target.record_delete = Utils.findRequiredViewAsType(source, R.id.record_delete, "field 'record_delete'", ImageView.class);
    target.record_tip = Utils.findRequiredViewAsType(source, R.id.record_tip, "field 'record_tip'", TextView.class);
    target.img_line = Utils.findRequiredViewAsType(source, R.id.img_line, "field 'img_line'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecordFragment target = this.target;
    // unbind() works only once: target is cleared before the fields, so a second call throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views it no longer uses.
    target.view_press_speak = null;
    target.record_start = null;
    target.view_record_trial = null;
    target.record_trail = null;
    target.view_record_delete = null;
    target.record_delete = null;
    target.record_tip = null;
    target.img_line = null;
  }
}
