/*
 * Fills list rows for RedEnvelopeDtlsList entries, each showing a profile picture and name, an
 * amount with a currency suffix, an open time and an optional message. getView keeps each row's
 * ViewHolder in the view tag, so recycled rows skip lookup. The mode set through setType decides
 * whether the best-luck marker may appear. The context must be a ShowActivity: it is cast at
 * construction and receives clicks on the message prompt, which appears on the current user's own
 * entry when it has no message.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.activity.ShowActivity;
import com.branoro.luckymoney.model.RedEnvelopeDtlsList;
import com.branoro.luckymoney.type.LMType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShowListAdapter extends MdBaseAdapter<RedEnvelopeDtlsList> {

    /**
     * Stays null until setType is called, and while null no row shows the best-luck marker.
     */
    private LMType type;
    Context context;
    ShowActivity activity;
    LayoutInflater inflater;
    SimpleDateFormat format1;
    SimpleDateFormat format2;

    CommonApplication application;

    public ShowListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        application = (CommonApplication) context.getApplicationContext();
        // Throws ClassCastException unless the adapter is built with a ShowActivity as its
        // context.
        activity = (ShowActivity) context;
        // format2 reads the server's full timestamp and format1 rewrites it as month, day, hour
        // and minute, dropping year and seconds.
        format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public void setType(LMType type) {
        this.type = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps values from an earlier item, so every branch below sets visibility,
        // text and color again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_lm_listitem_show, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RedEnvelopeDtlsList data = getItem(position);
        if (data != null) {
            application.loadProfilePicture(holder.head, data.getJid(), null);
            application.loadProfile(holder.name, null, data.getJid(), null);
            if (type == LMType.Lucky) {
                if (data.isBestLuck()) {
                    holder.bestluck.setVisibility(View.VISIBLE);
                } else {
                    holder.bestluck.setVisibility(View.GONE);
                }

            } else {
                holder.bestluck.setVisibility(View.GONE);
            }

            // Reset first because a recycled row may still carry the blue, clickable prompt of the
            // current user's row.
            holder.message.setTextColor(context.getResources().getColor(R.color.darkgray));
            holder.message.setClickable(false);
            // getJid() must be non-null here; only the current user's own entry with an empty
            // message gets the clickable prompt.
            if (data.getJid().equals(application.getMcUser().getUid()) && TextUtils.isEmpty(data.getMessage())) {
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(R.string.lm_message);
                holder.message.setTextColor(context.getResources().getColor(R.color.blue));
                holder.message.setClickable(true);
                holder.message.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (activity != null) {
                            // Passes the clicked view and this row's position, captured when the
                            // row was bound, to the activity.
                            activity.showSendMessage(arg0, position);
                        }

                    }
                });
            } else if (!TextUtils.isEmpty(data.getMessage())) {
                holder.message.setText(data.getMessage());
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }
            holder.time.setText(convertTime(data.getOpenTime()));
            holder.amount.setText(StringUtil.formatDecimal(data.getAmount()) + context.getString(R.string.lm_yuan));
        }
        return convertView;
    }

    /**
     * Returns an empty string when s does not match yyyy-MM-dd HH:mm:ss, so the time cell is left
     * blank. For example, an input ending in 14:05:09 comes out as the month and day followed by
     * 14:05.
     */
    private String convertTime(String s) {
        String date;
        try {
            date = format1.format(format2.parse(s));
        } catch (ParseException e) {
            date = "";
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Its annotated fields are filled by ButterKnife.bind from the row view passed to the
     * constructor.
     */
    class ViewHolder {
        @BindView(R2.id.lm_show_name)
        TextView name;
        @BindView(R2.id.lm_show_money)
        TextView amount;
        @BindView(R2.id.lm_show_time)
        TextView time;
        @BindView(R2.id.lm_show_message)
        TextView message;
        @BindView(R2.id.lm_show_head)
        ImageView head;
        @BindView(R2.id.lm_show_type)
        ImageView type;
        @BindView(R2.id.lm_show_bestluck)
        ImageView bestluck;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
