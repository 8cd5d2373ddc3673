package com.branoro.rest.result;

/**
 * A group's extended info from the IM server: its head photo.
 */
public class GroupExtInfo {

    /**
     * No setter: it is filled only from the server's answer.
     */
    private String headPhoto;

    public String getHeadPhoto() {
        return headPhoto;
    }
}
