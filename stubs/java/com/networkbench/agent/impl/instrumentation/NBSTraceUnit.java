/* Stand-in for the NetworkBench (tingyun) APM agent: type of the trace field the agent added to classes; never filled. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
