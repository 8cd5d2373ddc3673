/*
 * Carries a list of users to subscribers; the list is held as given, not copied.
 */
package com.branoro.commonui.event;

import com.branoro.commonui.model.UserInfo;

import java.util.List;

public class GetUserListEvent {

    private final List<UserInfo> users;

    public GetUserListEvent(List<UserInfo> users) {
        this.users = users;
    }

    public List<UserInfo> getUsers() {
        return users;
    }
}
