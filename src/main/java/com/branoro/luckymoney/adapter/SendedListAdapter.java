/*
 * Lists sent LMData entries, one row each. A row shows a type label, the total amount with the
 * yuan unit, a shortened creation time, and a received/quantity count. The count is red when
 * nothing was received and dark gray otherwise, and it gets the lm_received_out text in front once
 * the received count equals the quantity. Rows reuse a ViewHolder kept in the view tag.
 */
package com.branoro.luckymoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.LMData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SendedListAdapter extends MdBaseAdapter<LMData> {

    Context context;
    LayoutInflater inflater;

    /**
     * format2 is the stored input pattern and format1 the display pattern; convertTime chains
     * them.
     */
    SimpleDateFormat format1;
    SimpleDateFormat format2;

    public SendedListAdapter(Context context) {
        // Only the application context is kept; it serves the strings, colors and the inflater.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        format1 = new SimpleDateFormat("MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_lm_listitem_send, null);
            viewHold = new ViewHolder(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHolder) convertView.getTag();
        }

        LMData redPackageInfo = getItem(position);

        if (redPackageInfo != null) {
            // getRedPackageType turns the numeric type into a label, or into an empty string for
            // unknown types.
            viewHold.tv_send_redpackage_type.setText(getRedPackageType(redPackageInfo
                    .getType()));
            // Uses the total amount, not the unit amount that the received list shows.
            viewHold.tv_sendredpackage_count.setText(StringUtil.formatDecimal(redPackageInfo
                    .getTotalAmount()) + context.getString(R.string.lm_yuan));
            viewHold.tv_sendredpackage_time.setText(convertTime(redPackageInfo
                    .getCreateTime()));
            // For example, 3 received out of a quantity of 5 gives "3/5".
            String result = redPackageInfo.getReceivedCount()
                    + "/" + redPackageInfo.getQuantity();
            // Traced: 0 of 5 gives a red "0/5", 3 of 5 a dark gray "3/5", and 5 of 5 a dark gray
            // "5/5" with lm_received_out in front. The color is set in every branch so a recycled
            // row never keeps an earlier color.
            if (redPackageInfo.getReceivedCount() == 0) {
                viewHold.tv_sendredpackage_result.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                if (redPackageInfo.getReceivedCount() == redPackageInfo.getQuantity()) {
                    result = context.getString(R.string.lm_received_out)
                            + result;
                }
                viewHold.tv_sendredpackage_result.setTextColor(context.getResources().getColor(R.color.darkgray));
            }
            viewHold.tv_sendredpackage_result.setText(result);
        }
        return convertView;
    }

    /**
     * Types 1, 2 and 3 map to the three label strings; any other value gives an empty label rather
     * than an error.
     */
    private String getRedPackageType(int type) {
        String result;
        switch (type) {
            case 1:
                result = context.getString(R.string.lm_fightluck_luckymoney);
                break;
            case 2:
                result = context.getString(R.string.lm_common_luckymoney);
                break;
            case 3:
                result = context.getString(R.string.lm_directional_luckymoney);
                break;
            default:
                result = "";
        }

        return result;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and prints it as MM-dd HH:mm, dropping the year and the
     * seconds. Text that does not match prints a stack trace and yields an empty string.
     */
    private String convertTime(String timeString) {
        String result;
        try {
            result = format1.format(format2.parse(timeString));
        } catch (ParseException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    class ViewHolder {
        @BindView(com.branoro.connect.R.layout.layout_show_function_tips)
        TextView tv_send_redpackage_type;
        @BindView(com.branoro.connect.R.layout.list_content_simple)
        TextView tv_sendredpackage_result;
        @BindView(com.branoro.wrap.R.layout.layout_sticker_tab)
        TextView tv_sendredpackage_count;
        @BindView(com.branoro.wrap.R.layout.list_header)
        TextView tv_sendredpackage_time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
