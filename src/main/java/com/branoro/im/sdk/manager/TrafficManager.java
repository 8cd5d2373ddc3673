/*
 * Declares cumulative byte counters, access to a Netty GlobalTrafficShapingHandler and a monitor
 * string.
 */
package com.branoro.im.sdk.manager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

public interface TrafficManager {

    long cumulativeReadBytes();

    long cumulativeWrittenBytes();

    GlobalTrafficShapingHandler getHandler();

    String monitor();
}
