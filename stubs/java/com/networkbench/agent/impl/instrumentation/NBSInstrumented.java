/* Stand-in for the NetworkBench (tingyun) APM agent: marks a class the agent instrumented; nothing reads it. */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
