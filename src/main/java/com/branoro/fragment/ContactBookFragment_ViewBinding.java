/*
 * Binds ContactBookFragment's six view fields to views found by id in the inflated layout, and
 * clears them again on unbind.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookFragment_ViewBinding implements Unbinder {
  private ContactBookFragment target;

  /**
   * Each lookup is a required one: the library throws if an id is missing from source or, for
   * typed lookups, if the view has the wrong class.
   */
  @UiThread
  public ContactBookFragment_ViewBinding(ContactBookFragment target, View source) {
    this.target = target;

    target.lv_contacts = Utils.findRequiredViewAsType(source, R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    target.empty_layout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'empty_layout'");
    target.access_layout = Utils.findRequiredViewAsType(source, R.id.access_layout, "field 'access_layout'", LinearLayout.class);
    target.call_frame = Utils.findRequiredViewAsType(source, R.id.call_frame, "field 'call_frame'", FrameLayout.class);
  }

  /**
   * Clears the stored target first, so a second unbind call hits the null check and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to the views once they are gone.
    target.lv_contacts = null;
    target.sidebar = null;
    target.dialog_tv = null;
    target.empty_layout = null;
    target.access_layout = null;
    target.call_frame = null;
  }
}
