/*
 * Stand-in for the lucky money server (BuildConfig.LM_URL) and for the wallet page that takes
 * payment for a packet. Packets and their shares are kept in memory: a packet is split into its
 * shares when packed, a user robs (claims) a share and then splits (opens) it. The wallet is a
 * billing service: it answers unpaid, unless a test has called walletPays(true); only a paid packet
 * can be robbed. The new wallet API (BuildConfig.WALLET_NEW_API, wallet/req) gives a user this wallet page.
 */
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LuckyMoneyModule implements StandIn.Module {
    private static final String PATH = "/luckymoney/";
    private static final long LIFE = 24 * 3600 * 1000L;
    private static volatile boolean walletPays;

    private final Map<Integer, Packet> packets = new LinkedHashMap<>();
    /** send record id -> rid */
    private final Map<Integer, Integer> sendRecords = new LinkedHashMap<>();
    private final Random random = new Random();
    private int lastRid;
    private String payUrl;

    /** Whether the wallet takes payments from now on; for tests only. */
    public static void walletPays(boolean pays) {
        walletPays = pays;
    }

    static class Packet {
        int rid;
        String sender;
        int type;
        String message;
        String sendee;
        int sendRecordId;
        long[] shares;
        long created;
        boolean paid;
        /** uid -> index of the claimed share */
        final Map<String, Integer> robbed = new LinkedHashMap<>();
        /** uid -> share opened, in the order opened */
        final Map<String, JsonObject> opened = new LinkedHashMap<>();
    }

    @Override
    public void register(StandIn standIn) {
        payUrl = "https://app.example:4433" + PATH + "wallet/pay";
        standIn.route(PATH + "redEnvelope/pack", call -> pack(call.params));
        standIn.route(PATH + "redEnvelope/send", call -> send(call.params));
        standIn.route(PATH + "redEnvelope/rob", call -> rob(call.param("rid"), call.param("jid")));
        standIn.route(PATH + "redpack/rob", call -> rob(call.param("rid"), call.param("uid")));
        standIn.route(PATH + "redEnvelope/split", call -> split(call.param("rid"), call.param("jid")));
        standIn.route(PATH + "redpack/split", call -> split(call.param("rid"), call.param("uid")));
        standIn.route(PATH + "redEnvelope/get", call -> get(call.params));
        standIn.route(PATH + "redEnvelope/saveMessage", call -> saveMessage(call.params));
        standIn.route(PATH + "redEnvelope/sended", call -> sended(call.params));
        standIn.route(PATH + "redEnvelope/received", call -> received(call.params));
        standIn.route(PATH + "redEnvelope/sendedStatistical", call -> sendedStatistical(call.params));
        standIn.route(PATH + "redEnvelope/receivedStatistical", call -> receivedStatistical(call.params));
        standIn.route(PATH + "redpack/pay", call -> pay(call.params));
        standIn.route(PATH + "redpack/payResult", call -> reply(1, "ok"));
        standIn.route(PATH + "wallet/pay", call -> walletPay(call.params));
        standIn.route("/wallet/req", call -> walletReq(call.param("uid")));
    }

    private synchronized JsonObject pack(Map<String, String> p) {
        int quantity = Integer.parseInt(p.get("quantity"));
        long total = new BigDecimal(p.get("total_amount")).movePointRight(2).longValueExact();
        int type = Integer.parseInt(p.get("type"));
        String sendee = p.containsKey("received_ids") ? p.get("received_ids") : "";
        if (quantity < 1 || total < quantity || type < 1 || type > 3
                || type == 3 && sendee.split(",").length != quantity) {
            return reply(0, "the amount, count or receivers do not make a packet");
        }
        Packet packet = new Packet();
        packet.rid = ++lastRid;
        packet.sender = p.get("jid");
        packet.type = type;
        packet.message = p.get("message");
        packet.sendee = sendee;
        packet.shares = type == 1 ? randomShares(total, quantity) : evenShares(total, quantity);
        packet.created = System.currentTimeMillis();
        packet.sendRecordId = newSendRecord(packet.rid);
        packets.put(packet.rid, packet);
        return withData(reply(1, "ok"), details(packet, packet.sender, 1, 0));
    }

    /** Shares of at least one fen each, each at most twice the average of what is left. */
    private long[] randomShares(long total, int quantity) {
        long[] shares = new long[quantity];
        long left = total;
        for (int i = 0; i < quantity - 1; i++) {
            long most = Math.min(left - (quantity - 1 - i), Math.max(1, left * 2 / (quantity - i)));
            shares[i] = 1 + (long) (random.nextDouble() * most);
            left -= shares[i];
        }
        shares[quantity - 1] = left;
        return shares;
    }

    private static long[] evenShares(long total, int quantity) {
        long[] shares = new long[quantity];
        Arrays.fill(shares, total / quantity);
        shares[0] += total % quantity;
        return shares;
    }

    private int newSendRecord(int rid) {
        int id = sendRecords.size() + 1;
        sendRecords.put(id, rid);
        return id;
    }

    private synchronized JsonObject send(Map<String, String> p) {
        Packet packet = packets.get(Integer.parseInt(p.get("rid")));
        if (packet == null) {
            return reply(40001, "no such packet");
        }
        JsonObject data = new JsonObject();
        data.addProperty("sendRecordId", newSendRecord(packet.rid));
        return withData(reply(1, "ok"), data);
    }

    /** Where the sender pays: the wallet page and its form. */
    private synchronized JsonObject pay(Map<String, String> p) {
        Packet packet = packets.get(Integer.parseInt(p.get("rid")));
        if (packet == null || !packet.sender.equals(p.get("uid"))) {
            return reply(40001, "no such packet of this user");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", payUrl);
        data.addProperty("param", "rid=" + packet.rid + "&uid=" + packet.sender + "&amount=" + total(packet));
        return withData(reply(1, "ok"), data);
    }

    /** The wallet API: the wallet page to open for the user, and the form to post it. */
    private JsonObject walletReq(String uid) {
        JsonObject data = new JsonObject();
        data.addProperty("url", payUrl);
        data.addProperty("param", "uid=" + uid);
        return withData(reply(1, "ok"), data);
    }

    /** The wallet page: what it reports once the user is done paying (a packet's rid, when paying one). */
    private synchronized JsonObject walletPay(Map<String, String> p) {
        Packet packet = p.containsKey("rid") ? packets.get(Integer.parseInt(p.get("rid"))) : null;
        JsonObject result = new JsonObject();
        if (packet != null && walletPays) {
            packet.paid = true;
            result.addProperty("result", "9000");
            result.addProperty("retinfo", "paid");
            result.addProperty("success", true);
        } else {
            result.addProperty("result", "6001");
            result.addProperty("retinfo", "unpaid");
            result.addProperty("success", false);
        }
        return result;
    }

    private synchronized JsonObject rob(String rid, String uid) {
        Packet packet = packets.get(Integer.parseInt(rid));
        int code = robCode(packet, uid);
        if (code == 11) {
            List<Integer> free = new ArrayList<>();
            for (int i = 0; i < packet.shares.length; i++) {
                free.add(i);
            }
            free.removeAll(packet.robbed.values());
            packet.robbed.put(uid, free.get(random.nextInt(free.size())));
        }
        return reply(code, "rob");
    }

    private int robCode(Packet packet, String uid) {
        if (packet == null) {
            return 40001;
        } else if (packet.opened.containsKey(uid)) {
            return 15;
        } else if (!packet.paid) {
            return 16;
        } else if (System.currentTimeMillis() > packet.created + LIFE) {
            return 17;
        } else if (packet.type == 3 && !Arrays.asList(packet.sendee.split(",")).contains(uid)) {
            return 13;
        } else if (packet.robbed.containsKey(uid)) {
            return 12;
        }
        return packet.robbed.size() < packet.shares.length ? 11 : 10;
    }

    /** Opens the user's share, robbing it first when the user has not. */
    private synchronized JsonObject split(String rid, String uid) {
        Packet packet = packets.get(Integer.parseInt(rid));
        int code = robCode(packet, uid);
        if (code == 11) {
            rob(rid, uid);
        } else if (code != 12) {
            return reply(code, "split");
        }
        JsonObject share = new JsonObject();
        share.addProperty("jid", uid);
        share.addProperty("amount", yuan(packet.shares[packet.robbed.get(uid)]));
        share.addProperty("openTime", time(System.currentTimeMillis()));
        share.addProperty("opened", System.currentTimeMillis());
        packet.opened.put(uid, share);
        JsonObject data = new JsonObject();
        data.addProperty("jid", packet.sender);
        return withData(reply(14, "split"), data);
    }

    private synchronized JsonObject get(Map<String, String> p) {
        Packet packet = packets.get(Integer.parseInt(p.get("rid")));
        if (packet == null) {
            return reply(40001, "no such packet");
        }
        return withData(reply(1, "ok"), details(packet, p.get("jid"),
                Integer.parseInt(p.get("dtlPageIndex")), Integer.parseInt(p.get("dtlPageSize"))));
    }

    /** The packet as asker sees it, with one page of its opened shares (none for size 0). */
    private JsonObject details(Packet packet, String asker, int page, int size) {
        JsonObject data = summary(packet);
        long split = 0;
        long last = packet.created;
        for (JsonObject share : packet.opened.values()) {
            split += new BigDecimal(share.get("amount").getAsString()).movePointRight(2).longValue();
            last = share.get("opened").getAsLong();
        }
        boolean over = packet.opened.size() == packet.shares.length;
        data.addProperty("sendee", packet.sendee);
        data.addProperty("splitAmount", yuan(split));
        data.addProperty("mySplitAmount", packet.opened.containsKey(asker) ? packet.opened.get(asker).get("amount").getAsDouble() : 0);
        data.addProperty("splitOver", over);
        data.addProperty("duration", over ? last - packet.created : 0);
        data.addProperty("expiredTime", time(packet.created + LIFE));
        List<JsonObject> shares = new ArrayList<>();
        String best = over && packet.type == 1 ? bestLuck(packet) : null;
        for (Map.Entry<String, JsonObject> share : packet.opened.entrySet()) {
            JsonObject row = share.getValue().deepCopy();
            row.remove("opened");
            row.addProperty("bestLuck", share.getKey().equals(best));
            shares.add(row);
        }
        data.add("redEnvelopeDtls", page(shares, page, size));
        return data;
    }

    private static String bestLuck(Packet packet) {
        String best = null;
        for (Map.Entry<String, JsonObject> share : packet.opened.entrySet()) {
            if (best == null || share.getValue().get("amount").getAsDouble() > packet.opened.get(best).get("amount").getAsDouble()) {
                best = share.getKey();
            }
        }
        return best;
    }

    private JsonObject summary(Packet packet) {
        JsonObject data = new JsonObject();
        data.addProperty("rid", packet.rid);
        data.addProperty("jid", packet.sender);
        data.addProperty("type", packet.type);
        data.addProperty("message", packet.message);
        data.addProperty("sendRecordId", packet.sendRecordId);
        data.addProperty("quantity", packet.shares.length);
        data.addProperty("receivedCount", packet.opened.size());
        data.addProperty("totalAmount", total(packet));
        data.addProperty("createTime", time(packet.created));
        return data;
    }

    private synchronized JsonObject saveMessage(Map<String, String> p) {
        Packet packet = packets.get(Integer.parseInt(p.get("rid")));
        if (packet == null || !packet.opened.containsKey(p.get("jid"))) {
            return reply(40001, "no share of this user");
        }
        packet.opened.get(p.get("jid")).addProperty("message", p.get("msg"));
        return reply(1, "ok");
    }

    /** The paid packets the user sent in the year, the latest first. */
    private List<Packet> sentIn(String uid, String year) {
        List<Packet> list = new ArrayList<>();
        for (Packet packet : packets.values()) {
            if (packet.paid && packet.sender.equals(uid) && time(packet.created).startsWith(year)) {
                list.add(0, packet);
            }
        }
        return list;
    }

    /** The packets of which the user opened a share in the year, the latest first. */
    private List<Packet> receivedIn(String uid, String year) {
        List<Packet> list = new ArrayList<>();
        for (Packet packet : packets.values()) {
            if (packet.opened.containsKey(uid) && packet.opened.get(uid).get("openTime").getAsString().startsWith(year)) {
                list.add(0, packet);
            }
        }
        return list;
    }

    private synchronized JsonObject sended(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (Packet packet : sentIn(p.get("jid"), p.get("year"))) {
            list.add(summary(packet));
        }
        return withData(reply(1, "ok"), page(list, Integer.parseInt(p.get("pageIndex")), Integer.parseInt(p.get("pageSize"))));
    }

    private synchronized JsonObject received(Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (Packet packet : receivedIn(p.get("jid"), p.get("year"))) {
            JsonObject row = summary(packet);
            row.add("unitAmount", packet.opened.get(p.get("jid")).get("amount"));
            list.add(row);
        }
        return withData(reply(1, "ok"), page(list, Integer.parseInt(p.get("pageIndex")), Integer.parseInt(p.get("pageSize"))));
    }

    private synchronized JsonObject sendedStatistical(Map<String, String> p) {
        long total = 0;
        List<Packet> sent = sentIn(p.get("jid"), p.get("year"));
        for (Packet packet : sent) {
            total += sum(packet.shares);
        }
        JsonObject data = new JsonObject();
        data.addProperty("quantity", sent.size());
        data.addProperty("totalAmount", yuan(total));
        return withData(reply(1, "ok"), data);
    }

    private synchronized JsonObject receivedStatistical(Map<String, String> p) {
        String uid = p.get("jid");
        BigDecimal total = BigDecimal.ZERO;
        int best = 0;
        List<Packet> got = receivedIn(uid, p.get("year"));
        for (Packet packet : got) {
            total = total.add(new BigDecimal(packet.opened.get(uid).get("amount").getAsString()));
            if (packet.type == 1 && packet.opened.size() == packet.shares.length && uid.equals(bestLuck(packet))) {
                best++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("quantity", got.size());
        data.addProperty("totalAmount", total.doubleValue());
        data.addProperty("bestLuckQuantity", best);
        return withData(reply(1, "ok"), data);
    }

    private static JsonObject page(List<JsonObject> rows, int page, int size) {
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(rows.size(), from + size);
        JsonObject data = new JsonObject();
        data.addProperty("hasNextPage", to < rows.size());
        data.add("list", StandIn.GSON.toJsonTree(rows.subList(from, to)));
        return data;
    }

    private static long sum(long[] shares) {
        long sum = 0;
        for (long share : shares) {
            sum += share;
        }
        return sum;
    }

    private static double total(Packet packet) {
        return yuan(sum(packet.shares));
    }

    private static double yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).doubleValue();
    }

    private static String time(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static JsonObject withData(JsonObject reply, JsonObject data) {
        reply.add("data", data);
        return reply;
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
