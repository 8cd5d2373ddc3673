/*
 * Binds a MessageCompose to its views. The constructor looks up three required views by id and
 * keeps the send view in target.sendButton. It gives each view a debouncing click listener that
 * calls send, clickCalcel or addAttachment. Call unbind exactly once per binding.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MessageCompose_ViewBinding implements Unbinder {
  private MessageCompose target;

  private View sendView;

  private View cancelView;

  private View addFileView;

  @UiThread
  public MessageCompose_ViewBinding(MessageCompose target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCompose_ViewBinding(final MessageCompose target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The quoted text names the field and method for
    // that error.
    view = Utils.findRequiredView(source, R.id.action_send, "field 'sendButton' and method 'send'");
    target.sendButton = view;
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Enter and exit wrap the target call so that instrumentation records one click event.
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.send();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_cancel, "method 'clickCalcel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickCalcel();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_add_file, "method 'addAttachment'");
    addFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.addAttachment();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCompose target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendButton = null;

    // Clearing listeners drops the anonymous listeners, which hold references to target.
    sendView.setOnClickListener(null);
    sendView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    addFileView.setOnClickListener(null);
    addFileView = null;
  }
}
