package com.branoro.serviceno.info;

import java.util.List;

/**
 * One page of a service number's past pushes, newest first.
 */
public class ServiceHistoryPage {

    private List<ServicePushInfo> list;
    /**
     * True when there is no older page left to ask for.
     */
    private boolean lastPage;

    public List<ServicePushInfo> getList() {
        return list;
    }

    public boolean isLastPage() {
        return lastPage;
    }
}
