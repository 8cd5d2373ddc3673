/*
 * Connects ContactBookSearchFragment's view fields to the views of its inflated layout for
 * ButterKnife, and clears them again on unbind.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.R;
import com.branoro.widget.Sidebar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookSearchFragment_ViewBinding implements Unbinder {
    private ContactBookSearchFragment target;

    /**
     * Each lookup throws an exception naming the field if the id is absent or the view has another
     * type. A layout missing any of these six views therefore fails at bind time.
     */
    @UiThread
    public ContactBookSearchFragment_ViewBinding(ContactBookSearchFragment target, View source) {
        this.target = target;
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'searchView'", EditText.class);
        target.cancel = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.btn_cancel, "field 'cancel'", TextView.class);
        target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        target.lv_contacts = Utils.findRequiredViewAsType(source, com.branoro.connect.R.id.lv_contacts, "field 'lv_contacts'", StickyListHeadersListView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.sidebar, "field 'sidebar'", Sidebar.class);
        target.dialog_tv = Utils.findRequiredViewAsType(source, com.branoro.wrap.R.id.dialog_tv, "field 'dialog_tv'", TextView.class);
    }

    /**
     * A second unbind throws, because target is set to null on the first call. All six fields are
     * nulled, so the fragment keeps no references to the old views.
     */
    @Override
    @CallSuper
    public void unbind() {
        ContactBookSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.cancel = null;
        target.empty_layout = null;
        target.lv_contacts = null;
        target.sidebar = null;
        target.dialog_tv = null;

    }
}
