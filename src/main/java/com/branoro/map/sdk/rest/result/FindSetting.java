package com.branoro.map.sdk.rest.result;

import java.util.List;

/**
 * The answer of app/getFindSetting: the entries of the found tab.
 */
public class FindSetting {
    /**
     * Gson leaves this null when the answer has no list.
     */
    private List<FindMenuList> findMenuList;

    public List<FindMenuList> getFindMenuList() {
        return findMenuList;
    }
}
