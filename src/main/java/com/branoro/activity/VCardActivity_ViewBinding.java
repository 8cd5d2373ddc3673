/*
 * ButterKnife view binding for VCardActivity. The constructor looks up every view the activity
 * uses, casts each to its field type, writes it into the activity and wires ten of them to click
 * handlers. Each view that gets a listener is also kept in one of the fields named view followed
 * by digits, so unbind can remove the listeners later. unbind clears the activity's view fields,
 * then detaches and drops each stored view, and may run only once per binding. Every click handler
 * runs between the networkbench enter and exit hooks.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class VCardActivity_ViewBinding implements Unbinder {
  private VCardActivity target;

  /**
   * Each of these ten fields holds a view that was given a click listener in the constructor, only
   * so that unbind can reach it again to remove that listener.
   */
  private View view2131756262;

  private View view2131755184;

  private View view2131755318;

  private View view2131755320;

  private View view2131755323;

  private View view2131755326;

  private View view2131755329;

  private View view2131755332;

  private View view2131755334;

  private View view2131755336;

  /**
   * Searches from the window's decor view, so the activity's content view has to be set already or
   * the required lookups fail.
   */
  @UiThread
  public VCardActivity_ViewBinding(VCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listeners below capture it and call its methods.
   */
  @UiThread
  public VCardActivity_ViewBinding(final VCardActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: found once, cast into the
    // field, stored for unbind, then given its listener.
    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.navHeadImg = Utils.findRequiredViewAsType(source, R.id.nav_head_img, "field 'navHeadImg'", ImageView.class);
    target.navName = Utils.findRequiredViewAsType(source, R.id.nav_name, "field 'navName'", TextView.class);
    target.employee = Utils.findRequiredViewAsType(source, R.id.employee, "field 'employee'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);
    target.navSex = Utils.findRequiredViewAsType(source, R.id.nav_sex, "field 'navSex'", ImageView.class);
    target.navSignature = Utils.findRequiredViewAsType(source, R.id.nav_signature, "field 'navSignature'", TextView.class);
    target.navQrCode = Utils.findRequiredViewAsType(source, R.id.nav_qr_code, "field 'navQrCode'", ImageView.class);
    // For views that also carry a handler, the description names both the field and the method, so
    // a failed lookup points at both.
    view = Utils.findRequiredView(source, com.branoro.wrap.R.id.action_more, "field 'actionMore' and method 'clickActionMore'");
    target.actionMore = Utils.castView(view, com.branoro.wrap.R.id.action_more, "field 'actionMore'", ImageView.class);
    view2131755318 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before clicks are re-enabled
    // on the main loop, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickActionMore();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, com.branoro.wrap.R.id.img_right_arrow, "field 'imgRightArrow' and method 'clickQrCode'");
    target.imgRightArrow = Utils.castView(view, com.branoro.wrap.R.id.img_right_arrow, "field 'imgRightArrow'", ImageView.class);
    view2131755320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickQrCode();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // viewBack is kept as a plain View with no cast; addOrDel below is handled the same way.
    view = Utils.findRequiredView(source, R.id.view_back, "field 'viewBack' and method 'clickBack'");
    target.viewBack = view;
    view2131755184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickBack();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Display-only views: looked up and cast, but given no listener here.
    target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    // containerEmployee and containerJobPosition use the untyped lookup, so any kind of View fits
    // these ids.
    target.containerEmployee = Utils.findRequiredView(source, R.id.container_employee, "field 'containerEmployee'");
    target.tvAddOrDel = Utils.findRequiredViewAsType(source, R.id.tv_add_or_del, "field 'tvAddOrDel'", TextView.class);
    target.containerJobPosition = Utils.findRequiredView(source, R.id.container_job_position, "field 'containerJobPosition'");
    // tvStartChat gets the clickSendMessage handler, while the separate startChat view below is
    // bound as a field only.
    view = Utils.findRequiredView(source, R.id.tv_start_chat, "field 'tvStartChat' and method 'clickSendMessage'");
    target.tvStartChat = Utils.castView(view, R.id.tv_start_chat, "field 'tvStartChat'", TextView.class);
    view2131755323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickSendMessage();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // startChat has no listener and so is not kept in a stored view field.
    target.startChat = Utils.findRequiredView(source, R.id.start_chat, "field 'startChat'");
    view = Utils.findRequiredView(source, R.id.add_or_del, "field 'addOrDel' and method 'clickAddFriend'");
    target.addOrDel = view;
    view2131755326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickAddFriend();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // mobileCall, emailIv and phoneCall each call their own no-argument handler.
    view = Utils.findRequiredView(source, R.id.mobile_call, "field 'mobileCall' and method 'clickMobileCall'");
    target.mobileCall = Utils.castView(view, R.id.mobile_call, "field 'mobileCall'", ImageView.class);
    view2131755329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickMobileCall();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_iv, "field 'emailIv' and method 'sendEmail'");
    target.emailIv = Utils.castView(view, R.id.email_iv, "field 'emailIv'", ImageView.class);
    view2131755332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.sendEmail();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_call, "field 'phoneCall' and method 'clickPhoneCall'");
    target.phoneCall = Utils.castView(view, R.id.phone_call, "field 'phoneCall'", ImageView.class);
    view2131755334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickPhoneCall();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // mideaCornetCall is bound as a field only and gets no listener in this class.
    target.mideaCornetCall = Utils.findRequiredViewAsType(source, R.id.midea_cornet_call, "field 'mideaCornetCall'", ImageView.class);
    // phoneNoCall and workNoCall both route to clickCall, passing the clicked view p0; it is the
    // only handler here that receives the view.
    view = Utils.findRequiredView(source, R.id.phone_no_call, "field 'phoneNoCall' and method 'clickCall'");
    target.phoneNoCall = Utils.castView(view, R.id.phone_no_call, "field 'phoneNoCall'", ImageView.class);
    view2131755336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickCall(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.work_no_call, "field 'workNoCall' and method 'clickCall'");
    target.workNoCall = Utils.castView(view, R.id.work_no_call, "field 'workNoCall'", ImageView.class);
    // The tenth listener view, kept in view2131756262, which unbind detaches last.
    view2131756262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.clickCall(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The remaining lookups set fields only; row views such as viewMobile and viewEmail are kept
    // as plain Views.
    target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_no, "field 'phoneNo'", TextView.class);
    target.workNo = Utils.findRequiredViewAsType(source, R.id.work_no, "field 'workNo'", TextView.class);
    target.workAddress = Utils.findRequiredViewAsType(source, R.id.work_address, "field 'workAddress'", TextView.class);
    target.jobPosition = Utils.findRequiredViewAsType(source, R.id.job_position, "field 'jobPosition'", TextView.class);
    // imgModifyMyHead is found without a type check and has no handler here.
    target.imgModifyMyHead = Utils.findRequiredView(source, R.id.img_modify_my_head, "field 'imgModifyMyHead'");
    target.viewMobile = Utils.findRequiredView(source, R.id.view_mobile, "field 'viewMobile'");
    target.viewEmail = Utils.findRequiredView(source, R.id.view_email, "field 'viewEmail'");
    target.viewTelephone = Utils.findRequiredView(source, R.id.view_telephone, "field 'viewTelephone'");
    target.viewPhoneNo = Utils.findRequiredView(source, R.id.view_phone_no, "field 'viewPhoneNo'");
    target.viewWorkNo = Utils.findRequiredView(source, R.id.view_work_no, "field 'viewWorkNo'");
    target.viewWorkAddress = Utils.findRequiredView(source, R.id.view_work_address, "field 'viewWorkAddress'");
    target.vitaeLayout = Utils.findRequiredView(source, R.id.vitae_ll, "field 'vitaeLayout'");
    target.accountLayout = Utils.findRequiredView(source, R.id.account_ll, "field 'accountLayout'");
    target.vcardExtLayout = Utils.findRequiredView(source, R.id.ll_vcard_ext, "field 'vcardExtLayout'");
    target.majorLayout = Utils.findRequiredView(source, R.id.major_layout, "field 'majorLayout'");
    // Taken from com.branoro.wrap.R, like action_more and img_right_arrow; all the other ids come
    // from com.branoro.connect.R.
    target.mainLayout = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.main_layout, "field 'mainLayout'", NestedScrollView.class);
    target.remarksContainer = Utils.findRequiredView(source, R.id.vcard_remarks_container, "field 'remarksContainer'");
    target.remarksText = Utils.findRequiredViewAsType(source, R.id.text_vcard_remarks, "field 'remarksText'", TextView.class);
    target.remarksEditIcon = Utils.findRequiredViewAsType(source, R.id.img_vcard_remarks, "field 'remarksEditIcon'", ImageView.class);
    // vcardWaterMark is cast to FrameLayout, so its view has to be a FrameLayout or a subclass for
    // the lookup to succeed.
    target.vcardWaterMark = Utils.findRequiredViewAsType(source, R.id.vcard_water_mark, "field 'vcardWaterMark'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the field be cleared first, which turns any second unbind
    // into the exception above.
    VCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor so the activity keeps no views from this binding
    // after unbind.
    target.navHeadImg = null;
    target.navName = null;
    target.employee = null;
    target.account = null;
    target.navSex = null;
    target.navSignature = null;
    target.navQrCode = null;
    target.actionMore = null;
    target.imgRightArrow = null;
    target.viewBack = null;
    target.department = null;
    target.phone = null;
    target.mobile = null;
    target.email = null;
    target.containerEmployee = null;
    target.tvAddOrDel = null;
    target.containerJobPosition = null;
    target.tvStartChat = null;
    target.startChat = null;
    target.addOrDel = null;
    target.mobileCall = null;
    target.emailIv = null;
    target.phoneCall = null;
    target.mideaCornetCall = null;
    target.phoneNoCall = null;
    target.workNoCall = null;
    target.phoneNo = null;
    target.workNo = null;
    target.workAddress = null;
    target.jobPosition = null;
    target.imgModifyMyHead = null;
    target.viewMobile = null;
    target.viewEmail = null;
    target.viewTelephone = null;
    target.viewPhoneNo = null;
    target.viewWorkNo = null;
    target.viewWorkAddress = null;
    target.vitaeLayout = null;
    target.accountLayout = null;
    target.vcardExtLayout = null;
    target.majorLayout = null;
    target.mainLayout = null;
    target.remarksContainer = null;
    target.remarksText = null;
    target.remarksEditIcon = null;
    target.vcardWaterMark = null;

    // The listeners hold target and call its methods, so each is removed here; otherwise a late
    // click could run a handler after the activity's view fields have been set to null.
    view2131755318.setOnClickListener(null);
    view2131755318 = null;
    view2131755320.setOnClickListener(null);
    view2131755320 = null;
    view2131755184.setOnClickListener(null);
    view2131755184 = null;
    view2131755323.setOnClickListener(null);
    view2131755323 = null;
    view2131755326.setOnClickListener(null);
    view2131755326 = null;
    view2131755329.setOnClickListener(null);
    view2131755329 = null;
    view2131755332.setOnClickListener(null);
    view2131755332 = null;
    view2131755334.setOnClickListener(null);
    view2131755334 = null;
    view2131755336.setOnClickListener(null);
    view2131755336 = null;
    // This order differs from the field declarations but covers the same ten views, and each
    // stored reference is dropped right after its listener is removed.
    view2131756262.setOnClickListener(null);
    view2131756262 = null;
  }
}
