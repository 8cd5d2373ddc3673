/*
 * Holds a team's member list either as parsed Member objects from the memberlist JSON key or as a
 * raw JSON string kept in local settings under the team id. Reading prefers the in-memory list and
 * otherwise parses the stored string. For that reason the team id must be set before the string
 * setter runs and before the list is read.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SettingManager;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 群成员列表对象
 */
@NBSInstrumented
public class MemberList implements Serializable {

    /**
     * 成员列表字符串，设置时按群 id 保存到本地
     */
    private String memberList;

    /**
     * 队列	用户数组
     */
    @SerializedName("memberlist")
    private List<Member> members;

    /**
     * 群 id
     */
    private String team_id;

    private String timetag;

    /**
     * Keeps the string in memory and saves it locally under the current team_id, so setTeam_id has
     * to run first; otherwise the save lands under the previous or null id.
     */
    public void setMemberList(String memberList) {
        this.memberList = memberList;
        MIMClient.getManager(SettingManager.class).saveLocal(team_id, memberList);
    }

    public String getMemberListStr(){
        return memberList;
    }

    public void setMemberList(List<Member> memberList) {
        this.members = memberList;
    }

    /**
     * Returns the in-memory list when one is set; otherwise it falls back to parsing the copy
     * saved for this team.
     */
    public List<Member> getMemberList() {
        if(members != null) {
            return members;
        }
        return getMemberList(team_id);
    }

    /**
     * Parses the locally saved JSON into Members with a lenient reader that accepts loosely formed
     * JSON. Any failure, such as a missing or malformed saved string, is logged through its cause,
     * and the method returns null.
     */
    public static List<Member> getMemberList(String team_id){
        try{
            String memberList = MIMClient.getManager(SettingManager.class).getLocal(team_id);
            JsonReader jsonReader = new JsonReader(new StringReader(memberList));
            jsonReader.setLenient(true);
            // The anonymous TypeToken subclass keeps the List<Member> element type, which erasure
            // would otherwise drop at runtime.
            Type type = new TypeToken<List<Member>>(){}.getType();
            Gson gson = new Gson();
            return  (List<Member>) NBSGsonInstrumentation.fromJson(gson,jsonReader, type);
        }catch (Exception e){
            MLog.e(e.getCause());
        }
        return null;

    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTimetag() {
        return timetag;
    }

    public void setTimetag(String timetag) {
        this.timetag = timetag;
    }
}
