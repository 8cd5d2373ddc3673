/*
 * Maps one conversation to a row of the Session table through ORMLite annotations, keyed by a
 * generated id and by sid, which has a unique index. The extra column holds a JSON object of
 * string pairs. getExtraMap parses it with the static Gson and Type shared by every instance.
 * serial uses that map to fill the unstored message from its extra_message entry. compareTo orders
 * pinned sessions first and then by last-message time, scaling second-based values to
 * milliseconds. equals and hashCode cover the stored columns but not message.
 */
package com.branoro.im.sdk.model;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.type.SessionInitExtraType;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

/**
 * <p>
 * 会话 实体
 *
 */
@DatabaseTable(tableName = IMSession.TABLE_NAME)
@NBSInstrumented
public class IMSession extends BaseDaoEnabled<IMSession, Integer> implements Serializable,Comparable<IMSession> {

    private static final long serialVersionUID = 1L;
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * <p>
     * 表名称
     */
    public static final String TABLE_NAME = "Session";
    /**
     * <p>
     * 字段名称 - 会话ID
     */
    public static final String COLUMN_SESSION_ID = "id";
    /**
     * <p>
     * 字段名称 - 本账号会话ID
     */
    public static final String COLUMN_SESSION_UID = "uid";
    /**
     * <p>
     * 字段名称 - 昵称
     */
    public static final String COLUMN_SESSION_NAME = "name";
    /**
     * <p>
     * 字段名称 - 会话ID
     */
    public static final String COLUMN_SESSION_SID = "sid";
    /**
     * <p>
     * 字段名称 - 会话最后一条消息时间
     */
    public static final String COLUMN_SESSION_LAST = "last";
    /**
     * <p>
     * 字段名称 - 服务号ID
     */
    public static final String COLUMN_SESSION_SERVICE_NO = "serviceNo";
    /**
     * <p>
     * 字段名称 - 群ID
     */
    public static final String COLUMN_SESSION_GROUP_ID = "groupId";
    /**
     * <p>
     * 字段名称 - 会话在会话列表是否显示
     */
    public static final String COLUMN_SESSION_SHOWN = "isShown";
    /**
     * <p>
     * 字段名称 - 扩展属性
     */
    public static final String COLUMN_SESSION_EXTRA = "extra";
    /**
     * 最新的会话所关联的聊天消息
     */
    public static final String COLUMN_SESSION_EXTRA_MESSAGE = "extra_message";
    /**
     * 最新的会话所关联的草稿
     */
    public static final String COLUMN_SESSION_EXTRA_DRAFTS = "extra_drafts";

    /**
     * 会话所关联的 aid 未读列表
     */
    public static final String COLUMN_SESSION_EXTRA_AID_UNREAD_LIST = "extra_aid_unread_list";
    /**
     * <p>
     * 字段名称 - 未读条数
     */
    public static final String COLUMN_UNREAD = "unread";
    /**
     * <p>
     * 字段名称 - 是否置顶
     */
    public static final String COLUMN_IS_TOP = "isTop";
    /**
     * <p>
     * 字段名称 - 是否包含@我的信息
     */
    public static final String COLUMN_HAS_AT = "hasAt";

    /**
     * <p>
     * 字段名称 - aid 类型
     */
    public static final String COLUMN_AID_TYPE = "aid_type";

    /**
     * 自增id
     */
    @DatabaseField(columnName = COLUMN_SESSION_ID, generatedId = true)
    private int id;

    /**
     * 会话ID
     */
    @DatabaseField(columnName = COLUMN_SESSION_SID, uniqueIndex = true, indexName = "SESSION_SID_INDEX")
    private String sid;

    /**
     * 会话名称
     */
    @DatabaseField(columnName = COLUMN_SESSION_NAME)
    private String name;

    /**
     * 本账号id
     */
    @DatabaseField(columnName = COLUMN_SESSION_UID)
    private String uid;

    /**
     * 最后一条消息的时间戳
     */
    @DatabaseField(columnName = COLUMN_SESSION_LAST)
    private long last;

    /**
     * 服务号id
     */
    @DatabaseField(columnName = COLUMN_SESSION_SERVICE_NO)
    private String serviceNo;

    /**
     * 群id
     */
    @DatabaseField(columnName = COLUMN_SESSION_GROUP_ID)
    private String groupId;

    /**
     * 是否显示在会话列表
     */
    @DatabaseField(columnName = COLUMN_SESSION_SHOWN)
    private boolean isShown = true;

    /**
     * 会话扩展属性
     */
    @DatabaseField(columnName = COLUMN_SESSION_EXTRA)
    private String extra;

    /**
     * 是否置顶
     */
    @DatabaseField(columnName = COLUMN_IS_TOP, defaultValue = "0")
    private boolean isTop = false;
    /**
     * Stored as an integer column with no default value, unlike hasAt and aidType, which default
     * to 0.
     */
    @DatabaseField(columnName = COLUMN_UNREAD , dataType = DataType.INTEGER)
    private int unread;
    /**
     * 表示这条会话，是否包含@我的功能
     */
    @DatabaseField(columnName = COLUMN_HAS_AT , defaultValue = "0")
    private boolean hasAt = false;

    @DatabaseField(columnName = COLUMN_AID_TYPE , defaultValue = "0")
    private int aidType = 0;

    /**
     * Has no DatabaseField annotation, so it is never stored. It is filled only by serial or
     * setMessage.
     */
    private IMMessage message;

