/*
 * Binds ServiceChatActivity's views, click handlers and two strings, and releases them in unbind.
 * The constructor looks up each id in the source view and assigns the activity field. For each
 * clickable view it keeps a private reference so unbind can detach the listener later. Clicks pass
 * through debouncing listeners, wrapped in NBS enter and exit calls, before reaching the
 * activity's click methods. unbind clears the activity fields, then removes each stored listener,
 * and may be called only once.
 */
package com.branoro.serviceno;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ServiceChatActivity_ViewBinding implements Unbinder {
  private ServiceChatActivity target;

  /**
   * These are held only so unbind can remove their click listeners; chatTextView has no matching
   * activity field.
   */
  private View chatKeyboardView;
  private View chatSendView;
  private View menu1View;
  private View menu2View;
  private View menu3View;
  private View chatTextView;

  @UiThread
  public ServiceChatActivity_ViewBinding(ServiceChatActivity target) {
    // Looks the views up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceChatActivity_ViewBinding(final ServiceChatActivity target, View source) {
    this.target = target;

    // findRequiredView and its typed variant throw if the id is absent, naming the field in the
    // message.
    target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshRecyclerView2.class);
    target.chat_keyboard_layout = Utils.findRequiredView(source, R.id.chat_keyboard_layout, "field 'chat_keyboard_layout'");
    View view;
    view = Utils.findRequiredView(source, R.id.chat_keyboard, "field 'chat_keyboard' and method 'clickKeyboard'");
    target.chat_keyboard = view;
    chatKeyboardView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks on any debounced view until the
    // main thread's next pass, so a double tap calls clickKeyboard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickKeyboard();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.chat_text_layout = Utils.findRequiredView(source, R.id.chat_text_layout, "field 'chat_text_layout'");
    target.chat_content = Utils.findRequiredViewAsType(source, R.id.chat_content, "field 'chat_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chat_send, "field 'chat_send' and method 'clickSend'");
    // castView throws unless the found view is a Button; the listener is set on the untyped view.
    target.chat_send = Utils.castView(view, R.id.chat_send, "field 'chat_send'", Button.class);
    chatSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickSend();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The three menu handlers receive the clicked view; the keyboard, send and text handlers take
    // no arguments.
    view = Utils.findRequiredView(source, R.id.menu1, "field 'menu1' and method 'clickMenu1'");
    target.menu1 = view;
    menu1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickMenu1(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu2, "field 'menu2' and method 'clickMenu2'");
    target.menu2 = view;
    menu2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickMenu2(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu3, "field 'menu3' and method 'clickMenu3'");
    target.menu3 = view;
    menu3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickMenu3(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.service_chat_content = Utils.findRequiredViewAsType(source, R.id.service_chat_content, "field 'service_chat_content'", FrameLayout.class);
    // chat_text is bound only for its click; no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.chat_text, "method 'clickText'");
    chatTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickText();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The strings are read once, at bind time, from the source view's resources, and unbind does
    // not clear them.
    Resources res = source.getContext().getResources();
    target.pullrefresh_history_data = res.getString(R.string.pullrefresh_history_data);
    target.serviceDefaultTitle = res.getString(R.string.service);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceChatActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshListView = null;
    target.chat_keyboard_layout = null;
    target.chat_keyboard = null;
    target.chat_text_layout = null;
    target.chat_content = null;
    target.chat_send = null;
    target.menu1 = null;
    target.menu2 = null;
    target.menu3 = null;
    target.service_chat_content = null;

    // Detaching each listener releases its captured reference to the activity.
    chatKeyboardView.setOnClickListener(null);
    chatKeyboardView = null;
    chatSendView.setOnClickListener(null);
    chatSendView = null;
    menu1View.setOnClickListener(null);
    menu1View = null;
    menu2View.setOnClickListener(null);
    menu2View = null;
    menu3View.setOnClickListener(null);
    menu3View = null;
    chatTextView.setOnClickListener(null);
    chatTextView = null;
  }
}
