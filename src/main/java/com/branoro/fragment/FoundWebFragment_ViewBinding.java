/*
 * Assigns FoundWebFragment's six view fields from the inflated layout and sets the same six back
 * to null on unbind. loadingLayout and mc_common_title_rl are looked up with findRequiredView and
 * accept any View. The other four are checked against their declared classes, so a layout change
 * to another view type fails here when the binding is created.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FoundWebFragment_ViewBinding implements Unbinder {
  private FoundWebFragment target;

  @UiThread
  public FoundWebFragment_ViewBinding(FoundWebFragment target, View source) {
    this.target = target;

    target.loading_tv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'loading_tv'", TextView.class);
    // The ids come from three resource classes, com.branoro.connect.R, com.branoro.R and
    // com.branoro.wrap.R, so moving a layout between modules means changing the R class here as
    // well.
    target.container = Utils.findRequiredViewAsType(source, com.branoro.R.id.container, "field 'container'", RelativeLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);

    target.loadingLayout = Utils.findRequiredView(source, com.branoro.wrap.R.id.loading_layout, "field 'loadingLayout'");
    target.loadingPb = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'loadingPb'", MaterialProgressBar.class);
    target.mc_common_title_rl = Utils.findRequiredView(source, R.id.mc_common_title_rl, "field 'mc_common_title_rl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes this binding single-use: a repeated unbind reaches the exception
    // and never touches the fragment's fields again.
    FoundWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading_tv = null;
    target.container = null;
    target.progress_bar = null;
    target.loadingLayout = null;
    target.loadingPb = null;
    target.mc_common_title_rl = null;
  }
}
