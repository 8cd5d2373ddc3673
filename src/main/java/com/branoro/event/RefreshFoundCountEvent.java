/*
 * Event carrying a list of menu entries. The list is set through the constructor or the setter,
 * and the same reference is handed back to readers.
 */
package com.branoro.event;

import com.branoro.map.sdk.rest.result.FindMenuList;

import java.util.List;

/**
 * 刷新数据
 **/
public class RefreshFoundCountEvent {
    private List<FindMenuList> lists;


    /**
     * The no-argument form leaves lists null until setLists is called.
     */
    public RefreshFoundCountEvent() {
    }

    public RefreshFoundCountEvent(List<FindMenuList> lists) {
        this.lists = lists;
    }

    public List<FindMenuList> getLists() {
        return lists;
    }

    public void setLists(List<FindMenuList> lists) {
        this.lists = lists;
    }
}
