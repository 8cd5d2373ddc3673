/*
 * ButterKnife binder that assigns the seven @BindView fields of SettingUnlockActivity from a root
 * view and clears them again on unbind.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.lock.LockPatternView;

public class SettingUnlockActivity_ViewBinding implements Unbinder {
  private SettingUnlockActivity target;

  @UiThread
  public SettingUnlockActivity_ViewBinding(SettingUnlockActivity target) {
    // Without an explicit root, the search starts from the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingUnlockActivity_ViewBinding(SettingUnlockActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type; the quoted field
    // name goes into that message.
    target.tvUnlockTips = Utils.findRequiredViewAsType(source, R.id.tv_unlock_tips, "field 'tvUnlockTips'", TextView.class);
    target.mLockView = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'mLockView'", LockPatternView.class);
    target.ivUnlockHead = Utils.findRequiredViewAsType(source, R.id.iv_unlock_head, "field 'ivUnlockHead'", ImageView.class);
    target.tvUnlockCancel = Utils.findRequiredViewAsType(source, R.id.tv_unlock_cancel, "field 'tvUnlockCancel'", TextView.class);
    target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    target.tvOtherLogin = Utils.findRequiredViewAsType(source, R.id.tv_other_login, "field 'tvOtherLogin'", TextView.class);
    target.tvFingerUnlockTips = Utils.findRequiredViewAsType(source, R.id.tv_finger_unlock_tips, "field 'tvFingerUnlockTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingUnlockActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnlockTips = null;
    target.mLockView = null;
    target.ivUnlockHead = null;
    target.tvUnlockCancel = null;
    target.tvForgetPassword = null;
    target.tvOtherLogin = null;
    target.tvFingerUnlockTips = null;
  }
}
