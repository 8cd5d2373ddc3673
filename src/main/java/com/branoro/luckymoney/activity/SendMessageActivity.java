/*
 * Shows a short message entry screen and hands the trimmed text back to the activity that started
 * it. A tap on send checks the text and, if it passes, stores it as the "message" extra with
 * RESULT_OK before closing. A tap on the surrounding layout closes without setting a result, so
 * the caller gets the default RESULT_CANCELED. The lifecycle and key overrides only wrap the
 * superclass calls in tracing hooks.
 */
package com.branoro.luckymoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 类描述：留言
 */
@NBSInstrumented
public class SendMessageActivity extends FragmentActivity {
	public NBSTraceUnit _nbs_trace;

	@BindView(R2.id.message_content)
	EditText message_content;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lm_send_message);
		// Binding has to follow setContentView so that message_content and the two click targets
		// already exist in the view tree.
		ButterKnife.bind(this);
		StatusBarUtil.updateStateBar(getResources().getColor(R.color.lm_redee), this);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	@OnClick(R2.id.message_send)
	void clickSend() {
		String msg = message_content.getText().toString().trim();
		// The text is trimmed first, so blank input is dropped without any message. The 30 limit
		// counts the chars of the trimmed text: 30 passes, while 31 shows the toast and keeps the
		// screen open.
		if (TextUtils.isEmpty(msg)) {
			return;
		} else if (msg.length() > 30) {
			Toast.makeText(this, getString(R.string.lm_error_maxstr30), Toast.LENGTH_SHORT).show();
			return;
		}

		// The result must be set before finish() runs in clickMessage, otherwise the caller would
		// not receive it.
		setResult(RESULT_OK, new Intent().putExtra("message", msg));
		clickMessage();
	}

	@OnClick(R2.id.message_layout)
	void clickMessage() {
		finish();
		// Zero for both animations closes the screen with no transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
