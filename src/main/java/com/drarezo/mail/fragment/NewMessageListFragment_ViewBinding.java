/*
 * Butter Knife binding that fills three view fields of a NewMessageListFragment from an inflated
 * view and clears them again on unbind. The constructor looks each view up by id in the source
 * view. Unbind works only once, because it nulls the target before clearing the fields.
 */
package com.drarezo.mail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.mail.R;
import com.drarezo.mail.view.SelectBottomBar;

public class NewMessageListFragment_ViewBinding implements Unbinder {
  private NewMessageListFragment target;

  @UiThread
  public NewMessageListFragment_ViewBinding(NewMessageListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshRecyclerView.class);
    target.selectBar = Utils.findRequiredViewAsType(source, R.id.select_bar, "field 'selectBar'", SelectBottomBar.class);
    target.shadow = Utils.findRequiredView(source, R.id.bottombar_shadow, "field 'shadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMessageListFragment target = this.target;
    // Copying the target to a local first lets the field be nulled at once, so a second unbind
    // call fails here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.selectBar = null;
    target.shadow = null;
  }
}
