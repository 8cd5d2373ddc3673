/*
 * Stand-in for the push server (BuildConfig.MC_IM_PUSH_URL): keeps which accounts are bound for push, and with
 * which ROM channel, for callers that hold the app's "appkey:secret" authorization.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushModule implements StandIn.Module {
    /** account -> ROM channel of the bound devices. */
    static final Map<String, String> BOUND = new ConcurrentHashMap<>();

    @Override
    public void register(StandIn standIn) {
        standIn.route("/push/bind", call -> answer(call, true));
        standIn.route("/push/unbind", call -> answer(call, false));
    }

    private Object answer(StandIn.Call call, boolean bind) {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || call.param("account") == null) {
            throw new IllegalArgumentException("unauthorized or no account");
        }
        if (bind) {
            BOUND.put(call.param("account"), String.valueOf(call.param("rom")));
        } else {
            BOUND.remove(call.param("account"));
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 200);
        return ok;
    }
}
