package com.branoro.map.sdk.rest.result;

/**
 * The user's photo as the server keeps it (user/getPhoto, user/uploadPhoto).
 */
public class AvatarInfo {
    private String uid;
    /**
     * url is where the photo is fetched from; uid says whose photo it is.
     */
    private String url;

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }
}
