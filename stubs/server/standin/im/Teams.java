/*
 * Stand-in for the IM server's teams (sid "team"): create, list, members, managers, transfer, leave,
 * dismiss, apply/pass/reject, bulletins, share files and member info. Every change goes to the members
 * as the type-2 notice (MessageType.SubType) with the body fields ResponseHandler.handlerNotice reads.
 */
package standin.im;

import com.branoro.im.sdk.type.MessageType.SubType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Teams {
    private static final String OWNER = "1", MANAGER = "2", MEMBER = "3";

    private static final class Team {
        final JsonObject info;
        final Map<String, JsonObject> members = new LinkedHashMap<>();
        final List<JsonObject> bulletins = new ArrayList<>();
        final List<JsonObject> files = new ArrayList<>();

        Team(JsonObject info) {
            this.info = info;
        }
    }

    private final ImServer server;
    private final Map<String, Team> teams = new LinkedHashMap<>();

    Teams(ImServer server) {
        this.server = server;
    }

    synchronized List<String> members(String teamId) {
        Team team = teams.get(teamId);
        return team == null ? new ArrayList<String>() : new ArrayList<>(team.members.keySet());
    }

    private Team team(String id) {
        Team team = teams.get(id);
        if (team == null) {
            throw new IllegalArgumentException("no team " + id);
        }
        return team;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static List<String> list(JsonObject in, String key) {
        List<String> out = new ArrayList<>();
        if (in.has(key) && in.get(key).isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray(key)) {
                out.add(e.isJsonNull() ? "" : e.getAsString());
            }
        }
        return out;
    }

    private void requireRole(Team team, String user, String... roles) {
        JsonObject member = team.members.get(user);
        for (String role : roles) {
            if (member != null && role.equals(member.get("role").getAsString())) {
                return;
            }
        }
        throw new IllegalArgumentException(user + " may not do this in " + team.info.get("team_id").getAsString());
    }

    private JsonObject addMember(Team team, String account, String nick, String role) {
        JsonObject member = new JsonObject();
        member.addProperty("account", account);
        member.addProperty("nick_in_team", nick.isEmpty() ? server.nameOf(account) : nick);
        member.addProperty("role", role);
        member.addProperty("status", "1");
        member.addProperty("team_id", team.info.get("team_id").getAsString());
        member.addProperty("joined_at", String.valueOf(System.currentTimeMillis() / 1000));
        team.members.put(account, member);
        team.info.addProperty("member_num", team.members.size());
        return member;
    }

    /** Body shared by the member notices. */
    private static JsonObject body(Team team, String from) {
        JsonObject body = new JsonObject();
        body.addProperty("from", from);
        body.addProperty("team_id", team.info.get("team_id").getAsString());
        body.addProperty("teamname", team.info.get("name").getAsString());
        return body;
    }

    private void noticeAll(Team team, String fromUser, SubType subType, JsonElement body) {
        for (String member : team.members.keySet()) {
            server.notice(member, team.info.get("team_id").getAsString(), fromUser, subType, body);
        }
    }

    /** New members get the team (P2P_JOINED); the others learn who came (MEMBER_ADDED). */
    private void joined(Team team, String by, List<String> accounts) {
        JsonArray fromArr = new JsonArray();
        JsonArray nicks = new JsonArray();
        for (String account : accounts) {
            fromArr.add(account);
            nicks.add(team.members.get(account).get("nick_in_team").getAsString());
            server.notice(account, team.info.get("team_id").getAsString(), by, SubType.MESSAGE_NOTIFICATION_GROUP_P2P_JOINED, team.info);
        }
        JsonObject body = body(team, accounts.get(0));
        body.addProperty("nick_in_team", nicks.get(0).getAsString());
        body.add("fromArr", fromArr);
        body.add("nick_in_teamArr", nicks);
        for (String member : team.members.keySet()) {
            if (!accounts.contains(member)) {
                server.notice(member, team.info.get("team_id").getAsString(), by, SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_ADDED, body);
            }
        }
    }

    /** The leaver gets P2P_LEAVED (the team goes away on that device); the rest MEMBER_REMOVED (reason 1: removed by another). */
    private void left(Team team, String by, List<String> accounts) {
        JsonArray targets = new JsonArray();
        accounts.forEach(targets::add);
        List<String> everyone = new ArrayList<>(team.members.keySet());
        for (String account : accounts) {
            JsonObject body = body(team, account);
            body.addProperty("nick_in_team", team.members.get(account).get("nick_in_team").getAsString());
            team.members.remove(account);
            team.info.addProperty("member_num", team.members.size());
            for (String member : everyone) {
                if (member.equals(account) && account.equals(by)) {
                    server.notice(member, team.info.get("team_id").getAsString(), by, SubType.MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED, body);
                } else {
                    JsonObject removed = body.deepCopy();
                    if (!account.equals(by)) {
                        removed.add("targets", targets);
                        removed.addProperty("reason", 1);
                    }
                    server.notice(member, team.info.get("team_id").getAsString(), by, SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED, removed);
                }
            }
        }
    }

    private void setRole(Team team, String by, List<String> accounts, String role, SubType subType) {
        JsonArray changed = new JsonArray();
        for (String account : accounts) {
            JsonObject member = team.members.get(account);
            if (member != null) {
                member.addProperty("role", role);
                changed.add(account);
            }
        }
        JsonObject body = body(team, by);
        body.add("accounts", changed);
        noticeAll(team, by, subType, body);
    }

    synchronized JsonElement handle(String user, String cid, JsonObject in) {
        Team team = "create_team".equals(cid) || "create_private_group".equals(cid) || "get_teams".equals(cid) || "check_team_sharefile_exist".equals(cid)
                ? null : team("update_team".equals(cid) ? str(in.getAsJsonObject("team"), "team_id") : str(in, "id"));
        JsonObject out = new JsonObject();
        switch (cid) {
            case "create_team": {
                JsonObject info = in.getAsJsonObject("team");
                String id = "t" + server.nextId();
                info.addProperty("team_id", id);
                info.addProperty("owner", user);
                info.addProperty("created_at", System.currentTimeMillis() / 1000);
                info.addProperty("updated_at", System.currentTimeMillis() / 1000);
                info.addProperty("valid", true);
                team = new Team(info);
                teams.put(id, team);
                addMember(team, user, "", OWNER);
                List<String> accounts = list(in, "accounts");
                accounts.remove(user);
                List<String> nicks = list(in, "account_nicknames");
                for (int i = 0; i < accounts.size(); i++) {
                    addMember(team, accounts.get(i), i < nicks.size() && nicks.get(i) != null ? nicks.get(i) : "", MEMBER);
                }
                if (!accounts.isEmpty()) {
                    joined(team, user, accounts);
                }
                out.add("team", info);
                return out;
            }
            case "create_private_group": {
                JsonObject create = new JsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("name", str(in, "name"));
                info.addProperty("type", "private");
                info.addProperty("enable_member_invite", true);
                create.add("team", info);
                create.add("accounts", in.has("accounts") ? in.get("accounts") : new JsonArray());
                return handle(user, "create_team", create);
            }
            case "apply_private_group": {
                if (!team.members.containsKey(user)) {
                    addMember(team, user, "", MEMBER);
                    JsonObject applied = new JsonObject();
                    applied.addProperty("id", team.info.get("team_id").getAsString());
                    applied.addProperty("account", user);
                    applied.addProperty("app_key", str(in, "app_key"));
                    noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_PRIVATE_GROUP, applied);
                }
                out.add("team", team.info);
                return out;
            }
            case "update_team_taskmng": {
                requireRole(team, user, OWNER, MANAGER);
                team.info.addProperty("taskmng_id", str(in, "taskmng_id"));
                out.addProperty("id", team.info.get("team_id").getAsString());
                out.addProperty("taskmng_id", str(in, "taskmng_id"));
                out.addProperty("from", user);
                return out;
            }
            case "get_teams": {
                JsonArray list = new JsonArray();
                for (Team t : teams.values()) {
                    if (t.members.containsKey(user)) {
                        list.add(t.info);
                    }
                }
                out.add("teamlist", list);
                return out;
            }
            case "get_team":
                return team.info;
            case "get_team_members": {
                JsonArray list = new JsonArray();
                team.members.values().forEach(list::add);
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                out.addProperty("timetag", String.valueOf(System.currentTimeMillis()));
                out.add("memberlist", list);
                return out;
            }
            case "add_team_members":
            case "pass_team_apply": {
                boolean pass = "pass_team_apply".equals(cid);
                if (!pass && !team.info.get("enable_member_invite").getAsBoolean()) {
                    requireRole(team, user, OWNER, MANAGER);
                }
                if (pass) {
                    requireRole(team, user, OWNER, MANAGER);
                }
                List<String> accounts = pass ? Collections.singletonList(str(in, "to")) : list(in, "accounts");
                List<String> nicks = pass ? Collections.singletonList(str(in, "nick_in_team")) : list(in, "account_nicknames");
                List<String> added = new ArrayList<>();
                for (int i = 0; i < accounts.size(); i++) {
                    if (!team.members.containsKey(accounts.get(i))) {
                        addMember(team, accounts.get(i), i < nicks.size() ? nicks.get(i) : "", MEMBER);
                        added.add(accounts.get(i));
                    }
                }
                if (!added.isEmpty()) {
                    joined(team, user, added);
                }
                if (pass) {
                    noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_ACCEPT_INVITE, body(team, str(in, "to")));
                }
                return out;
            }
            case "remove_team_members":
                requireRole(team, user, OWNER, MANAGER);
                left(team, user, list(in, "accounts"));
                return out;
            case "leave_team":
                if (user.equals(team.info.get("owner").getAsString())) {
                    throw new IllegalArgumentException("the owner transfers or dismisses the team");
                }
                left(team, user, Collections.singletonList(user));
                return out;
            case "add_team_managers":
                requireRole(team, user, OWNER);
                setRole(team, user, list(in, "accounts"), MANAGER, SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_ADDED);
                return out;
            case "remove_team_managers":
                requireRole(team, user, OWNER);
                setRole(team, user, list(in, "accounts"), MEMBER, SubType.MESSAGE_NOTIFICATION_GROUP_MANAGER_REMOVED);
                return out;
            case "transfer_managers": {
                requireRole(team, user, OWNER);
                String to = str(in, "to");
                if (!team.members.containsKey(to)) {
                    throw new IllegalArgumentException(to + " is not in the team");
                }
                team.members.get(user).addProperty("role", MEMBER);
                team.members.get(to).addProperty("role", OWNER);
                team.info.addProperty("owner", to);
                JsonObject body = body(team, user);
                body.addProperty("to", to);
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_CREATOR_CHANGED, body);
                if (in.has("leave") && in.get("leave").getAsBoolean()) {
                    left(team, user, Collections.singletonList(user));
                }
                return out;
            }
            case "dismiss_team":
                requireRole(team, user, OWNER);
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_DISMISSED, body(team, user));
                teams.remove(team.info.get("team_id").getAsString());
                return out;
            case "update_team": {
                requireRole(team, user, OWNER, MANAGER);
                JsonObject changes = in.getAsJsonObject("team");
                for (String key : new String[]{"name", "intro", "announcement", "headinfo", "custom", "join_mode"}) {
                    if (changes.has(key)) {
                        team.info.add(key, changes.get(key));
                    }
                }
                JsonObject body = new JsonObject();
                body.addProperty("teaminfo", team.info.toString());
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_INFO_CHANGED, body);
                return team.info;
            }
            case "apply_team": {
                if ("noVerify".equals(str(team.info, "join_mode"))) {
                    addMember(team, user, server.nameOf(user), MEMBER);
                    joined(team, user, Collections.singletonList(user));
                    out.addProperty("team_id", team.info.get("team_id").getAsString());
                    return out;
                }
                JsonObject body = body(team, user);
                body.addProperty("ps", str(in, "ps"));
                for (Map.Entry<String, JsonObject> m : team.members.entrySet()) {
                    if (!MEMBER.equals(m.getValue().get("role").getAsString())) {
                        server.userNotice(m.getKey(), user, SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE, body);
                    }
                }
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                return out;
            }
            case "reject_team_apply": {
                requireRole(team, user, OWNER, MANAGER);
                JsonObject body = body(team, str(in, "to"));
                server.userNotice(str(in, "to"), user, SubType.MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE, body);
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                return out;
            }
            case "add_team_bulletin": {
                requireRole(team, user, OWNER, MANAGER);
                JsonObject bulletin = in.has("team_bulletin") ? in.getAsJsonObject("team_bulletin") : new JsonObject();
                bulletin.addProperty("account", user);
                bulletin.addProperty("team_id", team.info.get("team_id").getAsString());
                bulletin.addProperty("created_at", System.currentTimeMillis() / 1000);
                team.bulletins.add(0, bulletin);
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED, bulletin);
                return bulletin;
            }
            case "get_team_bulletin_list": {
                int size = Math.max(1, in.has("pagesize") ? in.get("pagesize").getAsInt() : 10);
                int from = Math.max(0, (in.has("pageno") ? in.get("pageno").getAsInt() : 1) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(team.bulletins.size(), from + size); i++) {
                    list.add(team.bulletins.get(i));
                }
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                out.addProperty("totalcounts", team.bulletins.size());
                out.add("bulletinlist", list);
                return out;
            }
            case "add_team_sharefile": {
                JsonObject file = in.getAsJsonObject("team_sharefile");
                file.addProperty("sharefile_id", server.nextId());
                file.addProperty("team_id", team.info.get("team_id").getAsString());
                file.addProperty("account", user);
                file.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
                team.files.add(0, file);
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_FILE_ADDED, file);
                out.add("team_sharefile", file);
                return out;
            }
            case "get_team_sharefile_list": {
                int size = Math.max(1, in.has("pagesize") ? in.get("pagesize").getAsInt() : 20);
                int from = Math.max(0, (in.has("pageno") ? in.get("pageno").getAsInt() : 1) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < Math.min(team.files.size(), from + size); i++) {
                    list.add(team.files.get(i));
                }
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                out.addProperty("totalcounts", team.files.size());
                out.add("sharefilelist", list);
                return out;
            }
            case "remove_team_sharefile": {
                List<String> ids = list(in, "sharefiles");
                boolean manager = !MEMBER.equals(team.members.get(user).get("role").getAsString());
                JsonArray removed = new JsonArray();
                team.files.removeIf(f -> {
                    boolean gone = ids.contains(f.get("sharefile_id").getAsString())
                            && (manager || user.equals(f.get("account").getAsString()));
                    if (gone) {
                        removed.add(f.get("sharefile_id").getAsInt());
                    }
                    return gone;
                });
                out.addProperty("team_id", team.info.get("team_id").getAsString());
                out.add("sharefiles", removed);
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED, out);
                return out;
            }
            case "check_team_sharefile_exist": {
                boolean exists = false;
                Team t = teams.get(str(in, "team_id"));
                for (JsonObject f : t == null ? new ArrayList<JsonObject>() : t.files) {
                    exists |= str(in, "task_id").equals(str(f, "task_id"));
                }
                out.addProperty("result", exists);
                return out;
            }
            case "get_team_memberinfo": {
                JsonObject member = team.members.get(str(in, "from"));
                if (member == null) {
                    throw new IllegalArgumentException(str(in, "from") + " is not in the team");
                }
                return member;
            }
            case "updatememberinfo": {
                JsonObject info = in.getAsJsonObject("memberinfo");
                JsonObject member = team.members.get(user);
                if (member == null) {
                    throw new IllegalArgumentException(user + " is not in the team");
                }
                member.addProperty("nick_in_team", str(info, "nick_in_team"));
                noticeAll(team, user, SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_INFO_CHANGED, member);
                return member;
            }
            default:
                throw new IllegalArgumentException("unknown command team/" + cid);
        }
    }
}
