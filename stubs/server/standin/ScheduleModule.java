/*
 * Stand-in for the calendar server (BuildConfig.MC_SCHEDULE_URL): keeps each user's to-dos and
 * meetings in memory. A meeting shows in the calendar of its creator and of everyone it names as
 * host, attendee or copied; a repeating entry is listed on every day its rule hits.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScheduleModule implements StandIn.Module {
    private static final String[] WEEKDAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    private final Map<Integer, JsonObject> entries = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();
    private int lastId;

    @Override
    public void register(StandIn standIn) {
        for (JsonElement user : standIn.data.getAsJsonArray("users")) {
            names.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject().get("name").getAsString());
        }
        standIn.route("/calendar/users/*", call -> {
            String[] parts = call.path.split("/");
            String uid = parts[3];
            switch (parts[4]) {
                case "calendars":
                    return calendars(uid, Long.parseLong(call.param("start")), Long.parseLong(call.param("end")), "1".equals(call.param("expand")));
                case "units":
                    return "POST".equals(call.exchange.getRequestMethod()) ? save(0, uid, call.json())
                            : all(uid, Integer.parseInt(call.param("page")), Integer.parseInt(call.param("size")));
                default:
                    return reply(1, "no such path");
            }
        });
        standIn.route("/calendar/units/*", call -> {
            int id = Integer.parseInt(call.path.substring("/calendar/units/".length()));
            switch (call.exchange.getRequestMethod()) {
                case "DELETE":
                    return delete(id);
                case "PUT":
                    return save(id, null, call.json());
                default:
                    return unit(id);
            }
        });
    }

    /** Adds an entry made by uid (id 0) or replaces entry id, keeping its creator. */
    private synchronized JsonObject save(int id, String uid, JsonObject request) {
        if (!request.has("subject") || request.get("subject").getAsString().isEmpty()
                || request.get("endtime").getAsLong() < request.get("starttime").getAsLong()) {
            return reply(1, "subject and times are needed, the end not before the start");
        }
        if (id == 0) {
            id = ++lastId;
        } else if (!entries.containsKey(id)) {
            return reply(1, "no such entry");
        } else {
            uid = entries.get(id).get("userid").getAsString();
        }
        request.addProperty("ucalendarid", id);
        request.addProperty("userid", uid);
        entries.put(id, request);
        return reply(0, "ok");
    }

    private synchronized JsonObject delete(int id) {
        return entries.remove(id) != null ? reply(0, "ok") : reply(1, "no such entry");
    }

    private synchronized JsonObject unit(int id) {
        JsonObject entry = entries.get(id);
        if (entry == null) {
            return reply(1, "no such entry");
        }
        JsonObject data = head(entry, entry.get("starttime").getAsLong());
        data.addProperty("description", text(entry, "description"));
        data.addProperty("reminder", entry.has("reminder") ? entry.get("reminder").getAsInt() : -1);
        data.addProperty("recurringrule", text(entry, "recurringrule"));
        JsonArray attendees = new JsonArray();
        String[] roles = {"hosts", "attendees", "copiers"};
        for (int role = 0; role < roles.length; role++) {
            for (String uid : uids(entry, roles[role])) {
                JsonObject attendee = new JsonObject();
                attendee.addProperty("attendeeid", uid);
                attendee.addProperty("role", role);
                JsonObject userInfo = new JsonObject();
                userInfo.addProperty("cn", names.containsKey(uid) ? names.get(uid) : uid);
                attendee.add("userInfo", userInfo);
                attendees.add(attendee);
            }
        }
        data.add("attendees", attendees);
        JsonObject reply = reply(0, "ok");
        reply.add("data", data);
        return reply;
    }

    /** The days of [start, end) that hold entries of uid, each with its entries in time order. */
    private synchronized JsonObject calendars(String uid, long start, long end, boolean expand) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject entry : entries.values()) {
            if (!visible(entry, uid)) {
                continue;
            }
            for (long time : occurrences(entry, expand ? end : entry.get("starttime").getAsLong() + 1)) {
                if (time >= start && time < end) {
                    days.computeIfAbsent(format("yyyy-MM-dd", time), d -> new ArrayList<>()).add(head(entry, time));
                }
            }
        }
        JsonObject data = new JsonObject();
        if (!days.isEmpty()) {
            JsonArray calendars = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
                day.getValue().sort((a, b) -> a.get("starttime").getAsString().compareTo(b.get("starttime").getAsString()));
                JsonObject calendar = new JsonObject();
                calendar.addProperty("date", day.getKey());
                calendar.add("units", StandIn.GSON.toJsonTree(day.getValue()));
                calendars.add(calendar);
            }
            data.add("calendars", calendars);
        }
        JsonObject reply = reply(0, "ok");
        reply.add("data", data);
        return reply;
    }

    /** One page of all the entries of uid, the latest start first. */
    private synchronized JsonObject all(String uid, int page, int size) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject entry : entries.values()) {
            if (visible(entry, uid)) {
                list.add(head(entry, entry.get("starttime").getAsLong()));
            }
        }
        list.sort((a, b) -> b.get("starttime").getAsString().compareTo(a.get("starttime").getAsString()));
        JsonObject data = new JsonObject();
        int from = Math.max(0, (page - 1) * size);
        if (from < list.size()) {
            data.add("calendars", StandIn.GSON.toJsonTree(list.subList(from, Math.min(list.size(), from + size))));
        }
        JsonObject reply = reply(0, "ok");
        reply.add("data", data);
        return reply;
    }

    /**
     * The starts of the entry before until: its own start, and with a rule ({"freq":"DAILY"},
     * {"freq":"WEEKLY","byday":"MO"}, {"freq":"MONTHLY","bymonthday":"15"}) every later day the rule
     * hits, at the same time of day.
     */
    static List<Long> occurrences(JsonObject entry, long until) {
        long first = entry.get("starttime").getAsLong();
        List<Long> times = new ArrayList<>();
        String rule = text(entry, "recurringrule");
        if (rule.isEmpty()) {
            times.add(first);
            return times;
        }
        JsonObject r = JsonParser.parseString(rule).getAsJsonObject();
        String freq = r.get("freq").getAsString();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first);
        while (day.getTimeInMillis() < until) {
            boolean hit = "DAILY".equals(freq)
                    || "WEEKLY".equals(freq) && WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1].equals(r.get("byday").getAsString())
                    || "MONTHLY".equals(freq) && day.get(Calendar.DAY_OF_MONTH) == r.get("bymonthday").getAsInt();
            if (hit) {
                times.add(day.getTimeInMillis());
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return times;
    }

    /** What a calendar row shows of the entry, for the occurrence starting at time. */
    private static JsonObject head(JsonObject entry, long time) {
        long length = entry.get("endtime").getAsLong() - entry.get("starttime").getAsLong();
        JsonObject unit = new JsonObject();
        unit.add("ucalendarid", entry.get("ucalendarid"));
        unit.add("userid", entry.get("userid"));
        unit.addProperty("instancetype", entry.has("instancetype") ? entry.get("instancetype").getAsInt() : 0);
        unit.addProperty("subject", text(entry, "subject"));
        unit.addProperty("location", text(entry, "location"));
        unit.addProperty("starttime", format("yyyy-MM-dd HH:mm:ss", time));
        unit.addProperty("endtime", format("yyyy-MM-dd HH:mm:ss", time + length));
        unit.addProperty("isalldayevent", entry.has("isallday") ? entry.get("isallday").getAsInt() : 0);
        return unit;
    }

    private static boolean visible(JsonObject entry, String uid) {
        return uid.equals(entry.get("userid").getAsString()) || uids(entry, "hosts").contains(uid)
                || uids(entry, "attendees").contains(uid) || uids(entry, "copiers").contains(uid);
    }

    /** The uids of a comma list such as "bob,carol,". */
    private static List<String> uids(JsonObject entry, String field) {
        List<String> uids = new ArrayList<>(Arrays.asList(text(entry, field).split(",")));
        uids.remove("");
        return uids;
    }

    private static String text(JsonObject entry, String field) {
        return entry.has(field) && !entry.get(field).isJsonNull() ? entry.get(field).getAsString() : "";
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
