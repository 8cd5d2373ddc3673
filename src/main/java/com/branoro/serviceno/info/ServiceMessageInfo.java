/*
 * Persisted row of ServiceMessageTable describing one item inside a push: URLs, images, text,
 * ordering and language. Each row links to its owning ServicePushInfo through the pid column,
 * which is the other side of that class's eager msgs collection. Apart from the nested comparator
 * that orders items by seq, the class is plain getters and setters; pushId starts at -1 until set.
 */
package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Extending ORMLite's BaseDaoEnabled lets an instance create, update, refresh or delete itself
 * once a DAO has been attached to it. Because servicePush uses foreignAutoRefresh, reading a row
 * also loads the referenced ServicePushInfo from its own table.
 */
@DatabaseTable(tableName = "ServiceMessageTable")
public class ServiceMessageInfo extends BaseDaoEnabled<ServiceMessageInfo, Integer> {

    /**
     * 点击跳转的URL
     */
    @DatabaseField
    private String jumpUrl;
    /**
     * 大图片时 多条新闻cover的url
     */
    @DatabaseField
    private String imgurlB;
    /**
     * 小图片时 多条新闻cover的url
     */
    @DatabaseField
    private String imgurlS;
    /**
     * 发布时间
     */
    @DatabaseField
    private Date createTime;

    /**
     * 分享内容的标题
     */
    @DatabaseField
    private String title;

    /**
     * 推送消息摘要简介
     */
    @DatabaseField
    private String summary;

    /**
     * 消息id;编号标识号
     */
    @DatabaseField
    private int msgId;

    /**
     * 标识文章序列号
     */
    @DatabaseField
    private int seq;

    /**
     * 确定分享范围
     */
    @DatabaseField
    private int shareRange;

    /**
     * 单个消息对应的推送消息ID
     */
    @DatabaseField
    private int pushId = -1;

    /**
     * 推送消息编号
     */
    @DatabaseField
    private int sid;
    /**
     * 判断消息的类型
     */
    @DatabaseField
    private int msgType;

    /**
     * 推送时用于判断多语言类型 0：默认中文 1:中文 2:英文 3:日文
     */
    @DatabaseField
    private int languageType = 0;

    /**
     * 动态标示 小控件识别标识
     */
    @DatabaseField
    private String mc_widget_identifier;

    /**
     * 打开方式 0=native 1=网页
     */
    @DatabaseField
    private int openType;

    /**
     * 第三方信息
     */
    @DatabaseField
    private String extras;

    /**
     * 所属推送
     */
    @DatabaseField(columnName = "pid", foreign = true, foreignAutoRefresh = true)
    private ServicePushInfo servicePush;


    /**
     * ServicePushInfo.getCurrentMsgList reads this value. It keeps 2 for Locale.US, 3 for
     * Locale.JAPAN and 1 for Locale.CHINESE, and items with 0 or 1 form the fallback list when no
     * item matches the locale.
     */
    public int getLanguageType() {
        return languageType;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay even if other
     * constructors are added.
     */
    public ServiceMessageInfo() {

    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getImgurlB() {
        return imgurlB;
    }

    public void setImgurlB(String imgurlB) {
        this.imgurlB = imgurlB;
    }

    public String getImgurlS() {
        return imgurlS;
    }

    public void setImgurlS(String imgurlS) {
        this.imgurlS = imgurlS;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getShareRange() {
        return shareRange;
    }

    public void setShareRange(int shareRange) {
        this.shareRange = shareRange;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getMc_widget_identifier() {
        return mc_widget_identifier;
    }

    public void setMc_widget_identifier(String mc_widget_identifier) {
        this.mc_widget_identifier = mc_widget_identifier;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public ServicePushInfo getServicePush() {
        return servicePush;
    }

    public void setServicePush(ServicePushInfo servicePush) {
        this.servicePush = servicePush;
    }

    /**
     * Orders items by ascending seq. Being Serializable lets a sorted collection that holds this
     * comparator be serialized along with it.
     */
    public static class ComparatorSort implements Comparator<ServiceMessageInfo>, Serializable {

        @Override
        public int compare(ServiceMessageInfo o1, ServiceMessageInfo o2) {
            // Returns the difference of the two seq values. For example, seq 2 against seq 5 gives
            // -3, so the item with seq 2 sorts first, and equal seq values compare as equal.
            return o1.getSeq() - o2.getSeq();
        }

    }
}
