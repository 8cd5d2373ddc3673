/*
 * Binds ChatAddFragment's action grid from its root view and clears it again on unbind;
 * findRequiredViewAsType fails if the layout lacks the view or it is not a RecyclerView.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatAddFragment_ViewBinding implements Unbinder {
  private ChatAddFragment target;

  @UiThread
  public ChatAddFragment_ViewBinding(ChatAddFragment target, View source) {
    this.target = target;

    target.chat_add_recycler = Utils.findRequiredViewAsType(source, R.id.chat_add_recycler, "field 'chat_add_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAddFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chat_add_recycler = null;
  }
}
