/*
 * Shows a welcome screen whose text comes from an HTML string resource rendered with tappable
 * links, and offers two ways on: starting new account setup or importing settings. Either button
 * opens the next screen and then finishes this activity, so the welcome screen is not left on the
 * back stack. The remaining overrides wrap the normal lifecycle and key handling in tracing calls,
 * with the superclass call placed between the begin and end calls.
 */
package com.drarezo.mail.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.drarezo.mail.R;
import com.drarezo.mail.activity.Accounts;
import com.drarezo.mail.activity.K9Activity;
import com.drarezo.mail.helper.HtmlConverter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Displays the welcome screen.
 */
@NBSInstrumented
public class WelcomeMessage extends K9Activity implements View.OnClickListener {
    /**
     * Tracing handle declared for the instrumentation library; nothing in this class reads or
     * writes it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Entry point for other screens: builds an explicit intent for this activity and starts it
     * from the given context.
     */
    public static void showWelcomeMessage(Context context) {
        Intent intent = new Intent(context, WelcomeMessage.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_message);

        TextView text = (TextView) findViewById(R.id.welcome_message);
        // The resource holds HTML, which is converted to styled text; the movement method set next
        // is what makes its links respond to taps.
        text.setText(HtmlConverter.htmlToSpanned(getString(R.string.accounts_welcome)));
        text.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.import_settings).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Any id other than the two buttons falls through and does nothing apart from the tracing
        // calls around it.
        if (id == R.id.next) {
            AccountSetupBasics.actionNewAccount(this);
            finish();
        } else if (id == R.id.import_settings) {
            Accounts.importSettings(this);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The started notice goes out before the superclass start, and the end call after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
