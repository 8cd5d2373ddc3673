package com.branoro.serviceno.info;

import java.util.List;

/**
 * One button of a service number's menu bar: "view" opens its content as a url, "click" sends
 * its content as a keyword; a button with sub menus lists them instead.
 */
public class ServiceMenuInfo {

    public static final String TYPE_VIEW = "view";

    private String name;
    private String type;
    private String content;
    /**
     * Each sub menu is itself a ServiceMenuInfo, with its own name, type and content.
     */
    private List<ServiceMenuInfo> subMenus;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<ServiceMenuInfo> getSubMenus() {
        return subMenus;
    }
}
