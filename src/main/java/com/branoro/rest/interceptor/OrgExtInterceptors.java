package com.branoro.rest.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * Interceptors the app adds to the organization server's client before it is built.
 */
public final class OrgExtInterceptors {

    /**
     * Copy-on-write, so an add on one thread does not disturb a client iterating the list on
     * another.
     */
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private OrgExtInterceptors() {
    }

    public static void add(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    /**
     * Returns the live list, not a copy, so callers can also change it.
     */
    public static List<Interceptor> get() {
        return INTERCEPTORS;
    }
}
