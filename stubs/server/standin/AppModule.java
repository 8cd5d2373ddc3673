/*
 * Stand-in for the app server (MAM API, under /mam-api/ on app.example and portal.example): password
 * and secret-key logins for the users of the data file, the links under the login form, the
 * start-page advert and the latest app version (the app store's widgets: WebModule), and the file store that serves the
 * advert's media and the version's APK (files/ID). The admin routes are the console's side: publish a
 * version or an advert, upload a file. Sessions live in memory:
 * a login hands out an access token (sent back in the "accessToken" header) and a secret key (for
 * user/autologin); a request with a token this server did not hand out gets code 60004. A logout drops the
 * token it is sent with.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppModule implements StandIn.Module {
    static final String BASE = "/mam-api/";
    /** The key the app signs its login forms with (MapSDK.sign). */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Map<String, String> SECRET_KEYS = new ConcurrentHashMap<>();

    private StandIn standIn;

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(BASE + "user/pwdlogin", this::pwdLogin);
        standIn.route(BASE + "user/autologin", this::autoLogin);
        standIn.route(BASE + "user/logout", call -> {
            String token = call.header("accessToken");
            if (token != null) {
                TOKENS.remove(token);
            }
            return ok(JsonNull.INSTANCE);
        });
        standIn.route(BASE + "app/getLoginHref", call -> ok(app().get("loginHrefs")));
        standIn.route(BASE + "app/advert/startpage", call -> uid(call) == null ? expired() : ok(app().get("startPage")));
        standIn.route(BASE + "app/checkupdate", call -> checkUpdate());
        standIn.route(BASE + "admin/version", call -> publish("latestVersion", call));
        standIn.route(BASE + "admin/advert/startpage", call -> publish("startPage", call));
        standIn.route(BASE + "admin/files", this::upload);
        standIn.route(BASE + "files/*", call -> {
            byte[] file = files.get(call.path.substring((BASE + "files/").length()));
            if (file == null) {
                throw new StandIn.Status(404, "no such file");
            }
            return file;
        });
    }

    /** Replaces an entry of the app's data with the JSON posted: what the app is told from then on. */
    private Object publish(String key, StandIn.Call call) {
        app().add(key, call.json());
        return ok(app().get(key));
    }

    /** Keeps the posted bytes under a new id, at files/<id> (the name's extension kept). */
    private Object upload(StandIn.Call call) {
        String name = call.param("name");
        String id = UUID.randomUUID() + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(id, call.body);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok(data);
    }

    /** A session for the user: its access token and secret key, both known to this server from now on. */
    public static JsonObject session(String uid) {
        JsonObject session = new JsonObject();
        String token = UUID.randomUUID().toString();
        String secretKey = UUID.randomUUID().toString();
        TOKENS.put(token, uid);
        SECRET_KEYS.put(secretKey, uid);
        session.addProperty("accessToken", token);
        session.addProperty("secretKey", secretKey);
        return session;
    }

    private Object pwdLogin(StandIn.Call call) throws Exception {
        if (!signed(call)) {
            return fail(40001, "Bad signature");
        }
        JsonObject user = user(call.param("username"));
        String password = decrypt(call.param("appKey"), call.param("password"));
        if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
            return fail(20001, "Wrong user name or password");
        }
        return ok(login(user));
    }

    private Object autoLogin(StandIn.Call call) throws Exception {
        if (!signed(call)) {
            return fail(40001, "Bad signature");
        }
        String uid = SECRET_KEYS.remove(String.valueOf(call.param("secretKey")));
        return uid == null ? fail(70008, "Secret key expired") : ok(login(user(uid)));
    }

    private JsonObject login(JsonObject user) {
        JsonObject data = session(user.get("uid").getAsString());
        data.add("userInfo", userInfo(user));
        JsonObject privileges = new JsonObject();
        privileges.add("roles", user.has("roles") ? user.get("roles") : new JsonArray());
        data.add("privileges", privileges);
        return data;
    }

    private JsonObject userInfo(JsonObject user) {
        JsonObject info = new JsonObject();
        info.addProperty("uid", user.get("uid").getAsString());
        info.addProperty("username", user.get("uid").getAsString());
        info.addProperty("name", user.get("name").getAsString());
        info.addProperty("mobile", user.get("mobile").getAsString());
        info.addProperty("email", user.get("email").getAsString());
        JsonObject dept = department(user.get("dept").getAsString());
        info.addProperty("deptName", dept.get("name").getAsString());
        String full = dept.get("name").getAsString();
        for (JsonElement parent = dept.get("parent"); !parent.isJsonNull(); parent = dept.get("parent")) {
            dept = department(parent.getAsString());
            full = dept.get("name").getAsString() + "/" + full;
        }
        info.addProperty("fullDeptName", full);
        return info;
    }

    private Object checkUpdate() {
        JsonObject data = new JsonObject();
        data.add("latestVersion", app().get("latestVersion"));
        return ok(data);
    }

    private JsonObject app() {
        return standIn.data.getAsJsonObject("app");
    }

    private JsonObject user(String uid) {
        for (JsonElement user : standIn.data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject department(String id) {
        for (JsonElement dept : standIn.data.getAsJsonArray("departments")) {
            if (dept.getAsJsonObject().get("id").getAsString().equals(id)) {
                return dept.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no department " + id);
    }

    static String uid(StandIn.Call call) {
        String token = call.header("accessToken");
        return token == null ? null : TOKENS.get(token);
    }

    /** The form's sign: MD5 of its non-empty fields in name order, then the sign key. */
    private static boolean signed(StandIn.Call call) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(call.params).entrySet()) {
            if (!field.getKey().equals("sign") && !field.getValue().isEmpty()) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(SIGN_KEY);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equalsIgnoreCase(call.param("sign"));
    }

    /** The password as the app sends it: DES/CBC with the app key's first 8 bytes as key and IV, in Base64. */
    private static String decrypt(String appKey, String text) {
        try {
            byte[] key = Arrays.copyOf(appKey.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("data", data);
        return result;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    static JsonObject expired() {
        return fail(60004, "Access token expired");
    }
}
