/*
 * Stand-in for the scan-login server (muc-api user/qrcode*, on app.example) and the SN server
 * (sn-api/checkSN); it also starts the SN device stand-in (SnDevice).
 * Scan login: a computer asks for a login code (qrcodeCreate: a uuid it shows as a QR code) and polls
 * qrcodeState; the phone that scanned it asks qrcodeRequest (a token for that code, with the phone
 * user's access token), then qrcodeLogin (the computer gets a session of the phone's user) or
 * qrcodeCancel.
 * SN check: the SNs the data file lists under "snCodes" are known; callbackStatus is "1" for a known SN
 * checked for the first time, "3" for one checked before, "2" once it was checked three times, "0" for
 * an unknown SN.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ScanModule implements StandIn.Module {
    static final String LOGIN = "/muc-api/api/user/";
    private static final int SN_CHECK_LIMIT = 3;

    private final Map<String, JsonObject> logins = new ConcurrentHashMap<>();
    private final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> snChecks = new ConcurrentHashMap<>();
    private StandIn standIn;

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(LOGIN + "qrcodeCreate", call -> create());
        standIn.route(LOGIN + "qrcodeState", call -> logins.containsKey(String.valueOf(call.param("uuid")))
                ? AppModule.ok(logins.get(call.param("uuid"))) : fail(10001, "No such login code"));
        standIn.route(LOGIN + "qrcodeRequest", this::request);
        standIn.route(LOGIN + "qrcodeLogin", call -> answer(call, "confirmed"));
        standIn.route(LOGIN + "qrcodeCancel", call -> answer(call, "cancelled"));
        standIn.route("/sn-api/checkSN", this::checkSn);
        try {
            standIn.onStop(SnDevice.start()::stop);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("SN device port " + SnDevice.PORT + " is taken", e);
        }
    }

    private Object create() {
        String uuid = UUID.randomUUID().toString();
        JsonObject login = new JsonObject();
        login.addProperty("uuid", uuid);
        login.addProperty("state", "waiting");
        logins.put(uuid, login);
        return AppModule.ok(login);
    }

    private Object request(StandIn.Call call) {
        JsonObject login = logins.get(String.valueOf(call.param("uuid")));
        if (AppModule.uid(call) == null) {
            return fail(60004, "Access token expired");
        }
        if (login == null || !"waiting".equals(login.get("state").getAsString())) {
            return fail(10001, "This login code has expired");
        }
        String token = UUID.randomUUID().toString();
        loginTokens.put(call.param("uuid"), token);
        login.addProperty("state", "scanned");
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return AppModule.ok(data);
    }

    private Object answer(StandIn.Call call, String state) {
        String uid = AppModule.uid(call);
        String uuid = String.valueOf(call.param("uuid"));
        JsonObject login = logins.get(uuid);
        if (uid == null) {
            return fail(60004, "Access token expired");
        }
        if (login == null || !"scanned".equals(login.get("state").getAsString())
                || !loginTokens.get(uuid).equals(call.param("token"))) {
            return fail(10001, "This login code has expired");
        }
        login.addProperty("state", state);
        if (state.equals("confirmed")) {
            login.addProperty("uid", uid);
            login.add("session", AppModule.session(uid));
        }
        return AppModule.ok(JsonNull.INSTANCE);
    }

    private Object checkSn(StandIn.Call call) {
        String sn = String.valueOf(call.param("sn"));
        String status = "0";
        for (JsonElement known : standIn.data.getAsJsonArray("snCodes")) {
            if (known.getAsString().equalsIgnoreCase(sn)) {
                int checks = snChecks.merge(sn.toUpperCase(), 1, Integer::sum) - 1;
                status = checks == 0 ? "1" : checks < SN_CHECK_LIMIT ? "3" : "2";
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("callbackStatus", status);
        return result;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }
}
