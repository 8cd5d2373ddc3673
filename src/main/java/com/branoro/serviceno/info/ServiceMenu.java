package com.branoro.serviceno.info;

import java.util.List;

/**
 * A service number's menu bar, as the server sends it.
 */
public class ServiceMenu {

    /**
     * There is no default, so this stays null unless filled.
     */
    private List<ServiceMenuInfo> menus;

    public List<ServiceMenuInfo> getMenus() {
        return menus;
    }
}
