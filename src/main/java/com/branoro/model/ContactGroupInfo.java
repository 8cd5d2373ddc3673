/*
 * Plain holder filled by whoever builds the contacts list. A group's name and count sit on every
 * row together with one member's uid, appkey and organization profile.
 */
package com.branoro.model;

/**
 * One row of the contacts list: a member of a contact group (or, without uid, the group's empty
 * placeholder).
 */
public class ContactGroupInfo {

    private String groupName;
    /**
     * Stored as given by the caller; nothing here ties it to the number of rows built for the
     * group.
     */
    private int groupCount;
    private String uid;
    private String appkey;
    /**
     * May be null, for example on the placeholder row that has no uid.
     */
    private OrganizationUser contactEntry;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public OrganizationUser getContactEntry() {
        return contactEntry;
    }

    public void setContactEntry(OrganizationUser contactEntry) {
        this.contactEntry = contactEntry;
    }
}
