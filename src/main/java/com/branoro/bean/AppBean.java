package com.branoro.bean;

import com.branoro.type.AppSortMode;

/**
 * The apps tab's layout mode, shared by the tab, the app store and their adapters.
 */
public class AppBean {
    private static AppBean instance;

    private AppSortMode mode = AppSortMode.CATEGORY_NONE;

    /**
     * Created lazily under the class lock, so every caller shares one mode.
     */
    public static synchronized AppBean getInstance() {
        if (instance == null) {
            instance = new AppBean();
        }
        return instance;
    }

    public AppSortMode getMode() {
        return mode;
    }
}
