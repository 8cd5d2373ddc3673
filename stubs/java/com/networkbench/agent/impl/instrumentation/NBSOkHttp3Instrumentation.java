/* Stand-in for the NetworkBench (tingyun) APM agent: OkHttp client creation as the agent wrapped it; builds the client. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
