/*
 * Holds one comment as the server sends it, with who last changed it and when; modifiedTime is
 * kept as the server's text, unparsed.
 */
package com.branoro.map.sdk.rest.result;

/**
 * One comment on a module in the app store.
 */
public class Comment {
    private String comment;
    private String modifiedUser;
    private String modifiedUserName;
    private String modifiedTime;

    public String getComment() {
        return comment;
    }

    public String getModifiedUser() {
        return modifiedUser;
    }

    public String getModifiedUserName() {
        return modifiedUserName;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }
}
