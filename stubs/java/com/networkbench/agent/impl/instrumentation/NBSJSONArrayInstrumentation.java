/* Stand-in for the NetworkBench (tingyun) APM agent: JSONArray.toString as the agent wrapped it. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {
    public static String toString(JSONArray array) {
        return array.toString();
    }
}
