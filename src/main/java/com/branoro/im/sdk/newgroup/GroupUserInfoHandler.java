/*
 * Callback contract that maps a user id to a string and may throw any exception.
 */
package com.branoro.im.sdk.newgroup;

public interface GroupUserInfoHandler {
    String handle(String uid)throws Exception;
}