    /**
     * Calls serial on each element in turn. Passing a null collection throws a
     * NullPointerException from the loop.
     */
    public static void serial(Collection<IMSession> list){
        for(IMSession session:list){
            session.serial();
        }

    }

    /**
     * Static and shared, so setMapType changes how every session parses extra. getExtraMap
     * rebuilds this Type if it has been set to null.
     */
    private static Type mapType = new TypeToken<HashMap<String, String>>(){}.getType();

    public static Type getMapType() {
        return mapType;
    }

    public static void setMapType(Type mapType) {
        IMSession.mapType = mapType;
    }
    private static Gson gson =new GsonBuilder().setVersion(1.0).create();

    public static Gson getGson() {
        return gson;
    }

    public static void setGson(Gson g) {
        gson = g;
    }

    /**
     * Never returns null. It gives an empty map when extra is empty, when
     * SessionInitExtraType.inLocalExtra accepts extra, or when parsing fails. The map is parsed
     * fresh on each call, so edits to it do not change extra; only setExtra does.
     */
    public HashMap<String,String> getExtraMap(){
        HashMap<String,String> map=null;
        try{
            if(mapType==null){
                mapType = new TypeToken<HashMap<String, String>>(){}.getType();
            }
            if(gson==null){
                gson = new Gson();
            }

            if(!TextUtils.isEmpty(extra)&&!SessionInitExtraType.inLocalExtra(extra)){
                String json = extra;
                map = NBSGsonInstrumentation.fromJson(gson,json,mapType);
            }
        }catch (Exception e){
            MLog.e(e.getLocalizedMessage());
            map=null;
        }

        if(map == null){
            return new HashMap<>();
        }
        return map;

    }


    /**
     * Serializes every non-static field, including a loaded message, with the shared gson.
     * compareTo uses this text in its log lines.
     */
    @Override
    public String toString() {
        return NBSGsonInstrumentation.toJson(gson, this);
    }

    /**
     * Sorts pinned sessions first, then newest first. Equal timestamps return 0.
     */
    @Override
    public int compareTo(IMSession o) {
        // When both sessions are pinned, or neither is, only the last-message times decide the
        // order.
        if(isTop()==o.isTop()){
            long l = getLast();
            long l2 = o.getLast();

            // 秒级时间戳换算为毫秒
            if(l < 10000000000L) {
                // Any value below 10000000000, e.g. 5000000000, is treated as seconds and becomes
                // 5000000000000. Only the local copy is scaled; the last field keeps its value and
                // is logged again on every comparison.
                MLog.e("该 Session 时间戳还是旧的" + this.toString());
                l *= 1000;
            }

            if(l2 < 10000000000L) {
                MLog.e("该 Session 时间戳还是旧的" + o.toString());
                l2 *= 1000;
            }

            // The result is -1 when this session is newer, placing it earlier; 0 when equal.
            return l2 > l ? 1 : (l2 < l ? -1 : 0);
        }
        // The pin states differ here. The result is 1 when only o is pinned, placing this session
        // after it, and -1 when only this one is pinned.
        return o.isTop()?1:-1;
    }



    /**
     * Runs only while message is null. It parses the extra_message entry of getExtraMap as an
     * IMMessage and then lets that message run its own serial step. If the entry is missing or
     * cannot be parsed, message stays null and a later call tries again.
     */
    public void serial(){
        try{
            if(this.message==null){
                String json =getExtraMap().get("extra_message");
                this.message = NBSGsonInstrumentation.fromJson(gson,json,IMMessage.class);
                if(this.message!=null){
                    this.message.serial();
                }

            }

        }catch (Exception e){
            // Exceptions are printed and swallowed, so callers must still check getMessage for
            // null.
            e.printStackTrace();
        }

    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getLast() {
        return last;
    }

    /**
     * compareTo accepts either seconds or milliseconds here, because it rescales values below
     * 10000000000.
     */
    public void setLast(long last) {
        this.last = last;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean shown) {
        this.isShown = shown;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        this.isTop = top;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
    public boolean isHasAt() {
        return hasAt;
    }

    public void setHasAt(boolean hasAt) {
        this.hasAt = hasAt;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public int getAidType() {
        return aidType;
    }

    public void setAidType(int aidType) {
        this.aidType = aidType;
    }


    /**
     * From API 19 on, this hashes exactly the fields that equals compares, leaving out message.
     * Objects.hash exists only from that level.
     */
    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(  id, sid, name, uid, last, serviceNo, groupId, isShown, extra, isTop, unread,hasAt,aidType);
        } else {
            return super.hashCode();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never counts as equal.
        // TextUtils.equals treats two null strings as equal.
        if (obj.getClass() == getClass()) {
            IMSession session = (IMSession) obj;
            // message is not compared, so two sessions that differ only in their loaded message
            // are equal.
            return     id == session.getId()  && TextUtils.equals(sid, session.getSid()) &&
                    TextUtils.equals(name, session.getName()) && TextUtils.equals(uid, session.getUid()) &&
                    last == session.getLast() && TextUtils.equals(serviceNo, session.getServiceNo()) &&
                    TextUtils.equals(getGroupId(), session.getGroupId()) && isShown == session.isShown() &&
                    TextUtils.equals(extra, session.getExtra()) && isTop() == session.isTop() &&
                    unread== session.getUnread()&& hasAt== session.isHasAt()&& aidType== session.getAidType();
        }

        return false;
    }
}
