/* Stand-in for the NetworkBench (tingyun) APM agent: JSONObject.toString as the agent wrapped it. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static String toString(JSONObject object) {
        return object.toString();
    }
}
