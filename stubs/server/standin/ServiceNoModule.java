/*
 * Stand-in for the service number server (base SNSDK.SN_HOST, which the start sets to BuildConfig.MC_MPM_API;
 * calls under api/mx/): the service numbers of the data file's "serviceNumbers", who follows which (seeded from each one's "followers", then changed by
 * follow and unfollow), their menus, welcome and automatic replies, keyword replies and past pushes (texts, pictures,
 * articles), the pictures these show (pictures/NAME, drawn here) and the article pages the app opens (its
 * SN_IMGTEXT_DETAIL_URL with the article's id: the article's title and text). The user is the one the app server
 * gave the accessToken to. The number's back office pushes a text (admin/push, sid and content): kept in its
 * history and sent over IM to each follower (type 7, sid "service_no_" + sid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceNoModule implements StandIn.Module {

    private static final String BASE = "/mpm-api/api/mx/";
    private static final int PAGE_SIZE = 10;
    private final Map<String, Set<Integer>> following = new ConcurrentHashMap<>();
    private final AtomicInteger nextPushId = new AtomicInteger(90000);
    private JsonArray numbers;

    @Override
    public void register(StandIn s) {
        numbers = s.data.getAsJsonArray("serviceNumbers");
        for (JsonElement e : numbers) {
            for (JsonElement uid : e.getAsJsonObject().getAsJsonArray("followers")) {
                followed(uid.getAsString()).add(sid(e.getAsJsonObject()));
            }
        }
        s.route(BASE + "get_user_subed_list", call -> ok(list(user(call), true, null)));
        s.route(BASE + "get_un_sub_sno_list", call -> ok(page(list(user(call), false, null), call.param("pageNum"), "hasNextPage", true)));
        s.route(BASE + "search_sno_by_keywords", call -> ok(list(user(call), null, call.param("keywords"))));
        s.route(BASE + "get_sno_detail_by_sid", call -> ok(info(number(call))));
        s.route(BASE + "sub_sno", call -> ok(followed(user(call)).add(sid(number(call)))));
        s.route(BASE + "cancel_sub", call -> ok(followed(user(call)).remove(sid(number(call)))));
        s.route(BASE + "get_menus_for_sno", call -> {
            JsonObject menu = new JsonObject();
            menu.add("menus", number(call).get("menus"));
            return ok(menu);
        });
        s.route(BASE + "get_welcome_or_sys_reply", call ->
                ok(text(number(call), "1".equals(call.param("replyType")) ? "welcome" : "autoReply")));
        s.route(BASE + "get_keywords_reply", call -> ok(reply(number(call), call.param("keywords"))));
        s.route(BASE + "get_sno_pushed_history_by_page", call ->
                ok(page(number(call).getAsJsonArray("pushes"), call.param("pageNum"), "lastPage", false)));
        s.route(BASE + "get_imgtext", call -> ok(imgText(Integer.parseInt(call.param("id")))));
        s.route("/servicenopages/index.html", call -> {
            call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return page(Integer.parseInt(call.param("id")));
        });
        s.route("/mpm-api/pictures/*", call -> ChatModule.picture(call.path.hashCode() % 100));
        s.route(BASE + "watermark", call -> ok("0"));
        s.route(BASE + "confirm_has_received", call -> ok(null));
        s.route("/mpm-api/admin/push", call -> ok(push(number(call), call.param("content"))));
    }

    private static JsonObject ok(Object data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.add("data", StandIn.GSON.toJsonTree(data));
        return result;
    }

    private static String user(StandIn.Call call) {
        String uid = call.param("accessToken") == null ? null : AppModule.TOKENS.get(call.param("accessToken"));
        if (uid == null) {
            throw new IllegalStateException("no user for this access token");
        }
        return uid;
    }

    private Set<Integer> followed(String uid) {
        return following.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static int sid(JsonObject number) {
        return number.get("sid").getAsInt();
    }

    private JsonObject number(StandIn.Call call) {
        for (JsonElement e : numbers) {
            if (String.valueOf(sid(e.getAsJsonObject())).equals(call.param("sid"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no service number " + call.param("sid"));
    }

    /** A number as the app stores it, without what only this server keeps. */
    private static JsonObject info(JsonObject number) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"sid", "id", "title", "icon", "summary"}) {
            info.add(key, number.get(key));
        }
        return info;
    }

    /** Numbers the user follows (or not, or either when null), whose title holds the keyword when one is given. */
    private JsonArray list(String uid, Boolean followedOnes, String keyword) {
        JsonArray list = new JsonArray();
        for (JsonElement e : numbers) {
            JsonObject n = e.getAsJsonObject();
            boolean match = followedOnes == null || followedOnes == followed(uid).contains(sid(n));
            if (match && (keyword == null || n.get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT)))) {
                list.add(info(n));
            }
        }
        return list;
    }

    private static JsonObject page(JsonArray all, String pageNum, String flag, boolean more) {
        int from = (Integer.parseInt(pageNum) - 1) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + PAGE_SIZE, all.size()); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        boolean last = from + PAGE_SIZE >= all.size();
        page.addProperty(flag, more != last);
        return page;
    }

    private static String text(JsonObject number, String key) {
        return number.has(key) ? number.get(key).getAsString() : "";
    }

    /** The keyword's reply, or the number's automatic reply, as a new text push (no articles). */
    private JsonObject reply(JsonObject number, String keyword) {
        JsonObject keywords = number.getAsJsonObject("keywords");
        String content = keywords.has(keyword) ? keywords.get(keyword).getAsString() : text(number, "autoReply");
        JsonObject push = new JsonObject();
        push.addProperty("pushId", nextPushId.incrementAndGet());
        push.addProperty("pushType", "text");
        push.addProperty("content", content);
        push.addProperty("pushTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        push.add("msgList", new JsonArray());
        return push;
    }

    /** A text push to the number's followers over IM, newest first in its history. */
    private JsonObject push(JsonObject number, String content) {
        JsonObject push = reply(number, null);
        push.addProperty("content", content);
        JsonArray pushes = new JsonArray();
        pushes.add(push);
        pushes.addAll(number.getAsJsonArray("pushes"));
        number.add("pushes", pushes);
        JsonObject body = new JsonObject();
        body.addProperty("msgType", "text");
        body.add("pushId", push.get("pushId"));
        body.add("sid", number.get("sid"));
        body.addProperty("data", push.toString());
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Set<Integer>> user : following.entrySet()) {
            if (user.getValue().contains(sid(number))) {
                JsonObject msg = new JsonObject();
                msg.addProperty("sId", "service_no_" + sid(number));
                msg.addProperty("fId", "service_no_" + sid(number));
                msg.addProperty("fName", text(number, "title"));
                msg.addProperty("toId", user.getKey());
                msg.addProperty("type", 7);
                msg.addProperty("body", body.toString());
                msg.addProperty("mid", "sn" + push.get("pushId").getAsInt() + "-" + user.getKey());
                msg.addProperty("timestamp", now / 1000);
                msg.addProperty("timestamp_u", String.format("%06d", (now % 1000) * 1000));
                ImModule.im.deliver(user.getKey(), msg, true);
            }
        }
        return push;
    }

    /** The articles of the push that holds the article with this msgId. */
    private JsonArray imgText(int msgId) {
        for (JsonElement n : numbers) {
            for (JsonElement p : n.getAsJsonObject().getAsJsonArray("pushes")) {
                JsonArray msgs = p.getAsJsonObject().getAsJsonArray("msgList");
                for (JsonElement m : msgs == null ? new JsonArray() : msgs) {
                    if (m.getAsJsonObject().get("msgId").getAsInt() == msgId) {
                        return msgs;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no article " + msgId);
    }

    /** The article's page: its title and its text. */
    private String page(int msgId) {
        JsonObject article = null;
        for (JsonElement m : imgText(msgId)) {
            article = m.getAsJsonObject().get("msgId").getAsInt() == msgId ? m.getAsJsonObject() : article;
        }
        return "<html><head><title>" + text(article, "title") + "</title></head><body><h1>" + text(article, "title")
                + "</h1><p>" + text(article, "content") + "</p></body></html>";
    }
}
