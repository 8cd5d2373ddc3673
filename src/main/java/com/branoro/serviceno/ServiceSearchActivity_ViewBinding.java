/*
 * Connects ServiceSearchActivity's fields and handlers to its views through ButterKnife. The
 * constructor finds the list, the empty layout, the search box, the back icon and the cancel
 * button inside the source view and stores them on the target. It also attaches listeners that
 * forward item clicks, text edits and clicks to the activity's methods, with item clicks and
 * clicks bracketed by instrumentation enter/exit calls. The bound views are kept in private fields
 * so unbind can detach each listener it attached. Unbind may run only once after the constructor,
 * since a second call throws.
 */
package com.branoro.serviceno;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ServiceSearchActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound; unbind sets it to null, which marks the binding as cleared.
     */
    private ServiceSearchActivity target;

    /**
     * Kept only so unbind can remove the item-click listener from the same view.
     */
    private View listViewView;
    private View searchView;
    /**
     * Stored so the exact same watcher instance can be passed to removeTextChangedListener in
     * unbind.
     */
    private TextWatcher searchTextWatcher;

    private View backView;

    private View cancelView;

    @UiThread
    public ServiceSearchActivity_ViewBinding(ServiceSearchActivity target) {
        // With no explicit source, views are searched in the window's decor view, so the
        // activity's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServiceSearchActivity_ViewBinding(final ServiceSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, instead of
        // returning null.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The enter and exit calls bracket the forwarded call to the activity's handler.
                NBSActionInstrumentation.onItemClickEnter(itemView, position, this);
                target.onItemClick(parent, itemView, position, id);
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
        view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'afterTextChanged'");
        target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
        searchView = view;
        // Only afterTextChanged forwards to the activity; the other two callbacks are empty
        // because the interface requires them.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };

        ((TextView) view).addTextChangedListener(searchTextWatcher);
        view = Utils.findRequiredView(source, R.id.actionbar_back_iv, "method 'goBack'");
        backView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a
        // double tap does not call goBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                NBSActionInstrumentation.onClickEventEnter(clicked,this);
                target.goBack(clicked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                NBSActionInstrumentation.onClickEventEnter(clicked,this);
                target.cancel(clicked);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        ServiceSearchActivity target = this.target;
        // This guard makes a second unbind fail at once instead of touching views that were
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the activity's view fields are null, so any activity code that runs later
        // must not rely on them.
        target.listView = null;
        target.empty_layout = null;
        target.search = null;

        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        listViewView = null;
        ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchView = null;

        backView.setOnClickListener(null);
        backView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;

    }
}
