/*
 * Binds NewMessageList's views. It looks up each required view in the source view, which defaults
 * to the window's decor view, assigns it to a target field, and attaches debounced click listeners
 * that call clickFab, clickSelectAll and clickCancel between instrumentation enter and exit calls.
 * unbind reverses this by clearing the fields and detaching the listeners.
 */
package com.drarezo.mail.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarezo.mail.R;
import com.branoro.commonui.widget.HackyViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NewMessageList_ViewBinding implements Unbinder {
  private NewMessageList target;

  /**
   * Kept so that unbind can detach the listeners these views hold.
   */
  private View fabClickView;
  private View selectAllClickView;
  private View cancelClickView;

  @UiThread
  public NewMessageList_ViewBinding(NewMessageList target) {
    // With no source view given, views are looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMessageList_ViewBinding(final NewMessageList target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    View view;
    // A missing view throws, and the quoted text names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'clickFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabClickView = view;
    // The debouncing listener ignores a click that follows the previous one too quickly, so
    // clickFab does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickFab();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.selectBar = Utils.findRequiredView(source, R.id.select_bar, "field 'selectBar'");
    view = Utils.findRequiredView(source, R.id.action_select_all, "field 'actionSelectAll' and method 'clickSelectAll'");
    target.actionSelectAll = Utils.castView(view, R.id.action_select_all, "field 'actionSelectAll'", TextView.class);
    selectAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickSelectAll();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.selectTitle = Utils.findRequiredViewAsType(source, R.id.select_title, "field 'selectTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_cancel, "field 'actionCancel' and method 'clickCancel'");
    target.actionCancel = Utils.castView(view, R.id.action_cancel, "field 'actionCancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickCancel();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", HackyViewPager.class);
	
  }

  @Override
  @CallSuper
  public void unbind() {
	NewMessageList target = this.target;
    // A second unbind finds target null and throws. Nulling it first marks the bindings as cleared
    // before any field is reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
	
	target.toolbar = null;
    target.appbar = null;
    target.fab = null;
    target.selectBar = null;
    target.actionSelectAll = null;
    target.selectTitle = null;
    target.actionCancel = null;
    target.viewpager = null;

	// Detaching the listeners stops them from calling into the old target after unbind.
	fabClickView.setOnClickListener(null);
    fabClickView = null;
    selectAllClickView.setOnClickListener(null);
    selectAllClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
	
  }
}
