/*
 * Binds the deviceSN text view and the wifiHot list of a StampWifiapActivity with ButterKnife, and
 * clears both fields on unbind. The one-argument constructor searches the activity's decor view,
 * and a missing or mistyped view fails at bind time.
 */
package com.branoro.other.sncode.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class StampWifiapActivity_ViewBinding implements Unbinder {
  private StampWifiapActivity target;

  @UiThread
  public StampWifiapActivity_ViewBinding(StampWifiapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StampWifiapActivity_ViewBinding(StampWifiapActivity target, View source) {
    this.target = target;

    target.deviceSN = Utils.findRequiredViewAsType(source, R.id.device_sn, "field 'deviceSN'", TextView.class);
    target.wifiHot = Utils.findRequiredViewAsType(source, R.id.wifi_hot, "field 'wifiHot'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StampWifiapActivity target = this.target;
    // The first unbind nulls target, so any later unbind throws here rather than clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceSN = null;
    target.wifiHot = null;
  }
}
