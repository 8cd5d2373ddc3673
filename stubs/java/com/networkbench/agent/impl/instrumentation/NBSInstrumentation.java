/* Stand-in for the NetworkBench (tingyun) APM agent: URL connections as the agent wrapped them; the connection is returned as is. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
