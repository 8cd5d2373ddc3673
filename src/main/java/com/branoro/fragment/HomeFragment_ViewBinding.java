/*
 * Looks up the HomeFragment's navigation views in the inflated root and assigns them to its
 * fields. These are the radio group and its five buttons, the six section containers, the count
 * badges and the found layout. Each lookup is required, so a missing id or a view of the wrong
 * class fails right here instead of later inside the fragment. unbind reverses every assignment
 * and drops the target, which lets the fragment's view hierarchy be released.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.BounceCircle;
import com.branoro.widget.NestRadioGroup;
import com.branoro.widget.RoundNumber;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds the view and checks its class, using the quoted field name
    // in the error message; findRequiredView only checks that the view is present and returns a
    // plain View.
    target.home_rg = Utils.findRequiredViewAsType(source, R.id.home_rg, "field 'home_rg'", NestRadioGroup.class);
    target.container_message = Utils.findRequiredView(source, R.id.container_message, "field 'container_message'");
    target.container_contact = Utils.findRequiredView(source, R.id.container_contact, "field 'container_contact'");
    target.container_app = Utils.findRequiredView(source, R.id.container_app, "field 'container_app'");
    target.container_found = Utils.findRequiredView(source, R.id.container_found, "field 'container_found'");
    target.container_found_web = Utils.findRequiredView(source, R.id.container_found_web, "field 'container_found_web'");
    target.container_me = Utils.findRequiredView(source, R.id.container_me, "field 'container_me'");
    // The message badge is a RoundNumber, while the app, me and found badges are plain TextViews,
    // so the fragment updates them in different ways.
    target.message_count_tv = Utils.findRequiredViewAsType(source, R.id.message_count_tv, "field 'message_count_tv'", RoundNumber.class);
    target.app_count_tv = Utils.findRequiredViewAsType(source, R.id.app_count_tv, "field 'app_count_tv'", TextView.class);
    target.me_count_tv = Utils.findRequiredViewAsType(source, R.id.me_count_tv, "field 'me_count_tv'", TextView.class);
    target.message_rbtn = Utils.findRequiredViewAsType(source, R.id.message_rbtn, "field 'message_rbtn'", RadioButton.class);
    target.contact_rbtn = Utils.findRequiredViewAsType(source, R.id.contact_rbtn, "field 'contact_rbtn'", RadioButton.class);
    target.app_rbtn = Utils.findRequiredViewAsType(source, R.id.app_rbtn, "field 'app_rbtn'", RadioButton.class);
    target.found_rbtn = Utils.findRequiredViewAsType(source, R.id.found_rbtn, "field 'found_rbtn'", RadioButton.class);
    target.me_rbtn = Utils.findRequiredViewAsType(source, R.id.me_rbtn, "field 'me_rbtn'", RadioButton.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", BounceCircle.class);
    target.found_count_tv = Utils.findRequiredViewAsType(source, R.id.found_count_tv, "field 'found_count_tv'", TextView.class);
    target.found_layout = Utils.findRequiredView(source, R.id.found_layout, "field 'found_layout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target reference doubles as the bound flag: once it is cleared, a repeated unbind throws
    // instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home_rg = null;
    target.container_message = null;
    target.container_contact = null;
    target.container_app = null;
    target.container_found = null;
    target.container_found_web = null;
    target.container_me = null;
    target.message_count_tv = null;
    target.app_count_tv = null;
    target.me_count_tv = null;
    target.message_rbtn = null;
    target.contact_rbtn = null;
    target.app_rbtn = null;
    target.found_rbtn = null;
    target.me_rbtn = null;
    target.circle = null;
    target.found_count_tv = null;
    target.found_layout = null;
  }
}
