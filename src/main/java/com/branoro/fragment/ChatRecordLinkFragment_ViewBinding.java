/*
 * ButterKnife binding for the link fragment. The constructor looks up both bottom buttons, the
 * bottom bar and the empty layout by id and throws if any is missing. unbind nulls those four
 * fields and drops the fragment reference.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatRecordLinkFragment_ViewBinding implements Unbinder {
  private ChatRecordLinkFragment target;

  @UiThread
  public ChatRecordLinkFragment_ViewBinding(ChatRecordLinkFragment target, View source) {
    this.target = target;

    target.btnTransmit = Utils.findRequiredViewAsType(source, R.id.btn_transmit, "field 'btnTransmit'", Button.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRecordLinkFragment target = this.target;
    // Clearing target first means a repeated unbind throws rather than touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTransmit = null;
    target.btnDelete = null;
    target.bottomLayout = null;
    target.emptyLayout = null;
  }
}
