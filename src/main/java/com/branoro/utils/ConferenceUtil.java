/*
 * Handles incoming conference messages. It parses the JSON body and keeps the latest conference
 * state in ConfigBean, under a key built from the message's session id. It then posts a
 * ConferenceStatusRefreshEvent so listeners reload. For any action other than end, cancel or
 * update, a message addressed to the current user can also open an invite dialog. handleConference
 * is the entry point. showInviteDialog keeps one dialog at a time in a shared static field and
 * dismisses any dialog still showing before it creates the next.
 */
package com.branoro.utils;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.ConnectApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.commonui.AppManager;
import com.branoro.connect.R;
import com.branoro.event.ConferenceStatusRefreshEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.Conference;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @ClassName: ConferenceUtil
 * @Description: 处理接收到的会议消息
 */
public class ConferenceUtil {

    /**
     * Shared by every invite. It holds the most recent dialog so that a new invite can dismiss the
     * previous one, and both button listeners dismiss whatever this field holds at click time.
     */
    private static AlertDialog dialog;

    public static void handleConference(IMMessage iMMessage){
        if(iMMessage == null){
            return;
        }
        try{
            JSONObject body = new JSONObject(iMMessage.getBody());
            // Missing fields read as -1. A body without status is ignored, while one without
            // isTemp still passes the isTemp check below.
            int status = body.optInt("status",-1);
            int isTemp = body.optInt("isTemp",-1);

            if(status == 0){
                Gson gson = new Gson();
                Conference conference = gson.fromJson(body.optString("result"), Conference.class);
                if(conference != null) {
                    if (!TextUtils.isEmpty(conference.getAction())) {
                        // end and cancel remove the stored state, keyed as conference_ plus the
                        // session id, and stop here without any dialog.
                        if (TextUtils.equals(conference.getAction(), "end") || TextUtils.equals(conference.getAction(), "cancel")) {
                            ConfigBean.getInstance().clear("conference_" + iMMessage.getSId());
                            EventBus.getDefault().post(new ConferenceStatusRefreshEvent());
                            return;
                        } else if (TextUtils.equals(conference.getAction(), "update")) {
                            // update overwrites the stored raw body and stops, so no invite is
                            // shown for it.
                            ConfigBean.getInstance().config("conference_" + iMMessage.getSId(), iMMessage.getBody());
                            EventBus.getDefault().post(new ConferenceStatusRefreshEvent());
                            return;
                        } else if (TextUtils.equals(conference.getAction(), "start")) {
                            // start stores the body and, unlike update, falls through to the
                            // invite checks. An empty or unrecognised action also reaches those
                            // checks, but without storing anything.
                            ConfigBean.getInstance().config("conference_" + iMMessage.getSId(), iMMessage.getBody());
                            EventBus.getDefault().post(new ConferenceStatusRefreshEvent());
                        }
                    }
                    // The dialog appears only for a live message that this user did not send, that
                    // lists the current uid among its at-ids, and whose isTemp is not 0.
                    if (iMMessage.isOffline()) {
                        return;
                    }
                    if (iMMessage.isSender())
                        return;
                    if (!iMMessage.getAtIds().contains(MapSDK.getUid())) {
                        return;
                    }
                    if(isTemp == 0){
                        return;
                    }
                    showInviteDialog(conference, iMMessage.getBody(), iMMessage.getSId());
                }
            }
        }catch (Exception e){
            // Malformed JSON or any other failure inside is only logged, and the stored state
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * body and sid are final because the join button's listener uses them later and passes them
     * unchanged to joinMeeting.
     */
    private static void showInviteDialog(Conference conference, final String body, final String sid){
        View dialogView = LayoutInflater.from(ConnectApplication.getAppContext()).inflate(R.layout.view_confenece_enter_dialog, null);
        TextView ignore = (TextView) dialogView.findViewById(R.id.conference_ignore);
        TextView confirm = (TextView) dialogView.findViewById(R.id.conference_enter);
        TextView tip = (TextView) dialogView.findViewById(R.id.conference_tip);
        ImageView head = (ImageView) dialogView.findViewById(R.id.conference_head);
        // Uses the host unless the creator account contains an @. In that case it takes the part
        // before the first @, so creator 1001@x yields 1001.
        String numberPrefix = conference.getHost();
        if(!TextUtils.isEmpty(conference.getCreatorAccount()) && conference.getCreatorAccount().contains("@")){
            numberPrefix = conference.getCreatorAccount().substring(0, conference.getCreatorAccount().indexOf("@"));
        }
        // With an empty prefix, the avatar and tip keep whatever the inflated layout shows.
        if(!TextUtils.isEmpty(numberPrefix)) {
            GlideUtil.createContactHead(head, numberPrefix);
            tip.setText(String.format(ConnectApplication.getAppContext().getString(R.string.mc_chat_video_conference_tips1), GroupUtil.getCn(ConnectApplication.getAppContext(), numberPrefix, null)));
        }
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // The dialog is built on the current activity, while the view above was inflated from the
        // application context.
        dialog = new AlertDialog.Builder(AppManager.getCurrentActivity(),R.style.AppUpdateDialog)
                .setTitle(null)
                .setView(dialogView)
                .setCancelable(true).create();
        if(dialog != null){
            dialog.show();
        }
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first and then joins with the raw message body and session id received
                // with the invite.
                ConnectApplication.getInstance().joinMeeting(body, sid,false);
            }
        });
    }

    @Pointcut
    public static void exitVideoConference(){}
}
