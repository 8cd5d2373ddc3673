/*
 * Stand-in for the app server's web module side (MAM API under /mam-api/): the app store's modules
 * with each user's favourites (at first the user's "modules" in the data file) and their order
 * (app/widgets, custom/favorite/add|remove|sort), the
 * apps tab's banner (app/advert/homepage), a module's to-do count (its taskCountUrl), the module
 * bundles as zips of the files the data file gives them (mapservice/files/down/ID, their size in the
 * store's list; a file of one at .../ID/NAME), and the privacy agreement (user/privacy/checkAgree|setAgree,
 * on mam-server.example).
 * State lives in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebModule implements StandIn.Module {
    private static final String BASE = AppModule.BASE;

    /** Per user: the modules added to the apps tab, and the tab's order (identifiers). */
    private final Map<String, List<String>> favorites = new ConcurrentHashMap<>();
    private final Map<String, List<String>> orders = new ConcurrentHashMap<>();
    /** Per user: the privacy version agreed to, or "" once disagreed. */
    private final Map<String, String> agreed = new ConcurrentHashMap<>();

    private StandIn standIn;

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(BASE + "app/widgets", call -> signedIn(call, this::widgets));
        standIn.route(BASE + "app/advert/homepage", call -> signedIn(call, uid -> AppModule.ok(app().get("homePage"))));
        standIn.route(BASE + "custom/favorite/add", call -> signedIn(call, uid -> {
            List<String> mine = mine(uid);
            for (String id : modules(call)) {
                if (!mine.contains(id)) {
                    mine.add(id);
                }
            }
            return AppModule.ok(null);
        }));
        standIn.route(BASE + "custom/favorite/remove", call -> signedIn(call, uid -> {
            mine(uid).removeAll(modules(call));
            return AppModule.ok(null);
        }));
        standIn.route(BASE + "custom/favorite/sort", call -> signedIn(call, uid -> {
            orders.put(uid, new ArrayList<>(modules(call)));
            return AppModule.ok(null);
        }));
        standIn.route(BASE + "todo/count", call -> signedIn(call, uid -> {
            JsonObject count = new JsonObject();
            count.add("count", app().getAsJsonObject("todoCounts").get(uid));
            return AppModule.ok(count);
        }));
        standIn.route(BASE + "mapservice/files/down/*", call -> bundle(call.path.substring((BASE + "mapservice/files/down/").length())));
        standIn.route(BASE + "user/privacy/checkAgree", call -> signedIn(call, uid -> agreement(uid)));
        standIn.route(BASE + "user/privacy/setAgree", call -> signedIn(call, uid -> {
            agreed.put(uid, Boolean.parseBoolean(call.param("agree")) ? call.param("privacyVersion") : "");
            return agreement(uid);
        }));
    }

    private interface UserHandler {
        Object handle(String uid) throws Exception;
    }

    private static Object signedIn(StandIn.Call call, UserHandler handler) throws Exception {
        String uid = AppModule.uid(call);
        return uid == null ? AppModule.expired() : handler.handle(uid);
    }

    /**
     * The store's categories; a module is fixed (1), on the user's tab (2) or not (3), in the tab's order, with its
     * bundle's size in KB.
     */
    private Object widgets(String uid) throws IOException {
        List<String> mine = mine(uid);
        List<String> order = list(orders, uid);
        JsonArray categories = new JsonArray();
        for (JsonElement c : app().getAsJsonArray("widgets")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            for (JsonElement m : category.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject();
                String id = module.get("identifier").getAsString();
                if (module.get("displayType").getAsInt() != 1) {
                    module.addProperty("displayType", mine.contains(id) ? 2 : 3);
                }
                if (order.contains(id)) {
                    module.addProperty("seq", order.size() - order.indexOf(id));
                }
                if (module.has("bundle")) {
                    module.addProperty("size", (zip(app().getAsJsonObject("bundles").getAsJsonObject(module.get("bundle").getAsString())).length + 1023) / 1024);
                }
            }
            categories.add(category);
        }
        JsonObject data = new JsonObject();
        data.add("categories", categories);
        return AppModule.ok(data);
    }

    private Object agreement(String uid) {
        JsonObject result = new JsonObject();
        String version = agreed.get(uid);
        result.addProperty("agree", String.valueOf(version != null && !version.isEmpty()));
        result.addProperty("privacyVersion", version);
        return AppModule.ok(result);
    }

    /** A module's bundle: a zip of the files the data file lists under its id; ID/NAME: one of them, as its page links it. */
    private Object bundle(String id) throws Exception {
        String[] name = id.split("/", 2);
        JsonObject files = app().getAsJsonObject("bundles").getAsJsonObject(name[0]);
        if (files == null || name.length == 2 && !files.has(name[1])) {
            return "no such file: " + id;
        }
        if (name.length == 2) {
            return files.get(name[1]).getAsString().getBytes(StandardCharsets.UTF_8);
        }
        return zip(files);
    }

    private static byte[] zip(JsonObject files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The form's repeated "modules" fields. */
    private static List<String> modules(StandIn.Call call) throws Exception {
        List<String> ids = new ArrayList<>();
        for (String pair : call.text().split("&")) {
            if (pair.startsWith("modules=")) {
                ids.add(URLDecoder.decode(pair.substring("modules=".length()), "UTF-8"));
            }
        }
        return ids;
    }

    /** The modules the user added to the apps tab; at first the "modules" the data file gives the user. */
    private List<String> mine(String uid) {
        return favorites.computeIfAbsent(uid, key -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement user : standIn.data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (u.get("uid").getAsString().equals(uid) && u.has("modules")) {
                    u.getAsJsonArray("modules").forEach(id -> ids.add(id.getAsString()));
                }
            }
            return ids;
        });
    }

    private static List<String> list(Map<String, List<String>> lists, String uid) {
        return lists.computeIfAbsent(uid, key -> new ArrayList<>());
    }

    private JsonObject app() {
        return standIn.data.getAsJsonObject("app");
    }
}
