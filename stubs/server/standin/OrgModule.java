/*
 * Stand-in for the organization, contacts and favourites server (under BuildConfig.MC_IMM_API, the
 * app's org server URL): the offline directory of org version 1 as zips of length-delimited protobuf
 * records (organization/orgs, organization/emps), the users' contact groups (starred contacts) and
 * remarks, extended profiles (signature, head photo), which card fields a viewer may see, and
 * favourites. The caller is the user of the access token (AppModule); state is kept in memory.
 */
package standin;

import com.branoro.connect.BuildConfig;
import com.branoro.model.pb.PbOrganizationDept;
import com.branoro.model.pb.PbOrganizationUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class OrgModule implements StandIn.Module {
    static final String BASE = URI.create(BuildConfig.MC_IMM_API).getPath();

    private final Map<String, String> signs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    private final Map<String, String> memos = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> favourites = new ConcurrentHashMap<>();
    private final AtomicInteger favouriteIds = new AtomicInteger();
    private StandIn standIn;

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(BASE + "organization/orgs", call -> zip(call, "orgs", depts()));
        standIn.route(BASE + "organization/emps", call -> zip(call, "emps", emps(call.param("appKey"))));
        standIn.route(BASE + "contacts/listContactsGroupByUid", call -> signedIn(call, uid -> ok(groups(uid, call.param("appKey")))));
        standIn.route(BASE + "contacts/add", call -> signedIn(call, uid -> star(uid, call.param("fUid"), true)));
        standIn.route(BASE + "contacts/remove", call -> signedIn(call, uid -> star(uid, call.param("fUid"), false)));
        standIn.route(BASE + "contacts/updateMemo", call -> signedIn(call, uid -> {
            memos.put(uid + "/" + call.param("fUid"), call.param("memo"));
            return ok(null);
        }));
        standIn.route(BASE + "emp/getExtInfoV2", call -> signedIn(call, uid -> ok(extInfo(call.param("uidToGet")))));
        standIn.route(BASE + "emp/updateSign", call -> signedIn(call, uid -> {
            signs.put(uid, call.param("sign"));
            return ok(StandIn.GSON.toJsonTree(call.param("sign")));
        }));
        standIn.route(BASE + "emp/uploadPhoto", call -> signedIn(call, uid -> {
            photos.put(uid, filePart(call));
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachment", photoUrl(uid));
            return ok(attachment);
        }));
        standIn.route(BASE + "emp/photo/*", call -> photos.get(call.path.substring(call.path.lastIndexOf('/') + 1)));
        standIn.route(BASE + "emp/checkUserDetailAccess", call -> signedIn(call, uid -> ok(detailAccess(uid, call.param("accessUid")))));
        standIn.route(BASE + "my/favorite/list", call -> signedIn(call, uid -> {
            JsonObject page = new JsonObject();
            page.add("list", StandIn.GSON.toJsonTree(favourites.getOrDefault(uid, new ArrayList<>())));
            return ok(page);
        }));
        standIn.route(BASE + "my/favorite/add", call -> signedIn(call, uid -> ok(addFavourite(uid, call.params))));
        standIn.route(BASE + "my/favorite/del", call -> signedIn(call, uid -> {
            List<String> ids = java.util.Arrays.asList(call.param("id").split(","));
            favourites.getOrDefault(uid, new ArrayList<>()).removeIf(f -> ids.contains(f.get("id").getAsString()));
            return ok(null);
        }));
    }

    private interface AsUser {
        Object answer(String uid) throws Exception;
    }

    /** The answer for the caller; a request without a known access token gets code 60004. */
    private static Object signedIn(StandIn.Call call, AsUser handler) throws Exception {
        String uid = AppModule.uid(call);
        return uid == null ? fail(60004, "Access token expired") : handler.answer(uid);
    }

    private static JsonObject ok(JsonElement data) {
        return AppModule.ok(data);
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    /** One zip entry of length-delimited records; the zip's MD5 goes in Content-MD5, which the app compares with its copy. */
    private static byte[] zip(StandIn.Call call, String name, List<? extends com.google.protobuf.MessageLite> records) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            for (com.google.protobuf.MessageLite record : records) {
                record.writeDelimitedTo(zip);
            }
            zip.closeEntry();
        }
        byte[] out = bytes.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(out)));
        call.exchange.getResponseHeaders().set("Content-MD5", md5);
        return out;
    }

    private List<PbOrganizationDept.Dept> depts() {
        List<PbOrganizationDept.Dept> list = new ArrayList<>();
        int index = 0;
        for (JsonElement e : standIn.data.getAsJsonArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            boolean root = d.get("parent").isJsonNull();
            PbOrganizationDept.Dept.Builder dept = PbOrganizationDept.Dept.newBuilder()
                    .setDepartmentNumber(d.get("id").getAsString())
                    .setDepartmentName(d.get("name").getAsString())
                    .setDisplayName(d.get("name").getAsString())
                    .setCode(d.get("code").getAsString())
                    .setDisplayId(String.valueOf(++index))
                    .setIsRoot(root ? "1" : "0")
                    .setEmpCount(usersUnder(d.get("code").getAsString()).size());
            if (!root) {
                JsonObject parent = department(d.get("parent").getAsString());
                dept.setParentId(parent.get("id").getAsString()).setParentName(parent.get("name").getAsString());
            }
            list.add(dept.build());
        }
        return list;
    }

    private List<PbOrganizationUser.User> emps(String appKey) {
        List<PbOrganizationUser.User> list = new ArrayList<>();
        int index = 0;
        for (JsonElement e : standIn.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject dept = department(u.get("dept").getAsString());
            list.add(PbOrganizationUser.User.newBuilder()
                    .setUid(u.get("uid").getAsString())
                    .setCn(u.get("name").getAsString())
                    .setEn(u.get("enName").getAsString())
                    .setPy(u.get("enName").getAsString().toLowerCase())
                    .setMail(u.get("email").getAsString())
                    .setMobile(u.get("mobile").getAsString())
                    .setPositionname(u.has("position") ? u.get("position").getAsString() : "")
                    .setDepartmentnumber(dept.get("id").getAsString())
                    .setDepartmentname(dept.get("name").getAsString())
                    .setCodeDept(dept.get("code").getAsString())
                    .setToAppKey(appKey == null ? "" : appKey)
                    .setDisplayId(++index)
                    .build());
        }
        return list;
    }

    private List<JsonObject> usersUnder(String code) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : standIn.data.getAsJsonArray("users")) {
            if (department(e.getAsJsonObject().get("dept").getAsString()).get("code").getAsString().startsWith(code)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject department(String id) {
        for (JsonElement e : standIn.data.getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no department " + id);
    }

    private JsonObject user(String uid) {
        for (JsonElement e : standIn.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's contact groups (from the data file, changed by contacts/add and remove) with their members. */
    private JsonArray groups(String uid, String appKey) {
        JsonArray out = new JsonArray();
        JsonObject all = standIn.data.getAsJsonObject("contactGroups");
        if (!all.has(uid)) {
            return out;
        }
        for (JsonElement e : all.getAsJsonArray(uid)) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.add("id", g.get("id"));
            group.add("name", g.get("name"));
            JsonArray members = new JsonArray();
            for (JsonElement m : g.getAsJsonArray("members")) {
                JsonObject member = new JsonObject();
                member.add("fUid", m);
                member.addProperty("appKey", appKey);
                member.add("groupId", g.get("id"));
                members.add(member);
            }
            group.add("contactUserMaps", members);
            out.add(group);
        }
        return out;
    }

    /** Adds fUid to the caller's first group (the starred contacts), or removes it from all of them. */
    private synchronized JsonObject star(String uid, String fUid, boolean add) {
        if (user(fUid) == null) {
            return fail(404, "No such user: " + fUid);
        }
        JsonObject all = standIn.data.getAsJsonObject("contactGroups");
        if (!all.has(uid)) {
            return fail(404, "No contact group");
        }
        JsonArray groups = all.getAsJsonArray(uid);
        for (JsonElement g : groups) {
            g.getAsJsonObject().getAsJsonArray("members").remove(StandIn.GSON.toJsonTree(fUid));
        }
        if (add) {
            groups.get(0).getAsJsonObject().getAsJsonArray("members").add(fUid);
        }
        return ok(null);
    }

    private JsonObject extInfo(String uid) {
        JsonObject info = new JsonObject();
        info.addProperty("sign", signs.getOrDefault(uid, ""));
        if (photos.containsKey(uid)) {
            info.addProperty("headPhoto", photoUrl(uid));
        }
        return info;
    }

    private static String photoUrl(String uid) {
        return BuildConfig.MC_IMM_API + "emp/photo/" + uid;
    }

    /** Colleagues of one department see each other's mobile, others don't; the other fields are open. */
    private JsonObject detailAccess(String viewer, String target) {
        JsonObject v = user(viewer);
        JsonObject t = user(target);
        boolean sameDept = v != null && t != null && v.get("dept").equals(t.get("dept"));
        JsonObject fields = new JsonObject();
        fields.addProperty("FD_Mobile", sameDept ? 1 : 0);
        fields.addProperty("FD_Account", 1);
        fields.addProperty("FD_Telephone", 1);
        fields.addProperty("FD_Email", 1);
        JsonObject info = new JsonObject();
        info.addProperty("accessUid", target);
        info.add("fieldAccess", fields);
        return info;
    }

    private JsonObject addFavourite(String uid, Map<String, String> params) {
        JsonObject favourite = new JsonObject();
        for (Map.Entry<String, String> p : params.entrySet()) {
            favourite.addProperty(p.getKey(), p.getValue());
        }
        favourite.addProperty("id", String.valueOf(favouriteIds.incrementAndGet()));
        favourite.addProperty("favoriteTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        favourites.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, favourite);
        return favourite;
    }

    /** The bytes of the multipart body's part that carries a file name. */
    private static byte[] filePart(StandIn.Call call) {
        String type = call.header("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(marker)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                String content = part.substring(headerEnd + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        throw new IllegalArgumentException("no file part");
    }
}
