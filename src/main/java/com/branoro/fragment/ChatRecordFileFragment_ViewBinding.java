/*
 * Binds the fragment's five view fields by id from the inflated layout and clears them again on
 * unbind. Each lookup is required, so a view that is missing or of the wrong type throws during
 * binding. unbind works once per binding; a second call throws IllegalStateException.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatRecordFileFragment_ViewBinding implements Unbinder {
  private ChatRecordFileFragment target;

  @UiThread
  public ChatRecordFileFragment_ViewBinding(ChatRecordFileFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.btnTransmit = Utils.findRequiredViewAsType(source, R.id.btn_transmit, "field 'btnTransmit'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    // The empty layout id comes from the com.branoro R class rather than from com.branoro.connect.
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecordFileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated call fails the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.btnTransmit = null;
    target.btnDelete = null;
    target.bottomLayout = null;
    target.emptyLayout = null;
  }
}
