/*
 * Binds the four view fields of PatternLockFragment by id and clears them again on unbind.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.branoro.connect.R;

public class PatternLockFragment_ViewBinding implements Unbinder {
  private PatternLockFragment target;

  @UiThread
  public PatternLockFragment_ViewBinding(PatternLockFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing from the layout or
    // the view has another type.
    target.mPatternPreView = Utils.findRequiredViewAsType(source, R.id.pattern_pre, "field 'mPatternPreView'", PatternLockView.class);
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.mCancelTV = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancelTV'", TextView.class);
    target.mMsgTV = Utils.findRequiredViewAsType(source, R.id.patter_lock_view_msg, "field 'mMsgTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatternLockFragment target = this.target;
    // Unbinding works once: target is cleared first, so a second call throws instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment no longer holds references to these views.
    target.mPatternPreView = null;
    target.mPatternLockView = null;
    target.mCancelTV = null;
    target.mMsgTV = null;
  }
}
