/*
 * ButterKnife binding for the image fragment. The constructor finds the grid, both bottom buttons,
 * the bottom bar and the empty layout in the inflated view and assigns them to the fragment's
 * fields; ButterKnife's required-view lookups throw if an id is missing or a view has the wrong
 * type. unbind clears those fields again and may run only once per binding.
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

public class ChatRecordImageFragment_ViewBinding implements Unbinder {
  private ChatRecordImageFragment target;

  @UiThread
  public ChatRecordImageFragment_ViewBinding(ChatRecordImageFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.btnTransmit = Utils.findRequiredViewAsType(source, R.id.btn_transmit, "field 'btnTransmit'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecordImageFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.btnTransmit = null;
    target.btnDelete = null;
    target.bottomLayout = null;
    target.emptyLayout = null;
  }
}
