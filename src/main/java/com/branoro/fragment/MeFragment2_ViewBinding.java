/*
 * ButterKnife binding for MeFragment2: the constructor finds six required views in the inflated
 * layout and assigns them to the fragment's fields, and unbind clears those fields once.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class MeFragment2_ViewBinding implements Unbinder {
  private MeFragment2 target;

  @UiThread
  public MeFragment2_ViewBinding(MeFragment2 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, and
    // it uses the quoted field name in the message.
    target.navHeadImg = Utils.findRequiredViewAsType(source, R.id.nav_head_img, "field 'navHeadImg'", ImageView.class);
    target.navName = Utils.findRequiredViewAsType(source, R.id.nav_name, "field 'navName'", TextView.class);
    target.navSignature = Utils.findRequiredViewAsType(source, R.id.nav_signature, "field 'navSignature'", TextView.class);
    target.navSex = Utils.findRequiredViewAsType(source, R.id.nav_sex, "field 'navSex'", ImageView.class);
    // qrCode is typed as a plain View, so the lookup needs no cast.
    target.qrCode = Utils.findRequiredView(source, R.id.nav_qr_code, "field 'qrCode'");
    target.meFragmentList = Utils.findRequiredViewAsType(source, R.id.me_fragment_list, "field 'meFragmentList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment2 target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navHeadImg = null;
    target.navName = null;
    target.navSignature = null;
    target.navSex = null;
    target.qrCode = null;
    target.meFragmentList = null;
  }
}
