package com.branoro.serviceno.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * One background thread for the service number chat's database work, so it runs in order.
 */
public class SNSchedulers {

    /**
     * A single thread runs tasks one at a time in submit order. The executor is never shut down.
     */
    private static final Scheduler SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor());

    public static Scheduler scheduler() {
        return SCHEDULER;
    }
}
