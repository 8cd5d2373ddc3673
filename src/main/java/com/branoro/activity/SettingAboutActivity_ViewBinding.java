/*
 * Binds SettingAboutActivity's view fields from a root view and clears them again. The
 * one-argument constructor uses the window's decor view as the root. The two-argument form looks
 * up each id with the required-view helpers, which fail with the quoted field name when a view is
 * missing or, for typed lookups, of the wrong class. unbind nulls every field and the stored
 * target, so a second call throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SettingAboutActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private SettingAboutActivity target;

  @UiThread
  public SettingAboutActivity_ViewBinding(SettingAboutActivity target) {
    // The decor view covers the whole window, so every id in the content layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAboutActivity_ViewBinding(SettingAboutActivity target, View source) {
    this.target = target;

    // Typed lookups also check the view's class; untyped ones return a plain View.
    target.setting_about_current_version = Utils.findRequiredViewAsType(source, R.id.setting_about_current_version, "field 'setting_about_current_version'", TextView.class);
    target.chain_qrcode_right_arrow = Utils.findRequiredView(source, R.id.chain_qrcode_right_arrow, "field 'chain_qrcode_right_arrow'");
    target.setting_about_qrcode_layout = Utils.findRequiredView(source, R.id.setting_about_qrcode_layout, "field 'setting_about_qrcode_layout'");
    target.layout_chain_qrcode = Utils.findRequiredView(source, R.id.layout_chain_qrcode, "field 'layout_chain_qrcode'");
    target.img_chain_qrcode = Utils.findRequiredViewAsType(source, R.id.img_chain_qrcode, "field 'img_chain_qrcode'", ImageView.class);
    target.setting_about_version = Utils.findRequiredViewAsType(source, R.id.setting_about_version, "field 'setting_about_version'", TextView.class);
    target.setting_about_new_version_introduction_layout = Utils.findRequiredViewAsType(source, R.id.setting_about_new_version_introduction_layout, "field 'setting_about_new_version_introduction_layout'", LinearLayout.class);
    target.setting_about_feedback_layout = Utils.findRequiredViewAsType(source, R.id.setting_about_feedback_layout, "field 'setting_about_feedback_layout'", LinearLayout.class);
    target.about_logo = Utils.findRequiredViewAsType(source, R.id.about_logo, "field 'about_logo'", ImageView.class);
    target.setting_about_version_ll = Utils.findRequiredView(source, R.id.setting_about_version_ll, "field 'setting_about_version_ll'");
    target.setting_about_new_version_introduction = Utils.findRequiredView(source, R.id.setting_about_new_version_introduction, "field 'setting_about_new_version_introduction'");
    // The back button id comes from a different R class than the other ids.
    target.actionbar_back = Utils.findRequiredView(source, com.branoro.R.id.actionbar_back, "field 'actionbar_back'");
    target.nav_policies = Utils.findRequiredView(source, R.id.nav_policies, "field 'nav_policies'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call hits the guard above.
    this.target = null;

    // After this the activity must not touch these views, since every field is null.
    target.setting_about_current_version = null;
    target.chain_qrcode_right_arrow = null;
    target.setting_about_qrcode_layout = null;
    target.layout_chain_qrcode = null;
    target.img_chain_qrcode = null;
    target.setting_about_version = null;
    target.setting_about_new_version_introduction_layout = null;
    target.setting_about_feedback_layout = null;
    target.about_logo = null;
    target.setting_about_version_ll = null;
    target.setting_about_new_version_introduction = null;
    target.actionbar_back = null;
    target.nav_policies = null;
  }
}
