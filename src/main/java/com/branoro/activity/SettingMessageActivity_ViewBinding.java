/*
 * Connects SettingMessageActivity's view fields to its layout: the constructor looks up each id
 * under a root view and stores the match in the activity's field. The one-argument form uses the
 * window's decor view as that root. unbind nulls those fields and may succeed only once per
 * instance.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class SettingMessageActivity_ViewBinding implements Unbinder {
  private SettingMessageActivity target;

  @UiThread
  public SettingMessageActivity_ViewBinding(SettingMessageActivity target) {
    // The decor view is the window's top-level view, so every id in the content layout is found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingMessageActivity_ViewBinding(SettingMessageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a CheckBox, naming the field in
    // the message.
    target.mNewSB = Utils.findRequiredViewAsType(source, R.id.setting_message_new_sb, "field 'mNewSB'", CheckBox.class);
    target.mShowMsgSB = Utils.findRequiredViewAsType(source, R.id.setting_message_show_sb, "field 'mShowMsgSB'", CheckBox.class);
    target.mHarassSB = Utils.findRequiredViewAsType(source, R.id.setting_message_harass_sb, "field 'mHarassSB'", CheckBox.class);
    target.mVoiceSB = Utils.findRequiredViewAsType(source, R.id.setting_message_voice_sb, "field 'mVoiceSB'", CheckBox.class);
    target.mVibrationSB = Utils.findRequiredViewAsType(source, R.id.setting_message_vibration_sb, "field 'mVibrationSB'", CheckBox.class);
    // Stored as a plain View, so no type check is made for the panel.
    target.mDynamicView = Utils.findRequiredView(source, R.id.setting_message_notice_content_ll, "field 'mDynamicView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingMessageActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first drops this binder's hold on the activity before the fields are nulled.
    this.target = null;

    target.mNewSB = null;
    target.mShowMsgSB = null;
    target.mHarassSB = null;
    target.mVoiceSB = null;
    target.mVibrationSB = null;
    target.mDynamicView = null;
  }
}
