/*
 * Connects ContactBookSearchActivity's view fields to the views in its layout and clears them
 * again. The one-argument constructor looks views up from the activity window's decor view, while
 * the two-argument one takes any root. unbind nulls every field it set and may be called only
 * once.
 */
package com.branoro.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private ContactBookSearchActivity target;

  @UiThread
  public ContactBookSearchActivity_ViewBinding(ContactBookSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactBookSearchActivity_ViewBinding(ContactBookSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or, for typed lookups, the view
    // has another class, so binding never leaves these fields null.
    target.listViewLayout = Utils.findRequiredViewAsType(source, R.id.listview_layout, "field 'listViewLayout'", FrameLayout.class);
    target.lv_contacts = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
    target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
    target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
    target.cancel = Utils.findRequiredView(source, com.branoro.wrap.R.id.btn_cancel, "field 'cancel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactBookSearchActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewLayout = null;
    target.lv_contacts = null;
    target.searchView = null;
    target.sidebar = null;
    target.dialog_tv = null;
    target.empty_layout = null;
    target.cancel = null;
  }
}
