/* Stand-in for the NetworkBench (tingyun) APM agent: trace start markers; nothing is traced. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
