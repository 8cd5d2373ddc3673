/*
 * Attaches nine click handlers, one view field and two strings to a MainActivity. The constructor
 * looks up each clickable view under the given root and installs a debouncing listener that
 * forwards the click to the matching activity method inside NBS instrumentation calls. It keeps
 * each of those views in a private field so that unbind can later remove the listener. Only the
 * leader button is also stored on the activity. unbind may run once: it nulls that field and
 * detaches all nine listeners.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The nine View fields map one-to-one to the nine listeners set in the constructor, so unbind
   * can remove each one.
   */
  private View view2131427477;

  private View view2131427473;

  private View view2131427479;

  private View view2131427476;

  private View view2131427474;

  private View view2131427475;

  private View view2131427478;

  private View view2131427481;

  private View view2131427480;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so the main layout must already be set as the content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The leader button is both a field and a click target, so its lookup is also cast to Button
    // and fails if the view has another type.
    view = Utils.findRequiredView(source, R.id.lm_main_button_leader, "field 'lm_main_button_leader' and method 'clickLeader'");
    target.lm_main_button_leader = Utils.castView(view, R.id.lm_main_button_leader, "field 'lm_main_button_leader'", Button.class);
    view2131427477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The enter and exit calls surround clickLeader, so the instrumentation records the
        // handler's own duration; every listener below follows the same pattern.
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickLeader();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The remaining targets are only clicked, so they are looked up without a cast and never
    // assigned to activity fields.
    view = Utils.findRequiredView(source, R.id.lm_main_back, "method 'clickBack'");
    view2131427473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickBack();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_my_luckymoney, "method 'clickMy'");
    view2131427479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickMy();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_button_fightluck, "method 'clickFight'");
    view2131427476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickFight();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_button_common, "method 'clickCommon'");
    view2131427474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickCommon();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_button_directional, "method 'clickDir'");
    view2131427475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickDir();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_directional_luckymoney_introduction, "method 'clickDirIntroduction'");
    view2131427478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickDirIntroduction();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_my_send_luckymoney, "method 'clickMySend'");
    view2131427481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickMySend();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.lm_main_my_received_luckymoney, "method 'clickMyReceive'");
    view2131427480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickMyReceive();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The strings are read while the constructor is still running on the UI thread, so they are in
    // place before any click can reach clickMy.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.lm_my_send_luckymoney = res.getString(R.string.lm_my_send_luckymoney);
    target.lm_my_received_luckymoney = res.getString(R.string.lm_my_received_luckymoney);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Throws on a second call instead of touching listeners that were already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // lm_main_button_leader is the only view field to clear; the two strings stay set on the
    // activity.
    target.lm_main_button_leader = null;

    // Every stored view has its listener removed and its reference dropped, so none of the nine
    // listeners can call into the activity afterwards.
    view2131427477.setOnClickListener(null);
    view2131427477 = null;
    view2131427473.setOnClickListener(null);
    view2131427473 = null;
    view2131427479.setOnClickListener(null);
    view2131427479 = null;
    view2131427476.setOnClickListener(null);
    view2131427476 = null;
    view2131427474.setOnClickListener(null);
    view2131427474 = null;
    view2131427475.setOnClickListener(null);
    view2131427475 = null;
    view2131427478.setOnClickListener(null);
    view2131427478 = null;
    view2131427481.setOnClickListener(null);
    view2131427481 = null;
    view2131427480.setOnClickListener(null);
    view2131427480 = null;
  }
}
