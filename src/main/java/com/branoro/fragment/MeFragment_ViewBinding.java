/*
 * ButterKnife binding for MeFragment: the constructor resolves twelve required views from the
 * inflated layout into the fragment's fields, and unbind nulls them again. Both steps follow the
 * same pattern as MeFragment2_ViewBinding, but this layout also has an email count, a scroll view
 * and several entry rows.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks the id or the view
    // has the wrong type.
    target.navHeadImg = Utils.findRequiredViewAsType(source, R.id.nav_head_img, "field 'navHeadImg'", ImageView.class);
    target.navName = Utils.findRequiredViewAsType(source, R.id.nav_name, "field 'navName'", TextView.class);
    target.navSignature = Utils.findRequiredViewAsType(source, R.id.nav_signature, "field 'navSignature'", TextView.class);
    target.mcEmailCount = Utils.findRequiredViewAsType(source, R.id.mc_email_count, "field 'mcEmailCount'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.navSex = Utils.findRequiredViewAsType(source, R.id.nav_sex, "field 'navSex'", ImageView.class);
    // The wallet, favourites, email, feedback, QR-code and net-disk entries are fetched as plain
    // View, so only their presence is checked, not their type.
    target.walletLayout = Utils.findRequiredView(source, R.id.wallet_layout, "field 'walletLayout'");
    target.favLayout = Utils.findRequiredView(source, R.id.fav_layout, "field 'favLayout'");
    target.navMyEmail = Utils.findRequiredView(source, R.id.nav_my_email, "field 'navMyEmail'");
    target.navFeedBack = Utils.findRequiredView(source, R.id.nav_feedback, "field 'navFeedBack'");
    target.qrCode = Utils.findRequiredView(source, R.id.nav_qr_code, "field 'qrCode'");
    target.netDiskContainer = Utils.findRequiredView(source, R.id.me_netdisk_layout, "field 'netDiskContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views, so the fragment must not touch these fields after
    // unbind.
    target.navHeadImg = null;
    target.navName = null;
    target.navSignature = null;
    target.mcEmailCount = null;
    target.scrollView = null;
    target.navSex = null;
    target.walletLayout = null;
    target.favLayout = null;
    target.navMyEmail = null;
    target.navFeedBack = null;
    target.qrCode = null;
    target.netDiskContainer = null;
  }
}
