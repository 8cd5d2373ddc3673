/*
 * Binds SendedActivity's pull-to-refresh list and empty view by id, and loads its three text
 * templates from the resources of the source view's context. unbind clears only the two views; the
 * strings stay set on the activity.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.luckymoney.R;

public class SendedActivity_ViewBinding implements Unbinder {
	private SendedActivity target;

	@UiThread
	public SendedActivity_ViewBinding(SendedActivity target) {
		// Searches from the window's decor view, so the activity's content view must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SendedActivity_ViewBinding(SendedActivity target, View source) {
		this.target = target;

		// A missing id fails here with an exception that quotes the field description.
		target.pullToRefreshListView = Utils.findRequiredViewAsType(source, R.id.pullToRefreshListView, "field 'pullToRefreshListView'", PullToRefreshListView.class);
		target.empty_layout = Utils.findRequiredView(source, R.id.empty_layout, "field 'empty_layout'");
		Context context = source.getContext();
		Resources res = context.getResources();
		target.lm_my_send_luckymoney = res.getString(R.string.lm_my_send_luckymoney);
		target.lm_total_sended = res.getString(R.string.lm_total_sended);
		target.lm_spread_year = res.getString(R.string.lm_spread_year);
	}

	@Override
	@CallSuper
	public void unbind() {
		SendedActivity target = this.target;
		// Calling unbind twice throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pullToRefreshListView = null;
		target.empty_layout = null;
	}
}
