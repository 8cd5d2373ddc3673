/*
 * Stand-in for the mail gateway the app's Exchange store talks to (JSON over HTTP): "POST token" signs a user
 * of the data file in with a password grant and answers a bearer token; "POST API/Email/..." reads and changes
 * that user's mailbox (folder tree, messages, attachments); sending puts the mail in the sender's Sent Items and
 * in the Inbox of each recipient who has a mailbox here. Also answers the app server's mail configuration
 * (sysconfig/getEmailConfig). Mailboxes are seeded from the data file's mailFolders and mailMessages.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps every mailbox, message and attachment in memory, filled from the data file in register, so
 * unlike a real mail store no change outlives the process; the token table alone is static state,
 * shared by every instance and emptied by expireTokens.
 */
public class MailModule implements StandIn.Module {
    static final long TOKEN_LIFETIME_MS = 3600_000L;

    private static final Map<String, Object[]> tokens = new LinkedHashMap<>(); // token -> {uid, expiry}
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Map<String, byte[]> attachments = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private JsonArray users;

    /** Makes every issued token invalid, as when they run out; the next call with one gets 401. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    static class Folder {
        String id, parent, name;
    }

    static class Msg {
        String id, folder, subject, from, to, cc, bcc, body;
        long time;
        int read, flag;
        List<String[]> atts = new ArrayList<>(); // {attachment id, name}
    }

    static class Box {
        String root;
        final List<Folder> folders = new ArrayList<>();
        final Map<String, Msg> msgs = new LinkedHashMap<>();

        Folder named(String name) {
            for (Folder f : folders) {
                if (f.name.equalsIgnoreCase(name)) {
                    return f;
                }
            }
            return null;
        }
    }

    @Override
    public void register(StandIn standIn) {
        users = standIn.data.getAsJsonArray("users");
        for (JsonElement u : users) {
            String uid = u.getAsJsonObject().get("uid").getAsString();
            Box box = new Box();
            box.root = uid + "-root";
            for (JsonElement path : standIn.data.getAsJsonArray("mailFolders")) {
                String[] names = path.getAsString().split("/");
                Folder f = new Folder();
                f.id = uid + "-f" + ids.incrementAndGet();
                f.name = names[names.length - 1];
                f.parent = names.length == 1 ? box.root : box.named(names[names.length - 2]).id;
                box.folders.add(f);
            }
            boxes.put(uid, box);
        }
        for (JsonElement e : standIn.data.getAsJsonArray("mailMessages")) {
            seed(e.getAsJsonObject());
        }
        JsonObject config = standIn.data.getAsJsonObject("mailConfig");
        StandIn.Handler configHandler = call -> {
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("msg", "ok");
            result.add("data", config);
            return result;
        };
        standIn.route("/sysconfig/getEmailConfig", configHandler);
        standIn.route("/mam-api/sysconfig/getEmailConfig", configHandler);
        standIn.route("/token", this::token);
        standIn.route("/API/Email/*", this::api);
    }

    private void seed(JsonObject m) {
        Msg msg = new Msg();
        msg.subject = m.get("subject").getAsString();
        msg.body = m.get("body").getAsString();
        msg.from = email(m.get("from").getAsString());
        msg.to = emails(m.getAsJsonArray("to"));
        msg.cc = m.has("cc") ? emails(m.getAsJsonArray("cc")) : null;
        msg.time = (System.currentTimeMillis() - m.get("hoursAgo").getAsLong() * 3600_000L) / 1000 * 1000;
        if (m.has("attachments")) {
            for (JsonElement a : m.getAsJsonArray("attachments")) {
                JsonObject att = a.getAsJsonObject();
                msg.atts.add(storeAttachment(att.get("name").getAsString(), att.get("text").getAsString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        String folder = m.has("folder") ? m.get("folder").getAsString() : "Inbox";
        for (JsonElement to : m.getAsJsonArray("to")) {
            Box box = boxes.get(to.getAsString());
            String[] path = folder.split("/");
            put(box, copy(msg), box.named(path[path.length - 1]));
        }
    }

    private String[] storeAttachment(String name, byte[] content) {
        String id = "a" + ids.incrementAndGet();
        attachments.put(id, content);
        return new String[]{id, name};
    }

    private String email(String uid) {
        for (JsonElement u : users) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject().get("email").getAsString();
            }
        }
        throw new IllegalArgumentException("no user " + uid);
    }

    private String emails(JsonArray uids) {
        List<String> list = new ArrayList<>();
        for (JsonElement uid : uids) {
            list.add(email(uid.getAsString()));
        }
        return String.join(",", list);
    }

    private Box boxOfEmail(String address) {
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(address.trim())) {
                return boxes.get(user.get("uid").getAsString());
            }
        }
        return null;
    }

    private static Msg copy(Msg m) {
        Msg c = new Msg();
        c.subject = m.subject;
        c.from = m.from;
        c.to = m.to;
        c.cc = m.cc;
        c.bcc = m.bcc;
        c.body = m.body;
        c.time = m.time;
        c.atts.addAll(m.atts);
        return c;
    }

    private void put(Box box, Msg msg, Folder folder) {
        msg.id = "m" + ids.incrementAndGet();
        msg.folder = folder.id;
        box.msgs.put(msg.id, msg);
    }

    private Object token(StandIn.Call call) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : call.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            String name = form.get("username");
            boolean named = user.get("uid").getAsString().equals(name) || user.get("email").getAsString().equalsIgnoreCase(String.valueOf(name));
            // Only the password grant is handled: any other grant_type gets invalid_grant here,
            // whereas OAuth 2.0 names unsupported_grant_type for a grant type the server does not
            // support.
            if ("password".equals(form.get("grant_type")) && named && user.get("password").getAsString().equals(form.get("password"))) {
                String token = UUID.randomUUID().toString();
                synchronized (MailModule.class) {
                    tokens.put(token, new Object[]{user.get("uid").getAsString(), System.currentTimeMillis() + TOKEN_LIFETIME_MS});
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", token);
                answer.addProperty("token_type", "bearer");
                answer.addProperty("expires_in", TOKEN_LIFETIME_MS / 1000);
                return answer;
            }
        }
        return reply(400, "{\"error\":\"invalid_grant\"}");
    }

    private static Object reply(int status, String json) {
        throw new StandIn.Status(status, com.google.gson.JsonParser.parseString(json));
    }

    private String user(StandIn.Call call) {
        String auth = call.header("Authorization");
        Object[] entry = null;
        // The scheme must be written exactly as Bearer followed by one space; HTTP treats
        // authentication scheme names as case-insensitive, so a header beginning with bearer in
        // lower case gets 401 here where a standard server would accept it.
        if (auth != null && auth.startsWith("Bearer ")) {
            synchronized (MailModule.class) {
                entry = tokens.get(auth.substring(7));
            }
        }
        if (entry == null || (Long) entry[1] < System.currentTimeMillis()) {
            reply(401, "{\"message\":\"Authorization has been denied for this request.\"}");
        }
        return (String) entry[0];
    }

    private synchronized Object api(StandIn.Call call) throws Exception {
        Box box = boxes.get(user(call));
        String op = call.path.substring("/API/Email/".length());
        if (op.startsWith("attachment/")) {
            byte[] content = attachments.get(op.substring("attachment/".length()));
            return content != null ? content : reply(404, "{}");
        }
        JsonObject req = call.body.length == 0 ? new JsonObject() : call.json();
        switch (op) {
            case "getFolderTree": {
                String parent = str(req, "parentFolderId");
                JsonArray list = new JsonArray();
                for (Folder f : box.folders) {
                    if (f.parent.equals(parent == null ? box.root : parent)) {
                        list.add(folderJson(box, f));
                    }
                }
                return list;
            }
            case "getFolder": {
                JsonObject json = new JsonObject();
                int total = 0, unread = 0;
                for (Msg m : box.msgs.values()) {
                    if (m.folder.equals(str(req, "folderId"))) {
                        total++;
                        unread += 1 - m.read;
                    }
                }
                json.addProperty("totalCount", total);
                json.addProperty("unreadCount", unread);
                return json;
            }
            case "searchMessage":
                return search(box, req);
            case "getMessage": {
                Msg m = box.msgs.get(str(req, "itemId"));
                return m == null ? reply(404, "{}") : messageJson(m, true);
            }
            case "setReadMarks":
            case "setFlags":
                for (Msg m : messages(box, req)) {
                    if (op.equals("setReadMarks")) {
                        m.read = req.get("isRead").getAsInt();
                    } else {
                        m.flag = req.get("flag").getAsInt();
                    }
                }
                return ok();
            case "deleteMessages":
                for (Msg m : messages(box, req)) {
                    if (m.folder.equals(box.named("Trash").id)) {
                        box.msgs.remove(m.id);
                    } else {
                        m.folder = box.named("Trash").id;
                    }
                }
                return ok();
            case "moveMessages":
            case "copyMessages": {
                String target = str(req, "folderId");
                for (Msg m : messages(box, req)) {
                    if (target == null) {
                        continue;
                    }
                    if (op.equals("moveMessages")) {
                        m.folder = target;
                    } else {
                        Msg c = copy(m);
                        c.read = m.read;
                        c.flag = m.flag;
                        put(box, c, folderById(box, target));
                    }
                }
                return ok();
            }
            case "sendMail":
            case "saveMail": {
                Msg m = new Msg();
                m.subject = str(req, "subject");
                m.body = str(req, "body");
                m.to = list(str(req, "toRecipients"));
                m.cc = list(str(req, "ccRecipients"));
                m.bcc = list(str(req, "bccRecipients"));
                if (req.has("attachments") && req.get("attachments").isJsonArray()) {
                    for (JsonElement a : req.getAsJsonArray("attachments")) {
                        JsonObject att = a.getAsJsonObject();
                        byte[] content = Base64.getMimeDecoder().decode(str(att, "content"));
                        m.atts.add(storeAttachment(str(att, "name"), content));
                    }
                }
                if (op.equals("saveMail")) {
                    m.from = email(ownerOf(box));
                    m.time = now();
                    m.read = 1;
                    put(box, m, box.named("Drafts"));
                } else {
                    deliver(box, m);
                }
                return ok();
            }
            case "replyMail":
            case "forwardMail": {
                Msg original = box.msgs.get(str(req, "itemId"));
                if (original == null) {
                    return reply(404, "{}");
                }
                String me = email(ownerOf(box));
                Msg m = new Msg();
                m.body = str(req, "body") + "<hr><p>From: " + original.from + "<br>Subject: " + original.subject + "</p>" + original.body;
                if (op.equals("replyMail")) {
                    m.subject = "RE: " + original.subject;
                    List<String> to = new ArrayList<>();
                    to.add(original.from);
                    if (req.get("replyAll").getAsInt() == 1) {
                        for (String a : (original.to + "," + (original.cc == null ? "" : original.cc)).split(",")) {
                            if (!a.isEmpty() && !a.equalsIgnoreCase(me) && !to.contains(a)) {
                                to.add(a);
                            }
                        }
                    }
                    m.to = String.join(",", to);
                } else {
                    m.subject = "FW: " + original.subject;
                    m.to = list(str(req, "toRecipients"));
                    m.cc = list(str(req, "ccRecipients"));
                    m.bcc = list(str(req, "bccRecipients"));
                    m.atts.addAll(original.atts);
                }
                deliver(box, m);
                return ok();
            }
            default:
                return reply(404, "{}");
        }
    }

    private void deliver(Box sender, Msg m) {
        m.from = email(ownerOf(sender));
        m.time = now();
        Msg sent = copy(m);
        sent.read = 1;
        put(sender, sent, sender.named("Sent Items"));
        List<Box> delivered = new ArrayList<>();
        // An address with no mailbox here is skipped with no bounce and no error to the sender,
        // whereas a real mail server would relay such mail onward or reject it.
        for (String address : (m.to + "," + (m.cc == null ? "" : m.cc) + "," + (m.bcc == null ? "" : m.bcc)).split(",")) {
            Box box = address.isEmpty() ? null : boxOfEmail(address);
            if (box != null && !delivered.contains(box)) {
                delivered.add(box);
                Msg in = copy(m);
                in.bcc = null;
                put(box, in, box.named("Inbox"));
            }
        }
    }

    private String ownerOf(Box box) {
        return box.root.substring(0, box.root.length() - "-root".length());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    private static String list(String recipients) {
        return recipients == null ? null : recipients.replace(';', ',');
    }

    private static Folder folderById(Box box, String id) {
        for (Folder f : box.folders) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        throw new IllegalArgumentException("no folder " + id);
    }

    private static List<Msg> messages(Box box, JsonObject req) {
        List<Msg> list = new ArrayList<>();
        if (req.has("itemIds")) {
            for (JsonElement id : req.getAsJsonArray("itemIds")) {
                Msg m = box.msgs.get(id.getAsString());
                if (m != null) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private JsonArray search(Box box, JsonObject req) throws Exception {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long start = req.has("start") ? local.parse(str(req, "start")).getTime() : 0;
        long end = req.has("end") ? local.parse(str(req, "end")).getTime() : Long.MAX_VALUE;
        List<Msg> found = new ArrayList<>();
        for (Msg m : box.msgs.values()) {
            boolean match = (str(req, "folderId") == null || m.folder.equals(str(req, "folderId")))
                    && m.time >= start && m.time <= end
                    && (!req.has("isRead") || m.read == req.get("isRead").getAsInt())
                    && (!req.has("flag") || m.flag == req.get("flag").getAsInt())
                    && contains(m.from, str(req, "sender")) && contains(m.to, str(req, "toRecipients"))
                    && contains(m.subject, str(req, "subject")) && contains(m.body, str(req, "body"));
            if (match) {
                found.add(m);
            }
        }
        found.sort((a, b) -> Long.compare(b.time, a.time));
        int offset = req.has("offset") ? req.get("offset").getAsInt() : 0;
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : found.size();
        JsonArray list = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + size; i++) {
            list.add(messageJson(found.get(i), false));
        }
        return list;
    }

    private static boolean contains(String field, String query) {
        return query == null || (field != null && field.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)));
    }

    private JsonObject folderJson(Box box, Folder f) {
        JsonObject json = new JsonObject();
        json.addProperty("folderId", f.id);
        json.addProperty("parentFolderId", f.parent);
        json.addProperty("displayName", f.name);
        int children = 0;
        for (Folder c : box.folders) {
            children += c.parent.equals(f.id) ? 1 : 0;
        }
        json.addProperty("childFolderCount", children);
        return json;
    }

    private JsonObject messageJson(Msg m, boolean withBody) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'GMT+00:00'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject json = new JsonObject();
        json.addProperty("itemId", m.id);
        json.addProperty("subject", m.subject);
        json.addProperty("sender", m.from);
        json.addProperty("toRecipients", m.to);
        json.addProperty("ccRecipients", m.cc);
        json.addProperty("bccRecipients", m.bcc);
        json.addProperty("dateTimeSent", utc.format(new java.util.Date(m.time)));
        json.addProperty("isRead", m.read);
        json.addProperty("flag", m.flag);
        if (withBody) {
            json.addProperty("body", m.body);
        }
        JsonArray atts = new JsonArray();
        for (String[] a : m.atts) {
            JsonObject att = new JsonObject();
            att.addProperty("name", a[1]);
            att.addProperty("size", attachments.get(a[0]).length);
            att.addProperty("link", "API/Email/attachment/" + a[0]);
            atts.add(att);
        }
        json.add("attachments", atts);
        return json;
    }

    private static String str(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("success", true);
        return json;
    }
}
