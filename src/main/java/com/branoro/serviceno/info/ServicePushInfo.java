/*
 * Persisted push record holding text in up to three languages, its service number, send and read
 * state, and its message items. Items come from two sources. One is the in-memory msgList,
 * enMsgList and jpMsgList, which are not columns. The other is msgs, the eager ORMLite collection
 * of ServiceMessageInfo rows that point here through pid. getEMsgList and getCurrentMsgList choose
 * between these sources, and getEPushType classifies the push by how many items getEMsgList
 * yields.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@DatabaseTable
public class ServicePushInfo {
    /**
     * Candidate values for pushType, which is a free string; nothing in this class checks it
     * against these constants.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMG_TEXT = "imgtext";



    /**
     * Derived from the item count, not stored; see getEPushType.
     */
    public static enum PushType {
        NEWS, // 单条新闻
        MULTI, // 多条新闻
        CHAT // 纯聊天
    }

    /**
     * One item gives NEWS, two or more give MULTI, and null from getEMsgList gives CHAT.
     */
    public PushType getEPushType() {
        if (getEMsgList() != null && !getEMsgList().isEmpty()) {
            if (getEMsgList().size() == 1) {
                return PushType.NEWS;
            } else {
                return PushType.MULTI;
            }
        } else {
            return PushType.CHAT;
        }
    }

    /**
     * A non-empty msgList wins over the stored msgs, and an empty collection counts as absent. The
     * result is therefore null or holds at least one item, and it is the field itself.
     */
    public Collection<ServiceMessageInfo> getEMsgList() {
        if (msgList != null && !msgList.isEmpty()) {
            return msgList;
        } else if (msgs != null && !msgs.isEmpty()) {
            return msgs;
        } else {
            return null;
        }
    }

    /**
     * currentLocale must not be null, since equals is called on it. Matching is exact:
     * Locale.JAPAN matches only ja_JP, Locale.US only en_US, and Locale.CHINESE only zh with no
     * country. A non-empty matching jpMsgList or enMsgList comes first, then msgList, and only
     * then is msgs filtered by languageType.
     */
    public Collection<ServiceMessageInfo> getCurrentMsgList(Locale currentLocale) {
        if (currentLocale.equals(Locale.JAPAN)) {
            if (jpMsgList != null && !jpMsgList.isEmpty()) {
                return jpMsgList;
            }
        }

        if (currentLocale.equals(Locale.US)) {
            if (enMsgList != null && !enMsgList.isEmpty()) {
                return enMsgList;
            }
        }

        if (msgList != null && !msgList.isEmpty()) {
            return msgList;
        }

        // A single pass fills two new lists: list for the current locale and allList for types 0
        // and 1.
        if (msgs != null && !msgs.isEmpty()) {
            Collection<ServiceMessageInfo> list = new ArrayList<ServiceMessageInfo>();
            Collection<ServiceMessageInfo> allList = new ArrayList<ServiceMessageInfo>();
            for (ServiceMessageInfo info : msgs) {
                if (info.getLanguageType() == 0 ||
                        info.getLanguageType() == 1) {
                    allList.add(info);
                }
                if (currentLocale.equals(Locale.US)) {
                    if (info.getLanguageType() == 2) {
                        list.add(info);
                    }
                } else if (currentLocale.equals(Locale.JAPAN)) {
                    if (info.getLanguageType() == 3) {
                        list.add(info);
                    }
                } else if (currentLocale.equals(Locale.CHINESE)) {
                    if (info.getLanguageType() == 1) {
                        list.add(info);
                    }
                }
            }

            // With no locale match, the default-language items are used. For example, msgs with
            // types 0 and 2 gives the type 2 item under Locale.US, and the type 0 item under
            // Locale.FRANCE. If msgs holds only types 2 and 3 and the locale is unmatched, the
            // result is an empty list rather than null.
            if (list.size() <= 0) {
                list.addAll(allList);
            }
            return list;
        }
        return null;
    }

    /**
     * Generated by the database on insert; ServiceMessageInfo rows store this value in their pid
     * column.
     */
    @DatabaseField(generatedId = true)
    private Integer pid;

    /**
     * 推送信息文字描述
     */
    @DatabaseField
    private String content;

    /**
     * 推送信息日文描述
     */
    @DatabaseField
    private String contentJp;
    /**
     * 推送信息英文描述
     */
    @DatabaseField
    private String contentEn;

    /**
     * 来源类型临时使用 注意下
     */
    @DatabaseField
    private String sourceType;//临时
    /**
     * Has no DatabaseField, so replyType, like the three msg lists below, lives in memory only and
     * is not read back from the database.
     */
    private String replyType;//临时

    /**
     * 消息列表
     */
    private List<ServiceMessageInfo> msgList;

    /**
     * 英文消息列表
     */
    private List<ServiceMessageInfo> enMsgList;

    /**
     * 日文消息列表
     */
    private List<ServiceMessageInfo> jpMsgList;

    /**
     * eager loads the child items together with this row, and maxEagerLevel 1 stops eager loading
     * one level deep.
     */
    @ForeignCollectionField(eager = true, maxEagerLevel = 1)
    private ForeignCollection<ServiceMessageInfo> msgs;


    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentJp() {
        return contentJp;
    }

    public void setContentJp(String contentJp) {
        this.contentJp = contentJp;
    }

    public String getContentEn() {
        return contentEn;
    }

    public void setContentEn(String contentEn) {
        this.contentEn = contentEn;
    }

    public List<ServiceMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ServiceMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public List<ServiceMessageInfo> getEnMsgList() {
        return enMsgList;
    }

    public void setEnMsgList(List<ServiceMessageInfo> enMsgList) {
        this.enMsgList = enMsgList;
    }

    public List<ServiceMessageInfo> getJpMsgList() {
        return jpMsgList;
    }

    public void setJpMsgList(List<ServiceMessageInfo> jpMsgList) {
        this.jpMsgList = jpMsgList;
    }

    public ForeignCollection<ServiceMessageInfo> getMsgs() {
        return msgs;
    }

    public void setMsgs(ForeignCollection<ServiceMessageInfo> msgs) {
        this.msgs = msgs;
    }

    /**
     * 推送时间
     */
    @DatabaseField
    private Date pushTime = new Date();

    /**
     * 推送消息编号
     */
    @DatabaseField
    private int pushId;

    /**
     * 推送消息类型
     */
    @DatabaseField
    private String pushType;

    /**
     * 所属服务号
     */
    @DatabaseField(columnName = "sid", foreign = true, foreignAutoRefresh = true)
    private ServiceInfo subscribe;

    /**
     * 消息状态：true 表示发送成功，false表示未发成功
     */
    @DatabaseField(columnName = "isSend")
    private boolean isSend = false;

    /**
     * Indexed for queries on this column. Like pushTime, it defaults to the moment the object is
     * constructed.
     */
    @DatabaseField(columnName = "updateTime", index = true)
    private Date updateTime = new Date();

    /**
     * 消息是否已读
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead = false;


    public Date getPushTime() {
        return pushTime;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public ServiceInfo getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ServiceInfo subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean isSend) {
        this.isSend = isSend;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }


    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }
}
