/* Stand-in for Huawei Mobile Services push: why connecting to the services failed. */
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
