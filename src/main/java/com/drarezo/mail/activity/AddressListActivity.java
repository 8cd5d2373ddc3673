/*
 * Shows a titled list of mail addresses handed over through the launching intent. start packs a
 * title and an address array into extras. onCreate reads them back, restoring the array's element
 * type on older platforms, and gives the array to a list adapter with vertical row dividers. The
 * other lifecycle and key overrides keep the superclass behaviour but surround it with tracing
 * calls.
 */
package com.drarezo.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melletix.k9.mail.Address;
import com.drarezo.mail.adapter.AddressListAdapter;
import com.branoro.connect.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Arrays;

@NBSInstrumented
public class AddressListActivity extends MailBaseActivity {
    /**
     * Keys shared by start and onCreate; both sides must use the same strings for the extras to be
     * found.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_ADDRESS = "extra_address";

    public NBSTraceUnit _nbs_trace;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Varargs lets callers pass single addresses or an existing array. The array travels as a
     * Serializable extra, so every element must be serializable when the intent is delivered.
     */
    public static void start(Context context, String title, Address... addresses) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ADDRESS, addresses);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opens before super.onCreate and closes with activityCreateEndIns at the end, so
        // all setup in between falls inside the measured span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // The layout must be in place before binding, because binding searches the window's views
        // for the toolbar and the list.
        setContentView(com.drarezo.mail.R.layout.activity_address_list);
        ButterKnife.bind(this);
        initActionbar(toolbar);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        Address[] addresses;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addresses = (Address[]) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        } else {
            // Older platforms deserialize the array as Object[]
            Object[] objects = (Object[]) getIntent().getSerializableExtra(EXTRA_ADDRESS);
            // For example, three Address items read back as an Object[] of length three are copied
            // into a new Address[] of length three. copyOf throws ArrayStoreException if any
            // element is not an Address.
            addresses = Arrays.copyOf(objects, objects.length, Address[].class);
        }

        toolbar.setTitle(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider line between consecutive rows of the vertical list.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(new AddressListAdapter(addresses));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press first, then returns the superclass result unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end calls bracket super.onRestart, so only the restart work is timed.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // Same begin and end bracketing as onRestart, here around resuming.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // Tells the application state monitor about the start before the superclass runs, and
        // marks the end of starting afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop before the superclass runs; unlike the other callbacks, no end call
        // follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
