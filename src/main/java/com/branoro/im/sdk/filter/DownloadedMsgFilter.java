/*
 * Catches peer-to-peer file tip notifications whose file was already received. It rebuilds the tip
 * body into a compact key and asks the message store whether any message with that body exists.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

import org.json.JSONObject;

/**
 * 过滤已接收文件消息
 */
public class DownloadedMsgFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage imMessage) {
        MessageType.SubType subType = imMessage.getMessageSubType();
        if(subType==MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP){
            try {
                JSONObject body = new JSONObject(imMessage.getBody());
                String sid = body.optString("sid");
                String taskId = body.optString("taskId");
                String fName = body.optString("fName");

                // Fields missing from the JSON become empty strings. For example, fName a.txt,
                // taskId 7 and sid s1 give "a.txt|,|7|,|s1".
                String key = new StringBuilder().append(fName).append("|,|").append(taskId).append("|,|").append(sid).toString();
                // The body is replaced before the lookup, so the message keeps the key even when
                // no match is found.
                imMessage.setBody(key);

                long count = MIMClient.getManager(MessageManager.class).countByBody(key);
                return count>0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }else{
            return false;
        }
    }
}
