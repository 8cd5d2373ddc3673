/*
 * Renders notice results as list rows with an optional tag, a title and a date. getView reuses the
 * holder stored on a recycled row, or inflates item_notice and binds a new holder. It then splits
 * the title at the first "[...]" or "【...】" pair, trimming both parts. When no pair is found, the
 * tag is hidden and the whole trimmed title is shown. The time column shows createTime up to its
 * first space.
 */
package com.branoro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.news.R;
import com.branoro.news.rest.result.NoticeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoticeAdapter extends McBaseAdapter<NoticeResult> {

    Context context;
    LayoutInflater mInflate;

    public NoticeAdapter(Context context) {
        this.context = context;
        mInflate = LayoutInflater.from(context);
        yesterday = context.getString(R.string.yesterday);
        // The five date formats start out null, so afterInject must run here before convertTime
        // can parse anything.
        afterInject();
    }

    SimpleDateFormat format1, format2, format3, format4, format5;

    /**
     * The adapter is never bound, so this field, which convertTime returns for the "yesterday"
     * case, is read from resources in the constructor.
     */
    @BindString(R.string.yesterday)
    String yesterday;

    void afterInject() {
        format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format2 = new SimpleDateFormat("MM");
        format3 = new SimpleDateFormat("dd");
        format4 = new SimpleDateFormat("HH:mm");
        format5 = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list attaches the row itself.
            convertView = mInflate.inflate(R.layout.item_notice, parent, false);
            holder = new ViewHolder(convertView);
            // The holder travels with the row in its tag, so a recycled row reuses its looked-up
            // views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoticeResult result = getItem(position);
        // A null item leaves the recycled row showing its previous content.
        if (result != null) {

            // Same bracket rule as the news adapters: "[A] B" gives the tag "A" and the title "B",
            // and a "]" is only taken when it comes after the "[".
            if (result.title.contains("[") && result.title.indexOf("]", result.title.indexOf("[")) != -1) {
                // For "] x [A] B", the "]" at index 0 is passed over: start is 4 and end is 6, so
                // the tag is "A" and the title is "B". A "[" with no later "]" falls through to
                // the 【 check.
                int start = result.title.indexOf("[");
                int end = result.title.indexOf("]", start);
                holder.item_notice_tag.setVisibility(View.VISIBLE);
                holder.item_notice_tag.setText(result.title.substring(start + 1, end).trim());
                holder.item_notice_title.setText(result.title.substring(end + 1).trim());
            } else if (result.title.contains("【") && result.title.indexOf("】", result.title.indexOf("【")) != -1) {
                int start = result.title.indexOf("【");
                int end = result.title.indexOf("】", start);
                holder.item_notice_tag.setVisibility(View.VISIBLE);
                holder.item_notice_tag.setText(result.title.substring(start + 1, end).trim());
                holder.item_notice_title.setText(result.title.substring(end + 1).trim());
            } else {
                // The tag is hidden explicitly because a recycled row may have shown one.
                holder.item_notice_tag.setVisibility(View.GONE);
                holder.item_notice_title.setText(result.title.trim());
            }
            // Only the text before the first space is kept, so "D T" shows "D". A leading space
            // yields an empty string, because split keeps the empty first piece. title and
            // createTime must be non-null.
            holder.item_notice_time.setText(result.createTime.contains(" ") ? result.createTime.split(" ")[0] : result.createTime);

        }

        return convertView;
    }

    private String convertTime(String time) {
        //取系统日期
        Calendar date = Calendar.getInstance();
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        String result = "";

        try {
            String isMonth = format2.format(format1.parse(time));
            String isDay = format3.format(format1.parse(time));
            if (Integer.valueOf(month) == Integer.valueOf(isMonth) && Integer.valueOf(day) == Integer.valueOf(isDay)) {
                result = format4.format(format1.parse(time));
            } else if (Integer.valueOf(month) == Integer.valueOf(isMonth) && Integer.valueOf(day) - Integer.valueOf(isDay) == 1) {
                result = yesterday;
            } else {
                result = format5.format(format1.parse(time));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    static class ViewHolder {

        public ViewHolder(View view) {
            // ButterKnife.bind fills the three fields below through
            // NoticeAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }

        @BindView(R.id.item_notice_tag)
        TextView item_notice_tag;
        @BindView(R.id.item_notice_title)
        TextView item_notice_title;
        @BindView(R.id.item_notice_time)
        TextView item_notice_time;

    }

}
