/*
 * Wires SendMessageActivity to its layout. It looks up the message field and the two tappable
 * views, then routes their clicks to clickSend and clickMessage, with debouncing and tracing
 * around each call. The tappable views are kept in fields so that unbind can detach their
 * listeners.
 */
package com.branoro.luckymoney.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.branoro.luckymoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SendMessageActivity_ViewBinding implements Unbinder {
	private SendMessageActivity target;
	private View view2131427516;
	private View view2131427515;

	@UiThread
	public SendMessageActivity_ViewBinding(SendMessageActivity target) {
		// Uses the window's decor view as the root to search, so the activity's content view must
		// already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
		this.target = target;

		View view;
		// Each lookup fails with an exception carrying the quoted description if the id is absent
		// from the layout.
		target.message_content = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'message_content'", EditText.class);
		view = Utils.findRequiredView(source, R.id.message_send, "method 'clickSend'");
		view2131427516 = view;
		// The debouncing listener ignores further taps until a reset posted to the main thread has
		// run, so one double tap cannot send the message twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.clickSend();
                NBSActionInstrumentation.onClickEventExit();
            }
		});
		view = Utils.findRequiredView(source, R.id.message_layout, "method 'clickMessage'");
		view2131427515 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.clickMessage();
                NBSActionInstrumentation.onClickEventExit();
            }
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		SendMessageActivity target = this.target;
		// A second unbind call throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.message_content = null;

		view2131427516.setOnClickListener(null);
		view2131427516 = null;
		view2131427515.setOnClickListener(null);
		view2131427515 = null;
	}
}
