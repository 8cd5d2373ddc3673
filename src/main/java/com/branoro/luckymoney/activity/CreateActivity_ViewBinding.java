/*
 * Wires a CreateActivity's form views, five click handlers, and its string and string-array
 * resources onto the activity's fields. The constructor walks the layout under the given root,
 * looking up each required view by id; a lookup throws if the view is absent or has the wrong
 * type. Each clickable view is also kept in a private field, so unbind can later remove the
 * listener it received here. unbind is allowed once: it nulls the view fields and detaches all
 * five listeners, but keeps the loaded strings and arrays on the activity.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CreateActivity_ViewBinding implements Unbinder {
  private CreateActivity target;

  /**
   * These five View fields hold the clickable views in the order they are bound: submit, three
   * type choices, greeting chooser.
   */
  private View view2131427617;

  private View view2131427654;

  private View view2131427655;

  private View view2131427656;

  private View view2131427428;

  @UiThread
  public CreateActivity_ViewBinding(CreateActivity target) {
    // Uses the window's decor view as the root, so this form needs setContentView to have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateActivity_ViewBinding(final CreateActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup; its value must be copied into the matching private field
    // before the next lookup overwrites it.
    View view;
    target.quantity_layout = Utils.findRequiredView(source, R.id.quantity_layout, "field 'quantity_layout'");
    target.quantity_tv = Utils.findRequiredViewAsType(source, R.id.quantity_tv, "field 'quantity_tv'", TextView.class);
    target.quantity_et = Utils.findRequiredViewAsType(source, R.id.quantity_et, "field 'quantity_et'", EditText.class);
    target.quantity_tips_tv = Utils.findRequiredViewAsType(source, R.id.quantity_tips_tv, "field 'quantity_tips_tv'", TextView.class);
    target.total_tv = Utils.findRequiredViewAsType(source, R.id.total_tv, "field 'total_tv'", TextView.class);
    target.total_et = Utils.findRequiredViewAsType(source, R.id.total_et, "field 'total_et'", EditText.class);
    target.total_iv = Utils.findRequiredViewAsType(source, R.id.total_iv, "field 'total_iv'", ImageView.class);
    target.total_tips_tv = Utils.findRequiredViewAsType(source, R.id.total_tips_tv, "field 'total_tips_tv'", TextView.class);
    target.greeting_et = Utils.findRequiredViewAsType(source, R.id.greeting_et, "field 'greeting_et'", EditText.class);
    target.sum_tv = Utils.findRequiredViewAsType(source, R.id.sum_tv, "field 'sum_tv'", TextView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // every member that relies on it.
    view = Utils.findRequiredView(source, R.id.summit_btn, "field 'summit_btn' and method 'clickSummit'");
    target.summit_btn = Utils.castView(view, R.id.summit_btn, "field 'summit_btn'", Button.class);
    view2131427617 = view;
    // The click is forwarded to clickSummit between the instrumentation's enter and exit calls, so
    // the recorded span is the handler's own run time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickSummit();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.error_tv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'error_tv'", TextView.class);
    target.change_layout = Utils.findRequiredView(source, R.id.change_layout, "field 'change_layout'");
    // type1_tv, type2_tv and type3_tv each get their own handler, clickType1 to clickType3, rather
    // than one shared handler that checks the view.
    view = Utils.findRequiredView(source, R.id.type1_tv, "field 'type1_tv' and method 'clickType1'");
    target.type1_tv = Utils.castView(view, R.id.type1_tv, "field 'type1_tv'", TextView.class);
    view2131427654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickType1();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.type2_tv, "field 'type2_tv' and method 'clickType2'");
    target.type2_tv = Utils.castView(view, R.id.type2_tv, "field 'type2_tv'", TextView.class);
    view2131427655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickType2();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.type3_tv, "field 'type3_tv' and method 'clickType3'");
    target.type3_tv = Utils.castView(view, R.id.type3_tv, "field 'type3_tv'", TextView.class);
    view2131427656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickType3();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.lm_create_sv = Utils.findRequiredViewAsType(source, R.id.lm_create_sv, "field 'lm_create_sv'", ScrollView.class);
    target.lm_create_ge_tv = Utils.findRequiredViewAsType(source, R.id.lm_create_ge_tv, "field 'lm_create_ge_tv'", TextView.class);
    target.lm_create_yuan_tv = Utils.findRequiredViewAsType(source, R.id.lm_create_yuan_tv, "field 'lm_create_yuan_tv'", TextView.class);
    // greeting_choose_tv is only clicked and has no activity field, so the lookup has no cast, and
    // this private field is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.greeting_choose_tv, "method 'clickChoose'");
    view2131427428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        NBSActionInstrumentation.onClickEventEnter(clicked, this);
        target.clickChoose();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Resources come from the root view's context and are read after all views are bound; the
    // values stay on the activity until it is gone.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The two arrays are loaded whole here, so the activity can index them later without another
    // resource lookup.
    target.lm_greeting_type_arr = res.getStringArray(R.array.lm_greeting_type_arr);
    target.lm_greeting_arr = res.getStringArray(R.array.lm_greeting_arr);
    target.lm_fightluck_luckymoney = res.getString(R.string.lm_fightluck_luckymoney);
    target.lm_directional_luckymoney = res.getString(R.string.lm_directional_luckymoney);
    target.lm_common_luckymoney = res.getString(R.string.lm_common_luckymoney);
    target.lm_individual_amount = res.getString(R.string.lm_individual_amount);
    target.lm_total_money = res.getString(R.string.lm_total_money);
    target.lm_luckymoney = res.getString(R.string.lm_luckymoney);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateActivity target = this.target;
    // Guards against a second unbind, which would otherwise touch listeners already removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the strings and arrays assigned in the constructor remain set
    // after unbind.
    target.quantity_layout = null;
    target.quantity_tv = null;
    target.quantity_et = null;
    target.quantity_tips_tv = null;
    target.total_tv = null;
    target.total_et = null;
    target.total_iv = null;
    target.total_tips_tv = null;
    target.greeting_et = null;
    target.sum_tv = null;
    target.summit_btn = null;
    target.error_tv = null;
    target.change_layout = null;
    target.type1_tv = null;
    target.type2_tv = null;
    target.type3_tv = null;
    target.lm_create_sv = null;
    target.lm_create_ge_tv = null;
    target.lm_create_yuan_tv = null;

    // Each stored view loses its listener, including greeting_choose_tv, whose only reference is
    // this binding's field.
    view2131427617.setOnClickListener(null);
    view2131427617 = null;
    view2131427654.setOnClickListener(null);
    view2131427654 = null;
    view2131427655.setOnClickListener(null);
    view2131427655 = null;
    view2131427656.setOnClickListener(null);
    view2131427656 = null;
    view2131427428.setOnClickListener(null);
    view2131427428 = null;
  }
}
