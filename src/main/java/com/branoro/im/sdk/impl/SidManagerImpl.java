/*
 * Builds conversation ids (sids) from user names, the SDK delimiter and app keys, and splits them
 * back apart. A one-to-one sid joins two names in sorted order; a cross-app sid appends "{&}" plus
 * the other app key, which getOriginalSid and getCrossDomainAppkey split off again. getType
 * classifies a sid against the current user name from MIMClient, and createUniqueSid uses that
 * result to decide whether to append a key.
 */
package com.branoro.im.sdk.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.type.SidType;
import com.branoro.im.sdk.utils.RegexUtils;

public class SidManagerImpl implements SidManager {

    /**
     * 跨域会话 sid = sid + {&} + appkey
     */
    private static final String DIFFERENT_APP_SID_DELIMITER = "{&}";

    /**
     * Null parts become empty strings and the lexicographically smaller name goes first, so
     * getChatSid("bob","alice") and getChatSid("alice","bob") both return alice, then the
     * delimiter, then bob.
     */
    @Override
    public String getChatSid(String from, String to) {
        if (from == null) {
            from = "";
        }
        if (to == null) {
            to = "";
        }
        if (from.compareTo(to) <= 0) {
            return from + MIMClient.getSidDelimiter() + to;
        }
        else {
            return to + MIMClient.getSidDelimiter() + from;
        }
    }

    /**
     * 根据 sid 判断会话类型，部分比较忽略大小写
     */
    @Override
    public SidType getType(String sid) {
        String prefix = "team" + MIMClient.getSidDelimiter();
        String suffix = MIMClient.getSidDelimiter() + "team";
        String username = "";
        try {
            username = MIMClient.getUsername();
            // An empty sid or user name is classified as CONTACT without further checks.
            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(username)) {
                if (sid.startsWith("service_no_")) {
                    return SidType.SERVICE_NO;
                }
                // This runs before the contact test because team plus delimiter plus the user name
                // also contains delimiter plus user name; a sid that matches nothing falls through
                // to GROUPCHAT.
                if (TextUtils.equals(sid.toLowerCase(), prefix + username.toLowerCase())
                        || TextUtils.equals(sid.toLowerCase(), username.toLowerCase() + suffix)) {
                    return SidType.GROUP_NOTICE;
                }
                if (sid.contains(MIMClient.getSidDelimiter() + username)
                        || sid.contains(username + MIMClient.getSidDelimiter())) {
                    return SidType.CONTACT;
                }
                if (TextUtils.equals(sid, "group_assistant")) {
                    return SidType.GROUP_ASSISTANT;
                }
                if (sid.equals("sn_aid")) {
                    return SidType.SN_AID;
                }
                if (sid.equals("group_aid")) {
                    return SidType.GROUP_AID;
                }
                // Case-insensitive retry of the earlier contact test, reached only after the fixed
                // names fail to match.
                if (sid.toLowerCase().contains(MIMClient.getSidDelimiter() + username.toLowerCase())
                        || sid.toLowerCase().contains(username.toLowerCase() + MIMClient.getSidDelimiter())) {
                    return SidType.CONTACT;
                }
            }
            else {
                return SidType.CONTACT;
            }
        }
        catch (Exception e) {
            // If anything above throws, only the looser prefix, suffix and delimiter tests are
            // tried before the GROUPCHAT default.
            e.printStackTrace();
            // startsWith、endsWith、contains 三种模式
            if (sid.startsWith(prefix) || sid.endsWith(suffix)) {
                return SidType.GROUP_NOTICE;
            }
            if (sid.contains(MIMClient.getSidDelimiter())) {
                return SidType.CONTACT;
            }
        }
        return SidType.GROUPCHAT;
    }

    @Override
    public String createUniqueSid(String sid, String appKey1, String appKey2) {
        // Empty keys default to this app's key; equal keys, or a sid that already has "{&}", come
        // back unchanged. For a contact sid the key that differs from this app's is appended: own
        // key K with appKey1 K and appKey2 J gives sid + "{&}" + J, and if neither key is this
        // app's the sid is returned as is.
        if (TextUtils.isEmpty(appKey1)) {
            appKey1 = MIMClient.getAppKey();
        }
        if (TextUtils.isEmpty(appKey2)) {
            appKey2 = MIMClient.getAppKey();
        }
        if (TextUtils.equals(appKey1, appKey2) || (!TextUtils.isEmpty(sid) && sid.contains(DIFFERENT_APP_SID_DELIMITER))) {
            return sid;
        }
        if (getType(sid) == SidType.CONTACT) {
            if (TextUtils.equals(MIMClient.getAppKey(), appKey1)) {
                return sid + DIFFERENT_APP_SID_DELIMITER + appKey2;
            }
            else if (TextUtils.equals(MIMClient.getAppKey(), appKey2)) {
                return sid + DIFFERENT_APP_SID_DELIMITER + appKey1;
            }
        }
        return sid;
    }

    @Override
    public String getOriginalSid(String sid) {
        if (!TextUtils.isEmpty(sid) && sid.contains(DIFFERENT_APP_SID_DELIMITER)) {
            // For "x{&}J" this returns "x"; only the first "{&}" splits.
            return sid.substring(0, sid.indexOf(DIFFERENT_APP_SID_DELIMITER));
        }
        return sid;
    }

    @Override
    public String getCrossDomainAppkey(String sid) {
        if (!TextUtils.isEmpty(sid) && sid.contains(DIFFERENT_APP_SID_DELIMITER)) {
            // For "x{&}J" this returns "J"; a sid without the delimiter is treated as belonging to
            // this app.
            return sid.substring(sid.indexOf(DIFFERENT_APP_SID_DELIMITER) + DIFFERENT_APP_SID_DELIMITER.length());
        }
        return MIMClient.getAppKey();
    }

    @Override
    public String getToId(@NonNull String sid, String delimiter) {
        // The cross-app suffix is removed first, and the delimiter is regex-escaped because
        // String.split takes a pattern. The first part that is not the current user name is
        // returned; with no delimiter, or when every part equals that name, the original sid comes
        // back with its suffix.
        String originalSid = getOriginalSid(sid);
        if (originalSid.contains(delimiter)) {
            String[] dimSplit = originalSid.split(RegexUtils.escapeRegex(delimiter));
            for (String toDim : dimSplit) {
                if (!TextUtils.equals(toDim, MIMClient.getUsername())) {
                    return toDim;
                }
            }
        }
        return sid;
    }

    @Override
    public String getCrossDomainDelimiter() {
        return DIFFERENT_APP_SID_DELIMITER;
    }

    @Override
    public String getNickName(String sid) {
        return sid;
    }
}
