package com.drarezo.mail.activity;

import android.text.TextUtils;
import android.util.Base64;

import com.melletix.k9.mail.Flag;

import java.nio.charset.StandardCharsets;

/** Names a message by account, folder and uid; the flag says how the message was reached (ANSWERED: from a notice). */
public class MessageReference {
    private static final String PREFIX = "#:";

    private final String accountUuid;
    private final String folderName;
    private final String uid;
    private final Flag flag;

    public MessageReference(String accountUuid, String folderName, String uid, Flag flag) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.flag = flag;
    }

    public String getAccountUuid() {
        return accountUuid;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUid() {
        return uid;
    }

    public Flag getFlag() {
        return flag;
    }

    public boolean equals(String accountUuid, String folderName, String uid) {
        return TextUtils.equals(this.accountUuid, accountUuid) && TextUtils.equals(this.folderName, folderName)
                && TextUtils.equals(this.uid, uid);
    }

    /** A one-string form, "#:" then the base64 parts separated by ":"; {@link #parse} reads it back. */
    public String toIdentityString() {
        String s = PREFIX + encode(accountUuid) + ":" + encode(folderName) + ":" + encode(uid);
        return flag == null ? s : s + ":" + flag.name();
    }

    public static MessageReference parse(String identity) {
        if (identity == null || !identity.startsWith(PREFIX)) {
            return null;
        }
        String[] parts = identity.substring(PREFIX.length()).split(":");
        if (parts.length < 3) {
            return null;
        }
        return new MessageReference(decode(parts[0]), decode(parts[1]), decode(parts[2]),
                parts.length > 3 ? Flag.valueOf(parts[3]) : null);
    }

    private static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    private static String decode(String s) {
        return new String(Base64.decode(s, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageReference && equals(((MessageReference) o).accountUuid,
                ((MessageReference) o).folderName, ((MessageReference) o).uid);
    }

    @Override
    public int hashCode() {
        return (accountUuid + folderName + uid).hashCode();
    }
}
