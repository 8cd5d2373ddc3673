package com.branoro.common.sdk;

/**
 * Implemented by the application: errors caught along the way are handed to it for reporting.
 */
public interface IReport {
    /**
     * Called with errors that were caught and not thrown on.
     */
    void reportException(Throwable throwable);
}
