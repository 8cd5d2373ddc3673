/*
 * Holds the views of one session row in a list so each child view is looked up once, when the
 * holder is built, rather than on every bind. Callers fill the public view fields directly and can
 * call clear() to blank the main text and icon before a row is reused.
 */
package com.branoro.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.branoro.connect.R;
import com.branoro.widget.RoundNumber;

public class SessionAdapterHolder extends RecyclerView.ViewHolder {

    public View convertView;
    public TextView date_tv,title_tv,subtitle_tv,sticky_tv,uninstall_iv,remark_tv;
    public ImageView icon_iv,mute_tv;
    public RoundNumber times_tv;
    public View right_ll,div,session_has_new_msg,item_content,item_bg;
    public String sid;
    public SwipeLayout swipeLayout;

    /**
     * Takes the inflated row view, which super stores as itemView, so lookups through convertView
     * and itemView search the same tree.
     */
    public SessionAdapterHolder(View v) {
        super(v);
        this.convertView=v;
        icon_iv=(ImageView)convertView.findViewById(R.id.message_item_icon);
        title_tv=(TextView)convertView.findViewById(R.id.message_item_title);
        subtitle_tv=(TextView)convertView.findViewById(R.id.message_item_subtitle);
        date_tv=(TextView)convertView.findViewById(R.id.message_item_date);
        uninstall_iv=(TextView) convertView.findViewById(R.id.uninstall_iv);
        sticky_tv=(TextView) convertView.findViewById(R.id.sticky_top) ;
        // This id and the swipe id come from com.branoro.wrap.R, not the app's R, so the layout must
        // contain views registered under that package.
        remark_tv=(TextView) convertView.findViewById(com.branoro.wrap.R.id.remark_tv) ;
        times_tv=(RoundNumber) convertView.findViewById(R.id.message_item_times);
        mute_tv=(ImageView) convertView.findViewById(R.id.message_item_mute);
        session_has_new_msg=convertView.findViewById(R.id.session_has_new_msg);
        right_ll=convertView.findViewById(R.id.message_item_right_ll);
        swipeLayout = (SwipeLayout) itemView.findViewById(com.branoro.wrap.R.id.swipe);
        item_content=itemView.findViewById(R.id.item_content);
        item_bg=itemView.findViewById(R.id.item_bg);
        div=convertView.findViewById(R.id.div);
    }

    /**
     * Resets only the subtitle, title, date and icon, and leaves the other fields as they are.
     * Each view is null-checked because findViewById returns null when the row layout lacks that
     * id.
     */
    public void clear() {
        if(subtitle_tv!=null){
            subtitle_tv.setText("");
        }
        if(icon_iv!=null){
            // Puts back the default head image so a recycled row does not show the previous
            // session's icon.
            icon_iv.setImageResource(R.drawable.mc_default_head);
        }
        if(title_tv!=null){
            title_tv.setText("");
        }
        if(date_tv!=null){
            date_tv.setText("");
        }

    }
}
