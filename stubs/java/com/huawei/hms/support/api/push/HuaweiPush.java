/* Stand-in for Huawei Mobile Services push: the push API. A token is only requested once a client is connected, which never happens here,
   so a pending request never completes. */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        public static PendingTokenResult getToken(HuaweiApiClient client) {
            return new PendingTokenResult();
        }
    }

    public static class PendingTokenResult {
        public void setResultCallback(ResultCallback<TokenResult> callback) {
        }
    }
}
