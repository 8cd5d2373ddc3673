/*
 * Holds a list of per-user online states, each with a user id, an app and separate int status
 * codes for mobile and PC.
 */
package com.branoro.im.sdk.model;

import java.util.List;

public class OnlineStatusUser {

    private List<UsersBean> users;

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    /**
     * One user's entry, identified by user_id together with app. A new instance has both status
     * codes at 0 and its strings null until they are set.
     */
    public static class UsersBean {

        private String app;
        private int mobile_online_status;
        private int pc_online_status;
        private String user_id;

        public String getApp() {
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public int getMobile_online_status() {
            return mobile_online_status;
        }

        public void setMobile_online_status(int mobile_online_status) {
            this.mobile_online_status = mobile_online_status;
        }

        public int getPc_online_status() {
            return pc_online_status;
        }

        public void setPc_online_status(int pc_online_status) {
            this.pc_online_status = pc_online_status;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
