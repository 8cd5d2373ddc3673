/*
 * Stand-in for the IM server (the app's IM socket, BuildConfig C_IM_HOST:C_IM_PORT): logs users of the
 * stand-in's data file in, kicks an older login of the same user, relays messages and notices to the
 * other side (offline ones at the next login, until their tids are receipted), answers heartbeats, keeps
 * each user's settings (setCache), handing them back at login when the phone's copy is older, and
 * keeps teams with their members, managers, bulletins and share files, pushing each change to the
 * members as the type-2 notice the SDK's ResponseHandler reads. State lives in memory while it runs.
 */
package standin.im;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.model.AuthInfo;
import com.branoro.im.sdk.type.MessageType.SubType;
import com.branoro.im.sdk.type.TransmissionType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.util.AttributeKey;
import standin.StandIn;

public class ImServer extends SimpleChannelInboundHandler<ByteBuf> {
    private static final AttributeKey<String> USER = AttributeKey.valueOf("im.user");
    public static final int HEARTBEAT_SECONDS = 30;

    private final JsonObject data;
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    /** Per user: tid -> message not yet receipted, sent again as offMsg at each login. */
    private final Map<String, Map<String, JsonObject>> pending = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> messages = new ConcurrentHashMap<>();
    private final Map<String, String> tokenPwds = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> caches = new ConcurrentHashMap<>();
    final Teams teams = new Teams(this);
    private final AtomicInteger ids = new AtomicInteger(1000);

    public ImServer(JsonObject data) {
        this.data = data;
    }

    @Override
    public boolean isSharable() {
        return true;
    }

