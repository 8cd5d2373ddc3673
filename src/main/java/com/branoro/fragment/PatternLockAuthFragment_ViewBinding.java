/*
 * Binds the views of PatternLockAuthFragment for ButterKnife. The constructor looks up seven views
 * by id in the source view and assigns them, cast to their types, to the fragment's
 * package-private fields. unbind nulls those fields and drops the target reference so the views
 * can be released.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.connect.R;

public class PatternLockAuthFragment_ViewBinding implements Unbinder {
  private PatternLockAuthFragment target;

  @UiThread
  public PatternLockAuthFragment_ViewBinding(PatternLockAuthFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has a different type, with the
    // quoted field name in the message, so a layout mismatch fails at bind time.
    target.headerIV = Utils.findRequiredViewAsType(source, R.id.pattern_login_image, "field 'headerIV'", AppCompatImageView.class);
    target.tipTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_tip, "field 'tipTV'", AppCompatTextView.class);
    target.lockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'lockView'", PatternLockView.class);
    target.fingerprintTV = Utils.findRequiredViewAsType(source, R.id.fingerprint, "field 'fingerprintTV'", AppCompatTextView.class);
    target.forgetTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_forget, "field 'forgetTV'", AppCompatTextView.class);
    target.changeTV = Utils.findRequiredViewAsType(source, R.id.pattern_login_change, "field 'changeTV'", AppCompatTextView.class);
    target.fingerprintLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_layout, "field 'fingerprintLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternLockAuthFragment target = this.target;
    // target is cleared on the first unbind, so any second call throws instead of silently nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerIV = null;
    target.tipTV = null;
    target.lockView = null;
    target.fingerprintTV = null;
    target.forgetTV = null;
    target.changeTV = null;
    target.fingerprintLayout = null;
  }
}
