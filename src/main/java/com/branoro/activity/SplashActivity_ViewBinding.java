/*
 * Fills SplashActivity's @BindView fields from the inflated view tree and clears them on unbind.
 * It looks up each bound view id and casts it to the field's type.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the views must already exist, which holds once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has another type; the quoted field name
    // appears in that error.
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    target.ad_iv = Utils.findRequiredViewAsType(source, R.id.ad_iv, "field 'ad_iv'", ImageView.class);
    target.splash_connect = Utils.findRequiredViewAsType(source, R.id.splash_connect, "field 'splash_connect'", TextView.class);
    target.skipTips = Utils.findRequiredViewAsType(source, R.id.skip_tips, "field 'skipTips'", TextView.class);
    target.splash_copy_right = Utils.findRequiredViewAsType(source, R.id.splash_copy_right, "field 'splash_copy_right'", TextView.class);
    target.splash_logo = Utils.findRequiredViewAsType(source, R.id.splash_logo, "field 'splash_logo'", AppCompatImageView.class);
    target.splash_info = Utils.findRequiredViewAsType(source, R.id.splash_info, "field 'splash_info'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.ad_layout = null;
    target.ad_iv = null;
    target.splash_connect = null;
    target.skipTips = null;
    target.splash_copy_right = null;
    target.splash_logo = null;
    target.splash_info = null;
  }
}
