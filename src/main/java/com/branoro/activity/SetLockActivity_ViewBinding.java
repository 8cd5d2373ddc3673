/*
 * Binds SetLockActivity's skip link, drawing pad, preview pad, clear link, tips text and cancel
 * view. The one-argument constructor searches under the activity's window decor view. unbind nulls
 * all six fields and may run only once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.lock.LockPatternView;

public class SetLockActivity_ViewBinding implements Unbinder {
  private SetLockActivity target;

  @UiThread
  public SetLockActivity_ViewBinding(SetLockActivity target) {
    // Delegates to the two-argument constructor with the window's root view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLockActivity_ViewBinding(SetLockActivity target, View source) {
    this.target = target;

    target.mSkipTV = Utils.findRequiredViewAsType(source, R.id.lock_set_skip, "field 'mSkipTV'", TextView.class);
    // The type check means the layout's lock_view must be a LockPatternView, or the lookup throws.
    target.mLockView = Utils.findRequiredViewAsType(source, R.id.lock_view, "field 'mLockView'", LockPatternView.class);
    target.mLockPreView = Utils.findRequiredViewAsType(source, R.id.lock_preview, "field 'mLockPreView'", LockPatternView.class);
    target.mClearTV = Utils.findRequiredViewAsType(source, R.id.lock_clear_pattern, "field 'mClearTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.lock_set_tips, "field 'mTipsTV'", TextView.class);
    // tv_cancel is untyped, so any view with this id satisfies it.
    target.tv_cancel = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SetLockActivity target = this.target;
    // A second unbind throws here, because this.target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSkipTV = null;
    target.mLockView = null;
    target.mLockPreView = null;
    target.mClearTV = null;
    target.mTipsTV = null;
    target.tv_cancel = null;
  }
}
