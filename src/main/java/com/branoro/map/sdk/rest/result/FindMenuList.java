/*
 * Plain mutable holder for one menu entry. It carries group, name and English-name text, href
 * content, an icon, an int seq, a task-count URL and the int tastCount. It has no logic beyond its
 * getters and setters, so any parsing or ordering happens in the code that reads it.
 */
package com.branoro.map.sdk.rest.result;

public class FindMenuList {
    private String findMenuGroup;
    private String findMenuName;
    private String findMenuNameEn;
    private String hrefContent;
    private String icon;
    /**
     * seq and tastCount are primitive ints, so an entry never given a value reads 0 rather than
     * null.
     */
    private int seq;
    /**
     * Only stored here; nothing in this class requests that URL or updates tastCount from it.
     */
    private String taskCountUrl;
    private int tastCount;

    public void setFindMenuGroup(String findMenuGroup) {
        this.findMenuGroup = findMenuGroup;
    }

    public String getFindMenuGroup() {
        return this.findMenuGroup;
    }

    public void setFindMenuName(String findMenuName) {
        this.findMenuName = findMenuName;
    }

    public String getFindMenuName() {
        return this.findMenuName;
    }

    public void setFindMenuNameEn(String findMenuNameEn) {
        this.findMenuNameEn = findMenuNameEn;
    }

    public String getFindMenuNameEn() {
        return this.findMenuNameEn;
    }

    public void setHrefContent(String hrefContent) {
        this.hrefContent = hrefContent;
    }

    public String getHrefContent() {
        return this.hrefContent;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getSeq() {
        return this.seq;
    }

    public String getTaskCountUrl() {
        return taskCountUrl;
    }

    public void setTaskCountUrl(String taskCountUrl) {
        this.taskCountUrl = taskCountUrl;
    }

    public int getTastCount() {
        return tastCount;
    }

    public void setTastCount(int tastCount) {
        this.tastCount = tastCount;
    }
}
