/*
 * Lets the user edit the text body of a saved message and then forward it. start puts the message
 * in the intent under favEntity, and onCreate reads it back into message and shows its body in
 * content. The transfer button writes the edited text back into that message object and opens the
 * forward screen for a result, and a successful result returns to MyFavoritesActivity. Leaving
 * through the cancel button or back goes through onBackPressed, which asks for confirmation before
 * closing.
 */
package com.branoro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.holder.ChatMessageHelper;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class FavouriteEditTransferActivity extends McBaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.content)
    EditText content;
    IMMessage message;


    public static void start(Activity context, IMMessage message) {
        Intent intent = new Intent(context, FavouriteEditTransferActivity.class);
        // The key favEntity must match the one read back in onCreate.
        intent.putExtra("favEntity", message);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_favourite_edit_transfer);
        ButterKnife.bind(this);
        // Precondition: the activity is opened through start; without the extra, message is null
        // and the getBody call below fails.
        message = (IMMessage) getIntent().getSerializableExtra("favEntity");
        // The field is emptied first so the body becomes its only content.
        content.setText(null);
        content.append(message.getBody());
        // The cancel and transfer buttons live in the custom action bar inflated from
        // getCustomActionBarLayout, so that layout must contain both ids or findViewById returns
        // null here.
        getCustomActionBar().getActionBarView().findViewById(R.id.action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SystemUtil.hideSoftInput(FavouriteEditTransferActivity.this);

                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        getCustomActionBar().getActionBarView().findViewById(com.branoro.connect.R.id.action_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SystemUtil.hideSoftInput(FavouriteEditTransferActivity.this);

                // The edited text overwrites the body of the message object itself before it is
                // handed to forwardMessageIntent.
                message.setBody(content.getText().toString());

                Intent forwardIntent = ChatMessageHelper.forwardMessageIntent(FavouriteEditTransferActivity.this, message, true);
                // Request code 1 is not checked in onActivityResult, which reacts to any
                // RESULT_OK.
                startActivityForResult(forwardIntent, 1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // Every back action, the cancel button included, shows this dialog; only the positive
        // button closes the screen, while cancel with a null listener just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(com.branoro.connect.R.string.mc_cancel_edit_tips)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the superclass directly, since calling onBackPressed here would
                        // open the dialog again.
                        FavouriteEditTransferActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            Intent myFavoritesIntent = new Intent(this, MyFavoritesActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MyFavoritesActivity in the task to the
            // front, finishing the activities above it, this one included, and delivers the intent
            // through onNewIntent instead of recreating it.
            myFavoritesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myFavoritesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(myFavoritesIntent);
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        return com.branoro.connect.R.layout.layout_edit_transfer;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to the agent, then lets the base class handle the key as usual.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
