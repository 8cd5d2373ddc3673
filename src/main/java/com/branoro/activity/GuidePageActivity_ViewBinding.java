/*
 * Finds the five views that GuidePageActivity uses (pager, back text, finish button, skip text and
 * page indicator) and stores them in its fields, then nulls them on unbind. The one-argument
 * constructor searches from the window's decor view. Unbind works once per binding and throws on a
 * repeat call.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.rd.PageIndicatorView;

public class GuidePageActivity_ViewBinding implements Unbinder {
  private GuidePageActivity target;

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuidePageActivity_ViewBinding(GuidePageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // names the field. back_tv is the only id taken from a different R class.
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.back_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.back_tv, "field 'back_tv'", TextView.class);
    target.guide_button = Utils.findRequiredViewAsType(source, R.id.guide_button, "field 'guide_button'", Button.class);
    target.guide_skip = Utils.findRequiredViewAsType(source, R.id.guide_skip, "field 'guide_skip'", TextView.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes a second unbind fail at the null check.
    this.target = null;

    target.view_pager = null;
    target.back_tv = null;
    target.guide_button = null;
    target.guide_skip = null;
    target.pageIndicatorView = null;
  }
}
