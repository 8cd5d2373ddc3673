/*
 * Connects PackActivity's layout views to its field and click handlers. It finds the send and
 * close views by id, stores the send view in the target's field, and attaches debounced listeners
 * that call clickSend or clickClose between click-tracing calls. Both views are kept here so that
 * unbind can detach their listeners and drop the target.
 */
package com.branoro.luckymoney.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PackActivity_ViewBinding implements Unbinder {
  private PackActivity target;

  private View view7f0b009b;

  private View view7f0b009a;

  @UiThread
  public PackActivity_ViewBinding(PackActivity target) {
    // The window's decor view is used as the root, so ids anywhere in the content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PackActivity_ViewBinding(final PackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.lm_pack_ok_send, "field 'lm_pack_ok_send' and method 'clickSend'");
    target.lm_pack_ok_send = Utils.castView(view, R.id.lm_pack_ok_send, "field 'lm_pack_ok_send'", ImageView.class);
    // Kept so that unbind can remove the listener.
    view7f0b009b = view;
    // DebouncingOnClickListener drops further clicks until its posted reset runs, so a quick
    // double tap calls clickSend only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickSend();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_pack_ok_close, "method 'clickClose'");
    view7f0b009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickClose();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PackActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lm_pack_ok_send = null;

    // Detaching the listeners stops the views from keeping the target activity reachable.
    view7f0b009b.setOnClickListener(null);
    view7f0b009b = null;
    view7f0b009a.setOnClickListener(null);
    view7f0b009a = null;
  }
}
