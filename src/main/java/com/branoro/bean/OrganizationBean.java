package com.branoro.bean;

import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;

/**
 * The app's organization directory, for callers that have no context at hand.
 */
public class OrganizationBean {

    private OrganizationBean() {
    }

    public static Organization getInstance() {
        // Passes the application context, so the directory holds no activity.
        return Organization.getInstance(CommonApplication.getAppContext());
    }
}
