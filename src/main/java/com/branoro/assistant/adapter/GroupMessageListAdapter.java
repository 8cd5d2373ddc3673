/*
 * Binds stored group-message history records to list rows, each showing the send time, the
 * recipient names and their count, and the message text. getView reuses a row's child views
 * through the ViewHolder kept in the view tag, so a recycled row only rebinds data and listeners.
 * Each row has a resend button that opens GroupMessageSendActivity prefilled with the record's
 * names and uids. A header area toggles the names line between one line and full wrap while
 * rotating an arrow icon.
 */
package com.branoro.assistant.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.assistant.R;
import com.branoro.assistant.activity.GroupMessageSendActivity;
import com.branoro.assistant.rest.result.AssistantMessage;
import com.branoro.commonui.adapter.McBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GroupMessageListAdapter extends McBaseAdapter<AssistantMessage> {
	

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by every row; it formats epoch milliseconds as a full local date and time, and in the
	 * shown code it is only used inside getView.
	 */
	SimpleDateFormat dateFormat;

	

	public GroupMessageListAdapter(Context context ) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the row's root element are not
			// resolved against the list.
			convertView = inflater.inflate(R.layout.item_group_message_assistant, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView
					.findViewById(R.id.date_time);
			holder.number = (TextView) convertView
			.findViewById(R.id.number );
			holder.names = (TextView) convertView
					.findViewById(R.id.names);
			holder.emojiView = (TextView) convertView
					.findViewById(R.id.message_emoji);
			holder.sendAgain = (TextView) convertView.findViewById(R.id.tv_send_again);
			holder.view_top_zone =  convertView.findViewById(R.id.view_top_zone);
			holder.ic_arrow = (ImageView) convertView.findViewById(R.id.ic_arrow);
			// Keeping the holder in the tag lets later calls with this recycled view skip the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AssistantMessage item = getItem(position);
		try {

			// createTime is expected to hold epoch milliseconds as text; when it is not numeric or
			// is null, the exception path shows the raw string instead.
			holder.date.setText(dateFormat.format(Long.parseLong(item.getCreateTime())));
		} catch (Exception e) {
			e.printStackTrace();
			holder.date.setText(item.getCreateTime());
		}
		holder.names.setText(item.getNames());
		// The count is the number of pieces after splitting on the ideographic comma, e.g. "A、B、C"
		// gives 3; a string with no separator, including an empty one, gives 1.
		holder.number.setText(context.getString(R.string.group_assistant_receiver_count, item.getNames().split("、").length));
		holder.emojiView.setText(item.getContent());
		// The listener is replaced on every bind, so a recycled row resends the record now at this
		// position rather than the one it showed before.
		holder.sendAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, GroupMessageSendActivity.class);
					intent.putExtra("historyNames", item.getNames());
					intent.putExtra("historyUids", item.getUids());
					// The extra key strings must match the keys GroupMessageSendActivity reads.
					intent.putExtra("isFromHistory", true);
					context.startActivity(intent);
				}
			});
		// Final copy so the anonymous listener below can capture the holder.
		final ViewHolder finalHolder = holder;
		holder.view_top_zone.setOnClickListener(new View.OnClickListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View view) {
				// Expands only when the names fit on one line and the arrow rests at 0 degrees;
				// any other state, such as already wrapped text or an arrow turned to 90,
				// collapses to a single line and rotates the arrow from 90 back to 0.
				if (finalHolder.names.getLineCount() == 1 && finalHolder.ic_arrow.getRotation() == 0){
					ObjectAnimator anim = ObjectAnimator.ofFloat(finalHolder.ic_arrow, "rotation", 0, 90);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(200).start();
					finalHolder.names.setSingleLine( false);
				}else {
					ObjectAnimator anim = ObjectAnimator.ofFloat(finalHolder.ic_arrow, "rotation", 90, 0);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(200).start();
					finalHolder.names.setSingleLine( true);
				}
			}
		});
		return convertView;
	}


	/**
	 * Picks a format by distance from now: within 24 hours and on the same weekday it shows only
	 * the time; in another calendar year, a numeric date with year; otherwise time with
	 * abbreviated month and day. For example, now Monday 10:00 and the timestamp Sunday 23:00 is
	 * 11 hours away, but the weekday differs, so the same-year branch shows time and date.
	 */
	private CharSequence getRelativeTimeSpanString(Context c, long millis) {
		final long now = System.currentTimeMillis();
		// Absolute value, so a future timestamp is measured the same way as a past one.
		final long span = Math.abs(now - millis);
		int shortFlags = DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME;

		Time nowTime = new Time();
		Time thenTime = new Time();

		nowTime.set(now);
		thenTime.set(millis);

		if (span< 24 * DateUtils.HOUR_IN_MILLIS && nowTime.weekDay == thenTime.weekDay) {
			return DateUtils.formatDateTime(c, millis,shortFlags);
		} else if (nowTime.year != thenTime.year) {
			return DateUtils.formatDateTime(c, millis, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		}else{
			return DateUtils.formatDateTime(c, millis, shortFlags | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE);
		}
	}


	/**
	 * Caches one row's child views; one instance lives in the tag of each inflated row.
	 */
	static class ViewHolder {

		TextView date;
		TextView number;
		TextView names;
		TextView emojiView;
		TextView sendAgain;
		
		View view_top_zone;
		ImageView ic_arrow;
	}

}
