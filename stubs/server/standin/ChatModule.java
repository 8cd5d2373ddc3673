/*
 * Stand-in for the IM server's roaming (server-kept history) calls under BuildConfig.MC_IMM_API, answered
 * from the messages the IM socket relayed (ImServer), and for the sticker server under
 * BuildConfig.MC_STICKER_URL: the packages of stubs/data/standin.json, each downloaded as a zip of
 * emoticon.json and its pictures, drawn here.
 */
package standin;

import com.branoro.connect.BuildConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ChatModule implements StandIn.Module {
    private static final String IMM = URI.create(BuildConfig.MC_IMM_API).getPath();
    /** The stand-in takes "//" in a path as "/" (the sticker URL has one). */
    private static final String STICKER = URI.create(BuildConfig.MC_STICKER_URL).getPath().replaceAll("/{2,}", "/");

    private StandIn standIn;

    @Override
    public void register(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(IMM + "roaming/queryRoamingMessageCountWithUid", call -> signedIn(call, uid -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", history(uid, call).size());
            return AppModule.ok(count);
        }));
        standIn.route(IMM + "roaming/queryRoamingMessagesWithUid", call -> signedIn(call, uid -> AppModule.ok(page(history(uid, call), call))));
        standIn.route(STICKER + "emoticon/packageList", call -> AppModule.ok(packages()));
        standIn.route(STICKER + "emoticon/pack", call -> pack(Integer.parseInt(call.param("id"))));
    }

    private interface AsUser {
        Object answer(String uid) throws Exception;
    }

    private static Object signedIn(StandIn.Call call, AsUser handler) throws Exception {
        String uid = AppModule.uid(call);
        if (uid == null) {
            JsonObject expired = new JsonObject();
            expired.addProperty("code", 60004);
            expired.addProperty("msg", "Access token expired");
            return expired;
        }
        return handler.answer(uid);
    }

    /**
     * The kept messages of the conversation sId (a group when sIdType is 1, else a chat "a|b") that pass
     * the type and subType filters, newest first; none when uid does not take part in it.
     */
    private static List<JsonObject> history(String uid, StandIn.Call call) {
        String sId = call.param("sId");
        List<JsonObject> list = new ArrayList<>();
        boolean member = "1".equals(call.param("sIdType")) ? ImModule.im.members(sId).contains(uid)
                : Arrays.asList(sId.split("\\|")).contains(uid);
        if (!member) {
            return list;
        }
        for (JsonObject msg : ImModule.im.kept()) {
            if (!sId.equals(str(msg, "sId"))) {
                continue;
            }
            if (!matches(call.param("type"), str(msg, "type")) || !matches(call.param("subType"), str(msg, "subType"))) {
                continue;
            }
            list.add(msg);
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("timestamp").getAsLong())
                .thenComparing(m -> str(m, "timestamp_u")).reversed());
        return list;
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    private static String str(JsonObject msg, String key) {
        JsonElement e = msg.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** At most max messages, those older than beginId's when given. */
    private static JsonArray page(List<JsonObject> history, StandIn.Call call) {
        int start = 0;
        String beginId = call.param("beginId");
        if (beginId != null && !beginId.isEmpty()) {
            while (start < history.size() && !beginId.equals(str(history.get(start), "mid"))) {
                start++;
            }
            start++;
        }
        int max = call.param("max") == null ? 20 : Integer.parseInt(call.param("max"));
        JsonArray out = new JsonArray();
        for (int i = start; i < history.size() && out.size() < max; i++) {
            out.add(history.get(i));
        }
        return out;
    }

    private JsonArray packages() {
        JsonArray list = new JsonArray();
        for (JsonElement e : standIn.data.getAsJsonArray("stickerPackages")) {
            JsonObject p = e.getAsJsonObject();
            String url = "https://app.example:4433" + STICKER + "emoticon/pack?id=" + p.get("id").getAsInt();
            JsonObject out = new JsonObject();
            out.add("id", p.get("id"));
            out.add("name", p.get("name"));
            out.addProperty("smallPicUrl", url);
            out.addProperty("bigPicUrl", url);
            out.addProperty("packUrl", url);
            list.add(out);
        }
        return list;
    }

    /** The package's archive: emoticon.json (its stickers with their picture files) and the pictures. */
    private byte[] pack(int id) throws Exception {
        for (JsonElement e : standIn.data.getAsJsonArray("stickerPackages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsInt() != id) {
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                JsonArray stickers = new JsonArray();
                int n = 0;
                for (JsonElement name : p.getAsJsonArray("stickers")) {
                    int stickerId = id * 100 + ++n;
                    JsonObject sticker = new JsonObject();
                    sticker.addProperty("id", stickerId);
                    sticker.add("name", name);
                    sticker.addProperty("smallPicUrl", stickerId + ".png");
                    sticker.addProperty("bigPicUrl", stickerId + ".png");
                    sticker.addProperty("width", 120);
                    sticker.addProperty("height", 120);
                    stickers.add(sticker);
                    zip.putNextEntry(new ZipEntry(stickerId + ".png"));
                    zip.write(picture(stickerId));
                    zip.closeEntry();
                }
                JsonObject json = new JsonObject();
                json.add("stickerList", stickers);
                zip.putNextEntry(new ZipEntry("emoticon.json"));
                zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        }
        return null;
    }

    static byte[] picture(int seed) throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(seed * 0.13f % 1, 0.6f, 0.9f));
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
