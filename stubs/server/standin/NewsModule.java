/*
 * Stand-in for the news portal (content service with news pages, banner and search; notice service;
 * article pages) and the course server (course descriptions and their files, served with byte ranges).
 * Articles, notices and courses come from the "news", "notices" and "courses" of the data file.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds each answer from the data file at call time, and course files are generated on request
 * rather than stored: a zip of the text entries a file lists, or filler bytes behind a short MP4
 * header, never real course content.
 */
public class NewsModule implements StandIn.Module {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Override
    public void register(StandIn s) {
        s.route("/mip-cms/rest/content/mxPortal", call -> portal(s, call));
        s.route("/mip-portal/rest/data", call -> notices(s, call));
        s.route("/mip-cms/content/view", call -> page(find(s.data.getAsJsonArray("news"), "fdId", call.param("fdId"))));
        s.route("/mip-portal/notice/view", call -> page(find(s.data.getAsJsonArray("notices"), "fdId", call.param("fdId"))));
        s.route("/mip-course/course", call -> course(s, call));
        s.route("/course/*", call -> file(s, call));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no such " + key + ": " + value);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** One page of pageNo/rowSize over the matching items. */
    private static JsonObject page(JsonArray matching, StandIn.Call call) {
        int rows = Integer.parseInt(call.param("rowSize"));
        int from = (Integer.parseInt(call.param("pageNo")) - 1) * rows;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + rows, matching.size()); i++) {
            list.add(matching.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("data", data);
        return result;
    }

    /** News of a language: recommended ones, one category's, all with a keyword in the title, or the banner. */
    private static JsonObject portal(StandIn s, StandIn.Call call) {
        String category = call.param("categoryCode");
        String keywords = call.param("keywords");
        JsonArray matching = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            boolean match = n.get("lang").getAsString().equals(call.param("langType"));
            if ("AD".equals(category)) {
                match &= n.has("banner");
            } else if ("Y".equals(call.param("isRecommend"))) {
                match &= n.get("recommend").getAsBoolean();
            } else if (category != null) {
                match &= category.equals(str(n, "category"));
            }
            if (keywords != null) {
                match &= n.get("title").getAsString().contains(keywords);
            }
            if (match) {
                JsonObject item = new JsonObject();
                item.addProperty("fdRelId", str(n, "fdId"));
                item.addProperty("fdRelNews", str(n, "fdId"));
                item.addProperty("fdLangType", str(n, "lang"));
                item.addProperty("fdTitle", str(n, "title"));
                if ("AD".equals(category)) {
                    item.addProperty("path", str(n, "banner"));
                } else {
                    item.addProperty("fdCoverPath", str(n, "cover"));
                    item.addProperty("categoryName", str(n, "categoryName"));
                    item.addProperty("fdContentClicks", n.get("clicks").getAsInt());
                    item.addProperty("fdContentPublicTime", str(n, "time"));
                }
                matching.add(item);
            }
        }
        return page(matching, call);
    }

    private static JsonArray notices(StandIn s, StandIn.Call call) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("fdId", str(n, "fdId"));
            item.addProperty("title", str(n, "title"));
            item.addProperty("createTime", str(n, "time"));
            all.add(item);
        }
        return page(all, call).getAsJsonObject("data").getAsJsonArray("list");
    }

    private static String page(JsonObject item) {
        return "<html><head><title>" + str(item, "title") + "</title></head><body><h1>" + str(item, "title") + "</h1><p>"
                + str(item, "content") + "</p></body></html>";
    }

    /** A course as the course page hands it to the app, each file's zipurl on this server. */
    private static JsonObject course(StandIn s, StandIn.Call call) {
        JsonObject course = find(s.data.getAsJsonArray("courses"), "courseID", call.param("courseID")).deepCopy();
        String host = "https://" + call.header("Host") + "/course/";
        for (JsonElement e : course.getAsJsonArray("list")) {
            JsonObject f = e.getAsJsonObject();
            f.addProperty("zipurl", host + str(f, "fileID"));
            f.addProperty("url", host + str(f, "fileID"));
            f.remove("files");
            f.remove("size");
        }
        return course;
    }

    /** A course file: a zip of its files, or a media file of its size; a Range gets 206 and that part. */
    private static Object file(StandIn s, StandIn.Call call) throws IOException {
        String fileID = call.path.substring("/course/".length());
        JsonObject f = null;
        for (JsonElement c : s.data.getAsJsonArray("courses")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("list")) {
                if (str(e.getAsJsonObject(), "fileID").equals(fileID)) {
                    f = e.getAsJsonObject();
                }
            }
        }
        if (f == null) {
            throw new IllegalArgumentException("no such file: " + fileID);
        }
        byte[] bytes = f.has("files") ? zip(f.getAsJsonObject("files")) : media(f.get("size").getAsInt());
        String range = call.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        // A suffix range such as bytes=-500, or a list of several ranges, fails this pattern and
        // gets the whole file with status 200; HTTP lets a server ignore Range, but both forms are
        // defined there and servers that honour them send only the parts asked for.
        if (m == null || !m.matches()) {
            call.exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            return bytes;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        call.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        call.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        int length = Math.max(0, to - from + 1);
        call.exchange.sendResponseHeaders(206, length == 0 ? -1 : length);
        try (OutputStream os = call.exchange.getResponseBody()) {
            os.write(bytes, from, length);
        }
        return null;
    }

    private static byte[] zip(JsonObject files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, JsonElement> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** An MP4-headed file of the given size. */
    private static byte[] media(int size) {
        byte[] bytes = new byte[size];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        System.arraycopy(head, 0, bytes, 0, head.length);
        for (int i = head.length; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }
}
