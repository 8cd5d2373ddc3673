/*
 * Binds a ChooseContactGroupActivity's views, one click handler and three strings onto the
 * activity's fields through ButterKnife's Unbinder contract. The constructor looks up each
 * required view by id under the given root, keeps the sure button in a private field so its
 * listener can be removed later, and then reads the strings from the root's resources. unbind may
 * run only once after construction: it clears the view fields and detaches the listener, but
 * leaves the string fields set.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChooseContactGroupActivity_ViewBinding implements Unbinder {
  private ChooseContactGroupActivity target;

  /**
   * The sure button, kept so unbind can detach the listener set on it in the constructor.
   */
  private View view2131427384;

  @UiThread
  public ChooseContactGroupActivity_ViewBinding(ChooseContactGroupActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseContactGroupActivity_ViewBinding(final ChooseContactGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.ll_selecteds = Utils.findRequiredViewAsType(source, R.id.ll_selecteds, "field 'll_selecteds'", RecyclerView.class);
    target.gv_members = Utils.findRequiredViewAsType(source, R.id.gv_members, "field 'gv_members'", PullToRefreshGridView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // every member that needed it.
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'sure'");
    target.btn_sure = Utils.castView(view, R.id.btn_sure, "field 'btn_sure'", Button.class);
    view2131427384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The enter and exit calls bracket sure(), so the instrumentation's span covers exactly
        // the handler's work.
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.sure();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.search_tv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'search_tv'", EditText.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    target.lm_contact_choose = res.getString(R.string.lm_contact_choose);
    target.lm_tips_choose_ok = res.getString(R.string.lm_tips_choose_ok);
    target.lm_tips_choose_limit = res.getString(R.string.lm_tips_choose_limit);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseContactGroupActivity target = this.target;
    // A second unbind call fails here instead of running into already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_selecteds = null;
    target.gv_members = null;
    target.btn_sure = null;
    target.empty_layout = null;
    target.search_tv = null;

    view2131427384.setOnClickListener(null);
    view2131427384 = null;
  }
}
