package com.branoro.serviceno.rest;

import com.drarezo.http.result.Result;
import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

/**
 * The service numbers found for a keyword, posted on EventBus to the search screens.
 */
public class ServiceSearchResult extends Result<List<ServiceInfo>> {
}
