/*
 * Hides task-notice chat messages that do not mention the current user. Update-type notices always
 * pass, and so does every notice when no user is logged in.
 */
package com.branoro.im.sdk.filter;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 过滤@非自己可见的消息
 */
@NBSInstrumented
public class NotAtMeMsgFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage imMessage) {
        if(imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_TASK_NOTICE){
            try {
                JSONObject body = new JSONObject(imMessage.getBody());
                String busType = body.optString("bus_type");
                // TASK_UPDATE notices are shown to everyone, whoever is in atIds.
                if(TextUtils.equals(busType,"TASK_UPDATE"))
                    return false;
                // With an empty username nothing can be matched, so the notice passes.
                if (!TextUtils.isEmpty(MIMClient.getUsername())) {
                    // getJSONArray throws when atIds is absent; the catch logs it and the notice
                    // passes.
                    JSONArray jsonArray = body.getJSONArray("atIds");
                    String atids =  !(jsonArray instanceof JSONArray) ? jsonArray.toString() : NBSJSONArrayInstrumentation.toString(jsonArray);
                    // Plain substring test on the array's JSON text: user u1 is found in
                    // ["u1","u2"], but equally inside ["u12"].
                    return !atids.contains(MIMClient.getUsername());
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        return false;
    }
}
