/*
 * Stand-in for the app server's side of the Me and Found tabs (under BuildConfig.MC_MAM_API): feedback templates
 * and the feedback users send, the found tab's entries, and remote data erase (an administrator orders one for a
 * device; the device lists it, wipes its data and reports back). Also the analytics server
 * (BuildConfig.MC_COUNTLY_URL), which keeps the events it receives, and the IDM single sign-on of the app host.
 * State is kept in memory; the "admin" routes are the server's other side, for the console that reads and orders.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MeModule implements StandIn.Module {
    /** The key the app signs its IDM requests with (IdmBean). */
    static final String IDM_SECRET = "YOUR_SIGN_SECRET";

    private StandIn standIn;
    private final JsonArray feedback = new JsonArray();
    private final Map<Integer, JsonObject> erases = new ConcurrentHashMap<>();
    private final AtomicInteger eraseIds = new AtomicInteger();
    private final JsonArray events = new JsonArray();

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        String base = AppModule.BASE;
        standIn.route(base + "app/feedback/template", call -> signedIn(call) ? AppModule.ok(me().get("feedbackTemplates")) : expired());
        standIn.route(base + "app/feedback/add", call -> signedIn(call) ? addFeedback(call) : expired());
        standIn.route(base + "admin/feedback", call -> AppModule.ok(copy(feedback)));
        standIn.route(base + "app/getFindSetting", call -> {
            JsonObject data = new JsonObject();
            data.add("findMenuList", me().get("findMenu"));
            return signedIn(call) ? AppModule.ok(data) : expired();
        });
        standIn.route(base + "admin/dataErase/order", this::orderErase);
        standIn.route(base + "admin/dataErase/state", call -> AppModule.ok(erases.get(Integer.parseInt(call.param("id")))));
        standIn.route(base + "dataErase/waitingExecute", this::waitingErases);
        standIn.route(base + "dataErase/complete", call -> finishErase(call, "complete", null));
        standIn.route(base + "dataErase/error", call -> finishErase(call, "error", call.param("reason")));
        standIn.route("/moa-api/actions/sendmsg", this::event);
        standIn.route("/moa-api/admin/actions", call -> copy(events));
        standIn.route("/muc-api/idm/getIDMSingleSignOnInfo", this::idm);
    }

    private JsonObject me() {
        return standIn.data.getAsJsonObject("me");
    }

    private static boolean signedIn(StandIn.Call call) {
        return AppModule.uid(call) != null;
    }

    private static JsonObject expired() {
        JsonObject result = new JsonObject();
        result.addProperty("code", 60004);
        result.addProperty("msg", "Access token expired");
        return result;
    }

    private static synchronized JsonArray copy(JsonArray list) {
        return list.deepCopy();
    }

    private Object addFeedback(StandIn.Call call) {
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new StandIn.Status(400, "no content");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("uid", AppModule.uid(call));
        entry.addProperty("content", content);
        synchronized (MeModule.class) {
            feedback.add(entry);
        }
        return AppModule.ok(null);
    }

    /** An administrator orders the data of an app on a device erased; the device finds it in waitingExecute. */
    private Object orderErase(StandIn.Call call) {
        JsonObject erase = new JsonObject();
        int id = eraseIds.incrementAndGet();
        erase.addProperty("id", id);
        erase.addProperty("deviceId", call.param("deviceId"));
        erase.addProperty("appKey", call.param("appKey"));
        erase.addProperty("state", "waiting");
        erases.put(id, erase);
        return AppModule.ok(erase);
    }

    private Object waitingErases(StandIn.Call call) {
        JsonArray waiting = new JsonArray();
        for (JsonObject erase : erases.values()) {
            if (erase.get("state").getAsString().equals("waiting")
                    && erase.get("deviceId").getAsString().equals(call.param("deviceId"))
                    && erase.get("appKey").getAsString().equals(call.param("appKey"))) {
                waiting.add(erase);
            }
        }
        return AppModule.ok(waiting);
    }

    private Object finishErase(StandIn.Call call, String state, String reason) {
        JsonObject erase = erases.get(Integer.parseInt(call.param("id")));
        if (erase == null) {
            throw new StandIn.Status(404, "no such erase");
        }
        erase.addProperty("state", state);
        erase.addProperty("reason", reason);
        return AppModule.ok(null);
    }

    /** One analytics event: its topic and its JSON, as Countly's sender posts them. */
    private Object event(StandIn.Call call) {
        JsonObject event = new JsonObject();
        event.addProperty("topic", call.param("topic"));
        event.add("msg", JsonParser.parseString(call.param("msgJson")));
        synchronized (MeModule.class) {
            events.add(event);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("errorCode", "200");
        return ok;
    }

    /** The ticket for a user whose password and sign check out: MD5 of secret, fields in name order, secret. */
    private Object idm(StandIn.Call call) throws Exception {
        StringBuilder text = new StringBuilder(IDM_SECRET);
        for (Map.Entry<String, String> field : new TreeMap<>(call.params).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().isEmpty()) {
                text.append(field.getKey()).append(field.getValue());
            }
        }
        text.append(IDM_SECRET);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject info = new JsonObject();
        JsonObject user = null;
        for (JsonElement u : standIn.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(call.param("account"))) {
                user = u.getAsJsonObject();
            }
        }
        boolean ok = String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(call.param("sign"))
                && user != null && user.get("password").getAsString().equals(call.param("password"));
        info.addProperty("success", ok);
        info.addProperty("statusCode", ok ? 0 : 1);
        if (ok) {
            info.addProperty("siamtgt", "TGT-" + UUID.randomUUID());
        }
        return info;
    }
}
