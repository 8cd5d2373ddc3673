/*
 * Binds the fragment's seven view fields from its inflated layout when constructed and clears them
 * again in unbind, which throws if the bindings were already cleared.
 */
package com.branoro.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branoro.connect.R;

public class ChatRecordAllFragment_ViewBinding implements Unbinder {
    private ChatRecordAllFragment target;

    @UiThread
    public ChatRecordAllFragment_ViewBinding(ChatRecordAllFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or, for typed lookups, if the view has
        // another type; the quoted field name goes into that message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
        target.firstPage = Utils.findRequiredViewAsType(source, R.id.first_page, "field 'firstPage'", ImageButton.class);
        target.previousPage = Utils.findRequiredViewAsType(source, R.id.previous_page, "field 'previousPage'", ImageButton.class);
        target.nextPage = Utils.findRequiredViewAsType(source, R.id.next_page, "field 'nextPage'", ImageButton.class);
        target.lastPage = Utils.findRequiredViewAsType(source, R.id.last_page, "field 'lastPage'", ImageButton.class);
        target.pageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'pageNumber'", TextView.class);
        // emptyLayout is looked up untyped, with an id from the com.branoro resource class rather
        // than com.branoro.connect.
        target.emptyLayout = Utils.findRequiredView(source, com.branoro.R.id.empty_layout, "field 'emptyLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRecordAllFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so a second unbind reaches the exception
        // above.
        this.target = null;

        target.mRecyclerView = null;
        target.firstPage = null;
        target.previousPage = null;
        target.nextPage = null;
        target.lastPage = null;
        target.pageNumber = null;
        target.emptyLayout = null;
    }
}
