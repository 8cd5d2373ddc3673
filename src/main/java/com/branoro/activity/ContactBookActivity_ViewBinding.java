/*
 * Finds each view of the contact-book screen inside a root view and stores it in the matching
 * field of ContactBookActivity, then sets those fields back to null when unbind is called. The
 * one-argument constructor passes the window's decor view as the root. The two-argument
 * constructor does all the lookups, so every id it reads must resolve to a view in that root. The
 * ids come from three separate R classes, so each must exist in the app's merged resources. Call
 * unbind at most once per binding, because a second call throws.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity. It is set to null once unbind runs, and unbind checks for that null
   * to detect a repeated call.
   */
  private ContactBookActivity target;

  @UiThread
  public ContactBookActivity_ViewBinding(ContactBookActivity target) {
    // Uses the decor view as the root so that the lookups search the whole window. The activity's
    // content view therefore has to be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactBookActivity_ViewBinding(ContactBookActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception if the id is missing or the view is not of the
    // given class. The quoted field name is used only in that error message.
    target.lv_contacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    // This lookup, and the one for dialer_keyboard, uses findRequiredView, which returns a plain
    // View with no class check, so any view type with this id is accepted.
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
    target.dialer_keyboard = Utils.findRequiredView(source, R.id.dialer_keyboard, "field 'dialer_keyboard'");
    target.floating_button = Utils.findRequiredViewAsType(source, R.id.floating_button, "field 'floating_button'", ImageView.class);
    target.access_layout = Utils.findRequiredViewAsType(source, R.id.access_layout, "field 'access_layout'", LinearLayout.class);
    target.call_frame = Utils.findRequiredViewAsType(source, R.id.call_frame, "field 'call_frame'", FrameLayout.class);
    // The dialNum0 to dialNum9, dialx and dialj keys must all be LinearLayouts in the layout, or
    // binding fails at this point.
    target.dialNum0 = Utils.findRequiredViewAsType(source, R.id.dialNum0, "field 'dialNum0'", LinearLayout.class);
    target.dialNum1 = Utils.findRequiredViewAsType(source, R.id.dialNum1, "field 'dialNum1'", LinearLayout.class);
    target.dialNum2 = Utils.findRequiredViewAsType(source, R.id.dialNum2, "field 'dialNum2'", LinearLayout.class);
    target.dialNum3 = Utils.findRequiredViewAsType(source, R.id.dialNum3, "field 'dialNum3'", LinearLayout.class);
    target.dialNum4 = Utils.findRequiredViewAsType(source, R.id.dialNum4, "field 'dialNum4'", LinearLayout.class);
    target.dialNum5 = Utils.findRequiredViewAsType(source, R.id.dialNum5, "field 'dialNum5'", LinearLayout.class);
    target.dialNum6 = Utils.findRequiredViewAsType(source, R.id.dialNum6, "field 'dialNum6'", LinearLayout.class);
    target.dialNum7 = Utils.findRequiredViewAsType(source, R.id.dialNum7, "field 'dialNum7'", LinearLayout.class);
    target.dialNum8 = Utils.findRequiredViewAsType(source, R.id.dialNum8, "field 'dialNum8'", LinearLayout.class);
    target.dialNum9 = Utils.findRequiredViewAsType(source, R.id.dialNum9, "field 'dialNum9'", LinearLayout.class);
    target.dialx = Utils.findRequiredViewAsType(source, R.id.dialx, "field 'dialx'", LinearLayout.class);
    target.dialj = Utils.findRequiredViewAsType(source, R.id.dialj, "field 'dialj'", LinearLayout.class);
    target.search = Utils.findRequiredViewAsType(source, com.branoro.R.id.search, "field 'search'", FrameLayout.class);
    target.ivHideDialer = Utils.findRequiredViewAsType(source, R.id.iv_hide_dialer, "field 'ivHideDialer'", ImageView.class);
    target.ivCallBegin = Utils.findRequiredViewAsType(source, R.id.iv_call_begin, "field 'ivCallBegin'", ImageView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the views are released, so a
    // repeated unbind reaches the null check and throws instead of running twice.
    ContactBookActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views, so they are not kept alive
    // through this binding after unbind.
    target.lv_contacts = null;
    target.sidebar = null;
    target.dialog_tv = null;
    target.empty_layout = null;
    target.phone_num = null;
    target.dialer_keyboard = null;
    target.floating_button = null;
    target.access_layout = null;
    target.call_frame = null;
    target.dialNum0 = null;
    target.dialNum1 = null;
    target.dialNum2 = null;
    target.dialNum3 = null;
    target.dialNum4 = null;
    target.dialNum5 = null;
    target.dialNum6 = null;
    target.dialNum7 = null;
    target.dialNum8 = null;
    target.dialNum9 = null;
    target.dialx = null;
    target.dialj = null;
    target.search = null;
    target.ivHideDialer = null;
    target.ivCallBegin = null;
    target.ivDelete = null;
  }
}