    /** The pipeline's IdleStateHandler says when nothing was written for a while: then the server asks for a heartbeat. */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
        if (evt instanceof IdleStateEvent) {
            write(ctx.channel(), Frames.frame(TransmissionType.HEARTBEAT_REQ, new byte[0]));
        }
    }

    /** Closes every logged-in connection. */
    public void closeAll() {
        online.values().forEach(Channel::close);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        String user = ctx.channel().attr(USER).get();
        if (user != null) {
            online.remove(user, ctx.channel());
        }
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        byte[] frame = new byte[in.readableBytes()];
        in.readBytes(frame);
        switch (TransmissionType.valueOf(frame[0])) {
            case HEARTBEAT_REQ:
                write(ctx.channel(), Frames.frame(TransmissionType.HEARTBEAT_RSP, new byte[0]));
                break;
            case NEGOTIATE_REQ:
                write(ctx.channel(), Frames.frame(TransmissionType.NEGOTIATE_RSP, new byte[]{0x2A}));
                break;
            case JSON_ENCRYPT:
                handle(ctx.channel(), JsonParser.parseString(Frames.decrypt(Frames.payload(frame))).getAsJsonObject());
                break;
            default:
                break;
        }
    }

    private static void write(Channel channel, byte[] frame) {
        channel.writeAndFlush(channel.alloc().buffer().writeBytes(frame));
    }

    private void handle(Channel channel, JsonObject request) throws Exception {
        String sid = request.get("sid").getAsString();
        String cid = request.get("cid").getAsString();
        int sq = request.has("sq") ? request.get("sq").getAsInt() : 0;
        JsonObject in = request.has("data") && request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        String user = channel.attr(USER).get();
        if (user == null && !"login".equals(cid)) {
            reply(channel, sid, cid, sq, null, error("12401", "not logged in"));
            return;
        }
        JsonElement out;
        switch (cid) {
            case "login":
                login(channel, sid, sq, in.getAsJsonObject("login"));
                return;
            case "syncDone":
                reply(channel, sid, cid, sq, new JsonObject(), null);
                // The phone's settings copy is older than the one kept here: it gets this one.
                JsonObject cache = caches.get(user);
                if (cache != null && cache.get("timestamp").getAsLong() > (in.has("setCacheTimestamp") ? in.get("setCacheTimestamp").getAsLong() : 0)) {
                    write(channel, Frames.frame(TransmissionType.JSON_ENCRYPT, Frames.encrypt(push("user", "setCache", cache).toString())));
                }
                sendOffline(user);
                return;
            case "sendMsg":
                out = sendMsg(user, in.getAsJsonObject("msg"));
                break;
            case "msg":
                receipt(user, in.getAsJsonArray("tids"));
                return;
            case "setCache":
                in.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
                caches.put(user, in);
                out = in;
                break;
            case "refreshOnlineStatus":
                out = onlineStatus(in.getAsJsonArray("users"));
                break;
            default:
                if ("team".equals(sid)) {
                    try {
                        out = teams.handle(user, cid, in);
                    } catch (RuntimeException e) {
                        reply(channel, sid, cid, sq, null, error("404", String.valueOf(e.getMessage())));
                        return;
                    }
                } else {
                    reply(channel, sid, cid, sq, null, error("404", "unknown command " + sid + "/" + cid));
                    return;
                }
        }
        reply(channel, sid, cid, sq, out, null);
    }

    private static JsonObject error(String code, String msg) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("msg", msg);
        return err;
    }

    private void reply(Channel channel, String sid, String cid, int sq, JsonElement out, JsonObject err) throws Exception {
        JsonObject packet = new JsonObject();
        packet.addProperty("sid", sid);
        packet.addProperty("cid", cid);
        packet.addProperty("sq", sq);
        if (err != null) {
            packet.add("err", err);
        } else if (out != null) {
            packet.add("data", out);
        }
        write(channel, Frames.frame(TransmissionType.JSON_ENCRYPT, Frames.encrypt(packet.toString())));
    }

    private JsonObject userRecord(String uid) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equalsIgnoreCase(uid)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    String nameOf(String uid) {
        JsonObject u = userRecord(uid);
        return u == null ? uid : u.get("name").getAsString();
    }

    /** passwordType 0: the data file's password; 1: the tokenPwd this server gave at an earlier login. */
    private void login(Channel channel, String sid, int sq, JsonObject login) throws Exception {
        AuthInfo.LoginEntity entity = StandIn.GSON.fromJson(login, AuthInfo.LoginEntity.class);
        JsonObject u = entity.getAccount() == null ? null : userRecord(entity.getAccount());
        String uid = u == null ? null : u.get("uid").getAsString();
        boolean ok = u != null && (entity.getPasswordType() == 1 ? entity.getToken() != null && entity.getToken().equals(tokenPwds.get(uid))
                : u.get("password").getAsString().equals(entity.getToken()));
        if (!ok) {
            reply(channel, sid, "login", sq, null, error("12001", "Login failed, check the account and password (10001)"));
            return;
        }
        Channel older = online.put(uid, channel);
        channel.attr(USER).set(uid);
        if (older != null && older != channel) {
            JsonObject kicked = new JsonObject();
            kicked.addProperty("from", login.has("deviceName") ? login.get("deviceName").getAsString() : "");
            kicked.addProperty("reason", "same account login");
            older.attr(USER).set(null);
            older.writeAndFlush(older.alloc().buffer().writeBytes(Frames.frame(TransmissionType.JSON_ENCRYPT,
                    Frames.encrypt(push("auth", "kicked", kicked).toString())))).addListener(ChannelFutureListener.CLOSE);
        }
        String tokenPwd = tokenPwds.computeIfAbsent(uid, k -> UUID.randomUUID().toString());
        JsonObject extras = new JsonObject();
        extras.addProperty("tokenPwd", tokenPwd);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", uid);
        userInfo.addProperty("name", u.get("name").getAsString());
        userInfo.addProperty("email", u.get("email").getAsString());
        userInfo.addProperty("mobile", u.get("mobile").getAsString());
        userInfo.add("extras", extras);
        JsonObject loginRes = new JsonObject();
        // The app server's session for the user, so its REST calls go with this login's token.
        JsonObject session = standin.AppModule.session(uid);
        loginRes.add("accessToken", session.get("accessToken"));
        loginRes.add("secretKey", session.get("secretKey"));
        JsonObject privileges = new JsonObject();
        JsonObject access = data.getAsJsonObject("contactAccess");
        privileges.add("contact_access", access != null && access.has(uid) ? access.get(uid) : new JsonArray());
        privileges.add("roles", u.has("roles") ? u.get("roles") : new JsonArray());
        privileges.add("app_access", u.get("appAccess"));
        loginRes.add("privileges", privileges);
        loginRes.add("userInfo", userInfo);
        JsonObject out = new JsonObject();
        out.add("loginRes", loginRes);
        out.add("servers", servers());
        reply(channel, sid, "login", sq, out, null);
    }

    private static JsonObject servers() {
        JsonObject im = new JsonObject();
        im.addProperty("ip", BuildConfig.C_IM_HOST);
        im.addProperty("port", BuildConfig.C_IM_PORT);
        JsonArray ims = new JsonArray();
        ims.add(im);
        JsonObject file = new JsonObject();
        file.addProperty("ip", BuildConfig.C_FILE_HOST);
        file.addProperty("port", BuildConfig.C_FILE_PORT);
        JsonObject servers = new JsonObject();
        servers.add("im_server", ims);
        servers.add("file_server", file);
        return servers;
    }

    static JsonObject push(String sid, String cid, JsonObject data) {
        JsonObject packet = new JsonObject();
        packet.addProperty("sid", sid);
        packet.addProperty("cid", cid);
        packet.addProperty("sq", 0);
        packet.add("data", data);
        return packet;
    }

    private JsonObject sendMsg(String user, JsonObject msg) {
        long now = System.currentTimeMillis();
        msg.addProperty("fId", user);
        msg.addProperty("mid", "m" + ids.incrementAndGet() + "-" + UUID.randomUUID().toString().substring(0, 8));
        msg.addProperty("timestamp", now / 1000);
        msg.addProperty("timestamp_u", String.format("%06d", (now % 1000) * 1000));
        if (msg.has("msgLocalSeq") && msg.get("msgLocalSeq").getAsString().isEmpty()) {
            msg.remove("msgLocalSeq");
        }
        int type = msg.get("type").getAsInt();
        SubType subType = SubType.getSubType(type, msg.has("subType") ? msg.get("subType").getAsInt() : 0);
        if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ) {
            markRead(user, msg.getAsJsonObject("body"));
        } else if (subType == SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL) {
            recall(msg.getAsJsonObject("body"));
        }
        boolean keep = subType != SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING;
        if (keep) {
            messages.put(msg.get("mid").getAsString(), msg);
        }
        String scene = msg.has("scene") ? msg.get("scene").getAsString() : "p2p";
        String toId = msg.has("toId") ? msg.get("toId").getAsString() : "";
        if ("team_g".equals(scene)) {
            for (String member : teams.members(toId)) {
                if (!member.equals(user)) {
                    deliver(member, msg, keep);
                }
            }
        } else if (!toId.equals(user)) {
            deliver(toId, msg, keep);
        } else {
            // To the user's own other devices: none is online besides this one, so it waits for the next login.
            pending(user).put(UUID.randomUUID().toString(), msg);
        }
        JsonObject out = new JsonObject();
        out.add("msg", msg);
        return out;
    }

    private Map<String, JsonObject> pending(String user) {
        return pending.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** To an online user now; kept (unless ephemeral) until its tid is receipted. */
    public void deliver(String to, JsonObject msg, boolean keep) {
        String tid = UUID.randomUUID().toString();
        if (keep) {
            synchronized (pending) {
                pending(to).put(tid, msg);
            }
        }
        Channel channel = online.get(to);
        if (channel != null) {
            send(channel, "msg", Collections.singletonMap(tid, msg));
        }
    }

    private void send(Channel channel, String cid, Map<String, JsonObject> batch) {
        JsonArray msgs = new JsonArray();
        JsonArray tids = new JsonArray();
        for (Map.Entry<String, JsonObject> e : batch.entrySet()) {
            tids.add(e.getKey());
            msgs.add(e.getValue());
        }
        JsonObject body = new JsonObject();
        body.add("msgs", msgs);
        body.add("tids", tids);
        try {
            write(channel, Frames.frame(TransmissionType.JSON_ENCRYPT, Frames.encrypt(push("talk", cid, body).toString())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sendOffline(String user) {
        Map<String, JsonObject> batch;
        synchronized (pending) {
            batch = new LinkedHashMap<>(pending(user));
        }
        Channel channel = online.get(user);
        if (!batch.isEmpty() && channel != null) {
            send(channel, "offMsg", batch);
        }
    }

    private void receipt(String user, JsonArray tids) {
        if (tids != null) {
            synchronized (pending) {
                for (JsonElement tid : tids) {
                    pending(user).remove(tid.getAsString());
                }
            }
        }
    }

    private static List<String> mids(JsonObject body) {
        List<String> mids = new ArrayList<>();
        JsonElement element = body == null ? null : body.get("mids");
        if (element != null && element.isJsonPrimitive()) {
            element = JsonParser.parseString(element.getAsString());
        }
        if (element != null && element.isJsonArray()) {
            for (JsonElement mid : element.getAsJsonArray()) {
                mids.add(mid.getAsString());
            }
        }
        return mids;
    }

    private void markRead(String reader, JsonObject body) {
        for (String mid : mids(body)) {
            JsonObject msg = messages.get(mid);
            if (msg != null) {
                JsonArray readIds = msg.has("readIds") && msg.get("readIds").isJsonArray() ? msg.getAsJsonArray("readIds") : new JsonArray();
                readIds.add(reader);
                msg.add("readIds", readIds);
            }
        }
    }

    /** A recalled message is no longer handed out to those who have not got it yet. */
    private void recall(JsonObject body) {
        List<String> mids = mids(body);
        synchronized (pending) {
            for (Map<String, JsonObject> queue : pending.values()) {
                queue.values().removeIf(m -> m.has("mid") && mids.contains(m.get("mid").getAsString()));
            }
        }
        mids.forEach(messages::remove);
    }

    private JsonObject onlineStatus(JsonArray users) {
        JsonArray list = new JsonArray();
        if (users != null) {
            for (JsonElement u : users) {
                JsonObject status = new JsonObject();
                status.addProperty("user_id", u.getAsString());
                status.addProperty("mobile_online_status", online.containsKey(u.getAsString()) ? 1 : 0);
                status.addProperty("pc_online_status", 0);
                list.add(status);
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", list);
        return out;
    }

    /** A type-2 notice from the server to one member: sid is the team, body is what handlerNotice reads. */
    void notice(String to, String teamId, String fromUser, SubType subType, JsonElement body) {
        notice(to, teamId, "team_g", teamId, fromUser, subType, body);
    }

    /** A notice in the user's own group notice session ("team|user", p2p): applications to join and their answers. */
    void userNotice(String to, String fromUser, SubType subType, JsonElement body) {
        notice(to, "team" + com.branoro.connect.BuildConfig.APP_SID_DELIMITER + to, "p2p", to, fromUser, subType, body);
    }

    private void notice(String to, String sid, String scene, String toId, String fromUser, SubType subType, JsonElement body) {
        JsonObject msg = new JsonObject();
        long now = System.currentTimeMillis();
        msg.addProperty("sId", sid);
        msg.addProperty("scene", scene);
        msg.addProperty("fId", fromUser);
        msg.addProperty("fName", nameOf(fromUser));
        msg.addProperty("toId", toId);
        msg.addProperty("type", 2);
        msg.addProperty("subType", subType.getValue());
        msg.addProperty("body", body.isJsonPrimitive() ? body.getAsString() : body.toString());
        msg.addProperty("mid", "n" + ids.incrementAndGet());
        msg.addProperty("timestamp", now / 1000);
        msg.addProperty("timestamp_u", String.format("%06d", (now % 1000) * 1000));
        deliver(to, msg, true);
    }

    /** A team made elsewhere (the group REST call) by owner, as create_team makes it. */
    public JsonObject createTeam(String owner, JsonObject in) {
        return teams.handle(owner, "create_team", in).getAsJsonObject().getAsJsonObject("team");
    }

    /** The team's members (none for an unknown team). */
    public List<String> members(String teamId) {
        return teams.members(teamId);
    }

    /** The messages kept (every one sent but typing notices, until recalled). */
    public List<JsonObject> kept() {
        return new ArrayList<>(messages.values());
    }

    int nextId() {
        return ids.incrementAndGet();
    }
}
