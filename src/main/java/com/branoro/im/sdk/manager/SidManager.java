/*
 * Declares session-id helpers: building a chat sid from two parties and deriving ids, types, nick
 * names and cross-domain parts from a sid.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.type.SidType;

public interface SidManager {

    /**
     * Constant sid keys are shared by implementers and callers alike.
     */
    String C_SID_GROUP_AID = "group_aid";

    String C_SID_SN_AID = "sn_aid";

    String getChatSid(String from, String to);

    String createUniqueSid(String sid, String appKey1, String appKey2);

    String getToId(String sid, String delimiter);

    SidType getType(String sid);

    String getNickName(String sid);

    String getCrossDomainDelimiter();

    String getOriginalSid(String sid);

    String getCrossDomainAppkey(String sid);
}
