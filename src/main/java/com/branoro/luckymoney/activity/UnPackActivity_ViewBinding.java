/*
 * Looks up the views of an UnPackActivity, stores them in the activity's fields, connects seven
 * views to click methods on the activity, and copies one string resource into it; unbind undoes
 * the view and listener part. Every lookup is required, so the constructor needs the activity's
 * content already in place and fails at once if an id is missing. Each clickable view is also kept
 * in a view… field of this binding so unbind can detach its listener. A binding can be unbound
 * only once; a second call throws.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class UnPackActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which also uses it to detect a repeated unbind.
   */
  private UnPackActivity target;

  /**
   * These view… fields hold the views that got click listeners, so unbind can remove them later;
   * only the first is also stored on the activity.
   */
  private View view2131230844;

  private View view2131230828;

  private View view2131230830;

  private View view2131230827;

  private View view2131230847;

  private View view2131230848;

  private View view2131230829;

  @UiThread
  public UnPackActivity_ViewBinding(UnPackActivity target) {
    // Searches from the window's decor view, so any view in the whole window hierarchy can be
    // found; the activity must have set its content view before this call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnPackActivity_ViewBinding(final UnPackActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: if the id is absent it fails with the quoted description instead of
    // leaving a null. The same view is both stored on the activity and made clickable, so a tap on
    // this layout calls clickClose4.
    view = Utils.findRequiredView(source, R.id.unpack_main_layout, "field 'unpack_main_layout' and method 'clickClose4'");
    target.unpack_main_layout = view;
    view2131230844 = view;
    // ButterKnife's debouncing listener ignores taps that arrive before its re-enable message has
    // run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit calls bracket the handler so the click is recorded around it; there
        // is no finally, so exit runs only when the handler returns normally.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickClose4();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Plain View lookups for the containers; the typed lookups that follow also check the widget
    // class and fail with the description if it differs.
    target.unpack_layout = Utils.findRequiredView(source, R.id.unpack_layout, "field 'unpack_layout'");
    target.overdue_layout = Utils.findRequiredView(source, R.id.overdue_layout, "field 'overdue_layout'");
    target.unpack_who = Utils.findRequiredViewAsType(source, R.id.unpack_who, "field 'unpack_who'", ImageView.class);
    target.unpack_name = Utils.findRequiredViewAsType(source, R.id.unpack_name, "field 'unpack_name'", TextView.class);
    target.unpack_type = Utils.findRequiredViewAsType(source, R.id.unpack_type, "field 'unpack_type'", ImageView.class);
    target.unpack_greeting = Utils.findRequiredViewAsType(source, R.id.unpack_greeting, "field 'unpack_greeting'", TextView.class);
    target.pack_layout = Utils.findRequiredView(source, R.id.pack_layout, "field 'pack_layout'");
    target.pack_who = Utils.findRequiredViewAsType(source, R.id.pack_who, "field 'pack_who'", ImageView.class);
    target.overdue_who = Utils.findRequiredViewAsType(source, R.id.overdue_who, "field 'overdue_who'", ImageView.class);
    target.pack_name = Utils.findRequiredViewAsType(source, R.id.pack_name, "field 'pack_name'", TextView.class);
    target.overdue_name = Utils.findRequiredViewAsType(source, R.id.overdue_name, "field 'overdue_name'", TextView.class);
    target.pack_message = Utils.findRequiredViewAsType(source, R.id.pack_message, "field 'pack_message'", TextView.class);
    // From here on each lookup keeps the view only for its listener; nothing is assigned on the
    // activity.
    view = Utils.findRequiredView(source, R.id.unpack_close, "method 'clickClose1'");
    view2131230830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickClose1();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.pack_close, "method 'clickClose2'");
    view2131230828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickClose2();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.overdue_close, "method 'clickClose3'");
    view2131230827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickClose3();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.unpack_sticker, "method 'clickSticker'");
    view2131230829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickSticker();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.unpack_read, "method 'clickUnPackRead'");
    view2131230848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickUnPackRead();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.pack_read, "method 'clickPackRead'");
    view2131230847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickPackRead();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The string is resolved once, at bind time, from the source view's resources and copied into
    // the activity.
    Context context = source.getContext();
    Resources res = context.getResources(); target.lm_luckymoney = res.getString(R.string.lm_luckymoney); 
  }

  @Override
  @CallSuper
  public void unbind() {
    UnPackActivity target = this.target;
    // Nulling target first means a repeated unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; lm_luckymoney is a string and stays set on the activity.
    target.unpack_main_layout = null;
    target.unpack_layout = null;
    target.overdue_layout = null;
    target.unpack_who = null;
    target.unpack_name = null;
    target.unpack_type = null;
    target.unpack_greeting = null;
    target.pack_layout = null;
    target.pack_who = null;
    target.overdue_who = null;
    target.pack_name = null;
    target.overdue_name = null;
    target.pack_message = null;

    // Each listener is removed before the reference is dropped, so the views stop holding
    // listeners that captured the activity.
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131230830.setOnClickListener(null);
    view2131230830 = null;
    view2131230828.setOnClickListener(null);
    view2131230828 = null;
    view2131230827.setOnClickListener(null);
    view2131230827 = null;
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
    view2131230848.setOnClickListener(null);
    view2131230848 = null;
    view2131230847.setOnClickListener(null);
    view2131230847 = null;
  }
}
