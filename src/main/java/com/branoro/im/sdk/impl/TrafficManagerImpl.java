/*
 * Lazily creates one Netty GlobalTrafficShapingHandler and reports its byte counters; until
 * getHandler has been called the counters read 0 and monitor returns an empty string.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.manager.TrafficManager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;

public class TrafficManagerImpl implements TrafficManager {

    private GlobalTrafficShapingHandler mTrafficHandler;

    @Override
    public GlobalTrafficShapingHandler getHandler() {
        if (mTrafficHandler == null) {
            // Single-thread scheduler and a 1000 ms check interval for the traffic counter; no
            // read or write limits are set.
            mTrafficHandler = new GlobalTrafficShapingHandler(Executors.newScheduledThreadPool(1), 1000);
        }
        return mTrafficHandler;
    }

    @Override
    public long cumulativeReadBytes() {
        return mTrafficHandler != null ? mTrafficHandler.trafficCounter().cumulativeReadBytes() : 0;
    }

    @Override
    public long cumulativeWrittenBytes() {
        return mTrafficHandler != null ? mTrafficHandler.trafficCounter().cumulativeWrittenBytes() : 0;
    }

    @Override
    public String monitor() {
        return mTrafficHandler != null ? mTrafficHandler.trafficCounter().toString() : "";
    }
}
