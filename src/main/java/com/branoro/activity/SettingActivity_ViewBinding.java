/*
 * Binds SettingActivity's view fields to the views with matching ids under a root view, and clears
 * them again. The one-argument constructor uses the window's decor view as that root, so it needs
 * the activity's content already set. findRequiredView and findRequiredViewAsType throw an error
 * naming the quoted field when an id has no view; the typed form also checks the view is a
 * TextView or CheckBox. unbind nulls every field and drops the target, so it works only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is null after unbind, which is how a second unbind call is detected.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the window's top view, so every id in the activity's content layout can be
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.settingShareLl = Utils.findRequiredView(source, R.id.setting_share_ll, "field 'settingShareLl'");
    target.settingModifyPasswordLl = Utils.findRequiredView(source, R.id.setting_modify_password_ll, "field 'settingModifyPasswordLl'");
    target.settingModifyPhoneNumLl = Utils.findRequiredView(source, R.id.setting_modify_phone_num_ll, "field 'settingModifyPhoneNumLl'");
    target.settingAccountLayout = Utils.findRequiredView(source, R.id.setting_account_ll, "field 'settingAccountLayout'");
    target.settingPhoneBindLl = Utils.findRequiredView(source, R.id.setting_phone_bind_ll, "field 'settingPhoneBindLl'");
    target.settingNesMsgLayout = Utils.findRequiredView(source, R.id.setting_nes_msg_ll, "field 'settingNesMsgLayout'");
    target.settingCacheLayout = Utils.findRequiredView(source, R.id.setting_cache_ll, "field 'settingCacheLayout'");
    // Typed lookups are used for the fields the activity holds as TextView or CheckBox; the others
    // stay plain View.
    target.settingCacheValue = Utils.findRequiredViewAsType(source, R.id.setting_cache_value, "field 'settingCacheValue'", TextView.class);
    target.settingFontSizeLayout = Utils.findRequiredView(source, R.id.setting_font_size_ll, "field 'settingFontSizeLayout'");
    target.settingFontSizeValue = Utils.findRequiredViewAsType(source, R.id.setting_font_size_value, "field 'settingFontSizeValue'", TextView.class);
    target.settingAboutUsLayout = Utils.findRequiredView(source, R.id.setting_about_us_ll, "field 'settingAboutUsLayout'");
    target.mailConfigLayout = Utils.findRequiredView(source, R.id.mail_config_ll, "field 'mailConfigLayout'");
    target.settingLanguageLayout = Utils.findRequiredView(source, R.id.setting_language_ll, "field 'settingLanguageLayout'");
    target.settingLanguageValue = Utils.findRequiredViewAsType(source, R.id.setting_language_value, "field 'settingLanguageValue'", TextView.class);
    target.settingLogout = Utils.findRequiredView(source, R.id.setting_logout, "field 'settingLogout'");
    target.settingClearLayout = Utils.findRequiredView(source, R.id.setting_clear_ll, "field 'settingClearLayout'");
    target.settingRedPackLayout = Utils.findRequiredView(source, R.id.setting_redpack_ll, "field 'settingRedPackLayout'");
    target.settingRedPackCheckbox = Utils.findRequiredViewAsType(source, R.id.setting_redpack_cb, "field 'settingRedPackCheckbox'", CheckBox.class);
    target.settingModifyPassword = Utils.findRequiredView(source, R.id.setting_modify_password, "field 'settingModifyPassword'");
    target.settingDebugWebLayout = Utils.findRequiredView(source, R.id.setting_debug_web_ll, "field 'settingDebugWebLayout'");
    target.settingDebugNativeLayout = Utils.findRequiredView(source, R.id.setting_debug_native_ll, "field 'settingDebugNativeLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity no longer references any of these views.
    target.settingShareLl = null;
    target.settingModifyPasswordLl = null;
    target.settingModifyPhoneNumLl = null;
    target.settingAccountLayout = null;
    target.settingPhoneBindLl = null;
    target.settingNesMsgLayout = null;
    target.settingCacheLayout = null;
    target.settingCacheValue = null;
    target.settingFontSizeLayout = null;
    target.settingFontSizeValue = null;
    target.settingAboutUsLayout = null;
    target.mailConfigLayout = null;
    target.settingLanguageLayout = null;
    target.settingLanguageValue = null;
    target.settingLogout = null;
    target.settingClearLayout = null;
    target.settingRedPackLayout = null;
    target.settingRedPackCheckbox = null;
    target.settingModifyPassword = null;
    target.settingDebugWebLayout = null;
    target.settingDebugNativeLayout = null;
  }
}
