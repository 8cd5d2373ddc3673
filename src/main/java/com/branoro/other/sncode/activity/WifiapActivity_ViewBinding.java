/*
 * Attaches the views with ids device_sn and wifi_hot in a WifiapActivity to its deviceSN and
 * wifiHot fields through ButterKnife, then nulls both on unbind. Without an explicit source, the
 * views are looked up in the window's decor view, and a missing one fails at once.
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

public class WifiapActivity_ViewBinding implements Unbinder {
  private WifiapActivity target;

  @UiThread
  public WifiapActivity_ViewBinding(WifiapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WifiapActivity_ViewBinding(WifiapActivity target, View source) {
    this.target = target;

    target.deviceSN = Utils.findRequiredViewAsType(source, R.id.device_sn, "field 'deviceSN'", TextView.class);
    target.wifiHot = Utils.findRequiredViewAsType(source, R.id.wifi_hot, "field 'wifiHot'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiapActivity target = this.target;
    // Nulling target first makes a repeated unbind throw instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceSN = null;
    target.wifiHot = null;
  }
}
