/*
 * Holds the views of one service chat row in a RecyclerView, looked up once in the constructor.
 * showJumpDetail decides whether the row's jump-link area, its divider and its unread marker are
 * shown. Each of those views is null-checked before its visibility changes, so layouts that lack
 * them still work.
 */
package com.branoro.serviceno.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.widget.LinearListView;

public class ServiceChatViewHolder extends RecyclerView.ViewHolder {

    TextView messageView;
    TextView datetimeView;
    ImageView imageView;

    View news_layout;
    TextView news_title_tv;
    ImageView news_face_iv;
    TextView news_intro_tv;

    LinearListView mult_listview;

    ImageView iv_message_image;

    View div;
    View link_url;
    TextView link_detail_tv;
    View unread;

    /**
     * findViewById returns null when the inflated layout lacks an id, so any of these fields may
     * be null depending on which row layout was inflated.
     */
    public ServiceChatViewHolder(View itemView) {
        super(itemView);
        messageView=(TextView) itemView.findViewById(R.id.message_emoji);
        datetimeView= (TextView) itemView.findViewById(R.id.date_time);
        imageView=(ImageView)itemView.findViewById(R.id.head_image);
        news_layout = itemView.findViewById(R.id.news_layout);
        news_title_tv = (TextView)itemView.findViewById(R.id.news_title_tv);
        news_face_iv = (ImageView)itemView.findViewById(R.id.news_face_iv);
        news_intro_tv = (TextView)itemView.findViewById(R.id.news_intro_tv);
        mult_listview = (LinearListView) itemView.findViewById(R.id.mult_listview);
        iv_message_image = (ImageView)itemView.findViewById(R.id.iv_message_image);

        div = itemView.findViewById(R.id.div_url);
        link_url = itemView.findViewById(R.id.link_url);
        link_detail_tv = (TextView)itemView.findViewById(R.id.link_detail_tv);
        unread = itemView.findViewById(R.id.unread);

    }


    /**
     * Shows the link area when jumpUrl carries openType=2 or openType=3, unless getOpenType is 1
     * or at least 4, while a getOpenType of 2 or 3 forces it on. Example: a url with openType=2
     * and getOpenType 0 shows it, the same url with getOpenType 5 hides it, and getOpenType 3 with
     * an empty url shows it.
     */
    public void showJumpDetail(ServiceMessageInfo item,ServicePushInfo servicePushInfo) {

        // A missing message, push info or source type hides all three views and returns early, so
        // a recycled row does not keep its earlier visibility.
        if(item == null || servicePushInfo==null || TextUtils.isEmpty(servicePushInfo.getSourceType())){
            if(div != null) {
                div.setVisibility(View.GONE);
            }
            if(link_url != null) {
                link_url.setVisibility(View.GONE);
            }
            if(unread != null) {
                unread.setVisibility(View.GONE);
            }
            return;
        }

        String jumpUrl = item.getJumpUrl();
        boolean showJumpdetail = false;

        // The match is a substring test on the whole url, not a parse of its parameters.
        if (!TextUtils.isEmpty(jumpUrl) && (jumpUrl.contains("openType=2") || jumpUrl.contains("openType=3"))){
            showJumpdetail = true;
        }

        // openType, when set to a known value, overrides the result from jumpUrl
        if(item.getOpenType() == 1 || item.getOpenType() >=4){
            showJumpdetail = false;
        }else if(item.getOpenType() == 2 || item.getOpenType() == 3){
            //定向跳转
            showJumpdetail = true;
        }

        if(div != null) {
            div.setVisibility(showJumpdetail?View.VISIBLE:View.GONE);
        }
        if(link_url != null) {
            link_url.setVisibility(showJumpdetail?View.VISIBLE:View.GONE);
        }
        if(unread != null) {
            // The unread marker appears only for an unread push whose link area is shown.
            if(!servicePushInfo.isRead() && showJumpdetail) {
                unread.setVisibility(View.VISIBLE);
            }else{
                unread.setVisibility(View.GONE);
            }
        }
    }

}
