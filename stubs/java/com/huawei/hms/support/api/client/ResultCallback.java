/* Stand-in for Huawei Mobile Services push: what an API call's result is delivered to. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
