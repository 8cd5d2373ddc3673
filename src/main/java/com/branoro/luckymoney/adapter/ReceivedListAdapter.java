/*
 * Lists received LMData entries, one row each. A row shows the unit amount with the yuan unit, a
 * shortened creation time, the nickname and head image for the entry's jid, and an icon when the
 * type is 1. Rows reuse a ViewHolder kept in the view tag, and nickname and image both come from
 * the CommonApplication.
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
import com.branoro.luckymoney.model.LMData;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReceivedListAdapter extends MdBaseAdapter<LMData> {

    Context context;
    LayoutInflater inflater;

    /**
     * format2 is the stored input pattern and format1 the display pattern; convertTime chains
     * them.
     */
    SimpleDateFormat format1;
    SimpleDateFormat format2;

    CommonApplication application;

    public ReceivedListAdapter(Context context) {
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
        // The cast requires the application to be a CommonApplication, otherwise construction
        // throws ClassCastException.
        application = (CommonApplication) context.getApplicationContext();
        format1 = new SimpleDateFormat("MM-dd HH:mm");
        format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHold;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_lm_listitem_receiveddir, null);
            viewHold = new ViewHolder(convertView);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHolder) convertView.getTag();
        }

        LMData lmData = getItem(position);
        if (lmData != null) {
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // the type is 1.
            viewHold.iv_receive_isping.setVisibility(lmData.getType() == 1 ? View.VISIBLE : View.INVISIBLE);
            viewHold.tv_redpackage_time.setText(convertTime(lmData.getCreateTime()));
            // The unit amount, formatted by StringUtil.formatDecimal, is followed directly by the
            // lm_yuan text.
            viewHold.tv_redpackage_count.setText(StringUtil.formatDecimal(lmData
                    .getUnitAmount()) + context.getString(R.string.lm_yuan));
            // The nickname is looked up by jid through the application.
            String cn = application.getNickName(lmData.getJid());
            // With no nickname, the name is left empty.
            if (!TextUtils.isEmpty(cn)) {
            	viewHold.tv_redpackage_name.setText(cn);
            } else {
            	// Setting an explicit empty text keeps a recycled row from showing the previous
            	// entry's name.
            	viewHold.tv_redpackage_name.setText("");
            }

            application.loadHeadImage(viewHold.lm_listitem_recdi, lmData.getJid(), "");
        }

        return convertView;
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
        @BindView(com.branoro.wrap.R.layout.activity_out_media_playview)
        ImageView iv_receive_isping;
        @BindView(com.branoro.connect.R.layout.activity_setting_about)
        TextView tv_redpackage_name;
        @BindView(com.branoro.connect.R.layout.activity_setting)
        TextView tv_redpackage_count;
        @BindView(com.branoro.connect.R.layout.activity_setting_finger_unlock)
        TextView tv_redpackage_time;
        @BindView(com.branoro.connect.R.layout.activity_set_lock)
        ImageView lm_listitem_recdi;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
