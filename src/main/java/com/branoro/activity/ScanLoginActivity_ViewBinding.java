/*
 * Wires ScanLoginActivity's login and cancel buttons to clickLogin and clickLoginCancel. Each view
 * is kept in a field so unbind can detach its listener. Each click handler brackets the activity
 * call with NBS click enter and exit events.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ScanLoginActivity_ViewBinding implements Unbinder {
  private ScanLoginActivity target;

  /**
   * Holds the login button so unbind can remove its listener; view7f090101 does the same for the
   * cancel button.
   */
  private View view7f090100;

  private View view7f090101;

  @UiThread
  public ScanLoginActivity_ViewBinding(ScanLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanLoginActivity_ViewBinding(final ScanLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the quoted method name appears in that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_mas_scan_login, "method 'clickLogin'");
    view7f090100 = view;
    // The debouncing listener ignores a second click that arrives before it re-enables itself, so
    // a double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {

          NBSActionInstrumentation.onClickEventEnter(p0,this);

        target.clickLogin();

          NBSActionInstrumentation.onClickEventExit();;
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mas_scan_login_cancel, "method 'clickLoginCancel'");
    view7f090101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {

          NBSActionInstrumentation.onClickEventEnter(p0,this);

        target.clickLoginCancel();

          NBSActionInstrumentation.onClickEventExit();;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity, so clicks after unbind no
    // longer reach it.
    view7f090100.setOnClickListener(null);
    view7f090100 = null;
    view7f090101.setOnClickListener(null);
    view7f090101 = null;
  }
}
