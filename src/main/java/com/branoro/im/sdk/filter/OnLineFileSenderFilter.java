/*
 * Intercepts file messages the current user sent as online transfers. The match is on the exact
 * text "online":1 in the body, so a body written as "online": 1 with a space does not match. A
 * null body throws inside the try and yields false.
 */
package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;

public class OnLineFileSenderFilter implements MsgFilter {
    @Override
    public boolean filter(IMMessage imMessage) {
        try {
            if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE && imMessage.getBody().contains("\"online\":1") && imMessage.isSender()) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
