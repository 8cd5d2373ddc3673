package com.branoro.serviceno.rest;

import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

/**
 * One page of the service numbers the user does not follow yet.
 */
public class ServicePage {

    private List<ServiceInfo> list;
    /**
     * False on the last page, after which no further page is asked for.
     */
    private boolean hasNextPage;

    public List<ServiceInfo> getList() {
        return list;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
