/*
 * Represents one chat message. It is stored as a row of the ORMLite table Message and can also be
 * written out as JSON with Gson. The raw JSON in body is parsed lazily by serial(), which picks a
 * nested Element class from the type and subType pair. The result is cached in a field that has no
 * database column. Image, video, file, audio and rich-text messages also copy a taskId out of that
 * element. Read receipts live in two index-aligned JSON arrays, readIds and readAppkeys,
 * maintained by addReadids and containRead. One static Gson, replaceable through setGson, serves
 * all parsing and output.
 */
package com.branoro.im.sdk.model;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName="Message")
@NBSInstrumented
public class IMMessage extends BaseDaoEnabled<IMMessage, String> implements Serializable,Cloneable {
    private static final long serialVersionUID = 2620657919916407975L;

    /**
     * isFromImConsole matches a sender against this value.
     */
    public static final  String BULLETIN_FROM="imconsole";//公告from
    public static final  String EXTRA_FILE_PATH="extra_file_path";//imessage储存的文件路径
    public static final  String EXTRA_VIDEO_FILE_PATH="extra_video_file_path";//imessage储存的视频文件路径

    /**
     * 场景：群芦芽,可能是多人聊天，群公告，任务
     */
	public static final String SCENE_TEAM_G = "team_g";
    /**
     * 场景：个人芦芽
     */
    public static final String SCENE_P2P = "p2p";

    /**
     * 场景：发送给电脑,不推送
     */
    public static final String SCENE_PC = "p2p_pc";
    /**
     * 场景：发送至别的终端，不推送
     */
    public static final String SCENE_FROM_PC = "p2p_mobile";
    /**
     * 标识本消息需要从服务器拉取得消息，因为本地数据库中没有更新过，日后需要删除本标记，并更改本消息的内容体。
     */
    public static final String TASKID_PATTERN="%taskid_pattern%";
    /**
     *  标识本消息需要从服务器拉取得消息，因为本地数据库中没有更新过，日后需要删除本标记.
     */
    private static final String PERCENT = "%";
    /**
     * id
     */
    @DatabaseField(canBeNull = false, generatedId = true)
    private int id;

    /**
     * 消息所属的租户channel
     */
    @Deprecated
    private int talkerId;

    /**
     * 芦芽id
     */
    @DatabaseField(index=true, indexName="Message_sid_idx")
    private String sId;

    /**
     * 场景:SCENE_TEAM_G 群芦芽,SCENE_P2P 个人芦芽
     */
    @DatabaseField
    private String scene;

    /**
     * 发送者
     */
    @DatabaseField
    private String fId;
    
    /**
     * 群名
     */
    @DatabaseField
    private String fName;
    /**
     * 发送者
     */
    @DatabaseField
    private String fApp;

    /**
     * isCrossDomain compares this with fApp and with the client's own app key.
     */
    @DatabaseField
    private String app_key;
    /**
     * 接收者
     */
    @DatabaseField
    private String toId;

    /**
     * Defaults to an empty string rather than null, so a freshly built message never holds a null
     * forward id until a setter assigns one.
     */
    @DatabaseField
    private String forwardId = "";

    /**
     * 消息类型，  MessageType 类型
     */
    @DatabaseField
    private int type;
    /**
     * 消息子类型 ，  MessageTypeSub 类型
     */
    @DatabaseField
    private int subType;
    /**
     * 消息正文
     */
    @DatabaseField
    private String body;
    /**
     * 消息设置项
     */
    @DatabaseField
    private String setting = "";
    /**
     * 推送项
     */
    @DatabaseField
    private String push = "";
    /**
     * 消息id，唯一id
     */
    @DatabaseField(uniqueIndex = true, uniqueIndexName = "Message_mid_idx")
    private String mid = "";
    /**
     * 发送时间,服务端添加的时间.
     */
    @DatabaseField
    private long timestamp;
    /**
     * 本地用,扩展字段
     */
    @DatabaseField
    private String remoteExt = "";
    /**
     * 本地用,消息状态
     */
    @DatabaseField
    private String msgState = "";
    /**
     * 本地用,本地消息唯一ID
     */
    @DatabaseField
    private String msgLocalSeq = "";
    /**
     * 本地用,本地扩展字段
     */
    @DatabaseField
    private String msgLocalExt = "";
    /**
     * 本地用,消息投递状态
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int msgDeliveryState;
    /**
     * 本地用,消息文件下载状态(主要是避免文件下载的重复请求,同时标识下载失败)
     */
    @DatabaseField
    private String msgDownloadState = "";
    /**
     * 本地用,远程删除 消息不在sdk中删除
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int msgIsDeleted;
    /**
     * 是否远端已读标示 0为未读，1为已读
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int msgIsRemoteRead;
    /**
     * 本地用，是否从DB加载
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int fromDB;
    /**
     * 本地消息是否已读(点击入口按钮置0为已读),否则为1(未读)
     * 这里类型为int 0 1
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int isLocalRead;
    /**
     * 被@的人的ids，多个ID用“,”号分割
     */
    @DatabaseField
    private String atIds;
    /**
     * 已读人的ids，以json数组保存  保存appkey为空 则为当前appkey
     */
    @DatabaseField
    private String readIds;
    /**
     * 被@的人的appkeys，多个appkey用“,”号分割,必须和atIds一一对应  null当前默认appkey
     */
    @DatabaseField
    private String atAppkeys;
    /**
     * 已读人的appkeys，以json数组保存, 必须和readIds一一对应
     */
    @DatabaseField
    private String readAppkeys;

    /**
     * 消息的发送来源，参考IM的IMBModuleManagerConstants中的MSG_FLAG_FROM_XXX
     */
    @DatabaseField
    private int flags;

    /**
     * 消息的序列号
     */
    @DatabaseField
    private int sq;

    /**
     * Starts at 1 for every new instance, so a message is visible unless a setter or a stored row
     * says otherwise.
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int visible = 1;

    /**
     * 消息是否被@,使用聊天扩展枚举类中的  atYouandAll(2),atall(1),atyou(0),noat(-1)
     */
    @DatabaseField(dataType = DataType.INTEGER, width = 1)
    private int isAtMe;
    
    
    

    /**
     * ---------------------------------------------------------------
     * 本地自修改变量，不需要写入到数据库中
     */

    /**
     * 本地用，消息需要渲染dom的text
     */
    private SpannableStringBuilder renderText;

    /**
     * 本地用 是否为图片消息获取缩略图
     */
    private boolean isThum;

    /**
     * 本地用 截取文本的前面几个字个数
     */
    private String shortText;

    /**
     * mid中的timestrap_u
     */
    private long timestamp_u;

    /**
     * 是否离线消息
     */
    private boolean isOffline;

    /**
     * 文件发送进度
     */
    private float process = 1;

    /**
     * 任务id(文件类型的taskid)
     */
    private transient String taskId;
    /**
     * 文件名
     */
    public String elementFilename;

    /**
     * 消息文本
     */
    @Until(1.0)
    private List<ElementRichText> elementContents;
    /**
     * 音频音频和消息体都是由这个数据表示的。
     * msgDownloadState 代表文件是否在本地
     */
    @Until(1.0)
    private ElementAudio elementAudio;
    /**
     * 地理位置
     */
    @Until(1.0)
    private ElementLocation elementLocation;
    /**
     * 规定image本地的url
     颗粒度统一，image和消息体都是由这个数据表示的。
     * msgDownloadState 代表文件是否在本地
     */
    @Until(1.0)
    private ElementFile elementImage;
    /**
     * 规定video本地的url
     * 颗粒度统一，video和消息体都是由这个数据表示的。
     * msgDownloadState 代表文件是否在本地
     */
    @Until(1.0)
    private ElementVideo elementVideo;

    /**
     * 规定文件本地的url
     *  颗粒度统一，file和消息体都是由这个数据表示的。
     *  msgDownloadState 代表文件是否在本地
     */
    @Until(1.0)
    private ElementFile elementFile;

    /**
     * 任务管理
     */
    @Until(1.0)
    private ElementTaskmng elementTaskmng;
    /**
     * 规定分享消息体,里面的图片属性（丰富格式）记得下载。。。
     */
    @Until(1.0)
    private ElementShareInfo elementShareInfo;
    /**
     * 通话
     */
    @Until(1.0)
    private ElementMideaCall elementMideaCall;
    /**
     * 存储消息体,里面的图片属性（丰富格式）记得下载。。。
     * （红包）
     */
    @Until(1.0)
    private ElementLuckyMoney elementLuckyMoney;
    /**
     * 存储消息体,里面的图片属性（丰富格式）记得下载。。。
     *（红包领取记录）
     */
    @Until(1.0)
    private ElementSplitLucyMoney elementSplitLucyMoney;

    /**
     * 存储扩展点消息
     */
    private SessionServicePushInfo elementPushInfo;

    /**
     * 存储群公告消息
     */
    @Until(1.0)
    private ElementGroupBulletin elementGroupBulletin;
    /**
     * 存储默认的消息体
     */
    private transient JSONObject defaultSerialElement;

    /**
     * Sets msgLocalSeq from System.nanoTime and copies it into mid. A message that has not yet
     * received a server mid therefore already has a non-empty mid for equals, hashCode and the
     * unique mid index. The server value is expected to arrive later through setMid.
     */
    public IMMessage() {
        this.msgLocalSeq = String.valueOf(System.nanoTime());
        this.mid="";
        this.mid=this.msgLocalSeq;
    }

    /**
     * Returns the single untyped tag. The tag is transient, so neither Java serialization nor Gson
     * output carries it.
     */
    public Object getTag(){
        return this.mTag;
    }

    public void setTag(Object tag){
        this.mTag=tag;
    }

    /**
     * Returns null whenever no keyed tag has been stored, because the SparseArray is created only
     * by the first keyed setTag.
     */
    public Object getTag(int key) {
        if (this.mKeyedTags != null) return this.mKeyedTags.get(key);
        return null;
    }

    public void setTag(int key, Object tag){
        // The unsigned shift keeps only the top byte of the key, and keys whose top byte is 0 or 1
        // are rejected. For example, 0x7f0a0001 >>> 24 is 0x7f and is accepted, while 5 >>> 24 is
        // 0 and throws. Negative keys have a top byte of 0x80 or more, so they pass.
        if(key>>>24<2) throw new IllegalArgumentException("The key must be an application-specific resource id.");

        setKeyedTag(key, tag);
    }

    /**
     * Creates the SparseArray lazily, with room for two entries, on the first keyed tag. Later
     * calls with the same key overwrite the earlier value.
     */
    private void setKeyedTag(int key, Object tag){
        if(this.mKeyedTags == null){
            this.mKeyedTags = new SparseArray(2);
        }

        this.mKeyedTags.put(key, tag);
    }

    /**
     * java 令牌获得实体类的毫秒时间戳
     * @return
     */
    public long getMillisTimestamp(){
        // Milliseconds are built from whole seconds in timestamp plus the microsecond fraction in
        // timestamp_u converted to milliseconds. For example, timestamp 1700 and timestamp_u 123456
        // give 1700 * 1000 + 123 = 1700123.
        return (this.timestamp * 1000L + this.timestamp_u / 1000L);
    }
    
    /**
     * 是否文件相关消息
     * @return
     */
    public boolean isFileType(){
    	// Decodes type and subType into a SubType, then asks MessageType whether that subtype
    	// counts as a file kind.
    	return MessageType.isFileType(getMessageSubType());
    }

    /**
     * 判断消息自己发送是否属于Sender
     *
     * @return
     */
    public boolean isSender() {
        // The result stays false if anything below throws, because the catch only prints the
        // trace.
        boolean isSender = false;
        try {
            // When both the client user name and fId are present, they are compared
            // case-insensitively; for example, "Alice" and "alice" match.
            if (MIMClient.getUsername() != null && fId != null) {
                // A message whose scene is SCENE_FROM_PC is never reported as sent by this user,
                // in either branch.
                isSender = TextUtils.equals(MIMClient.getUsername().toLowerCase(), fId.toLowerCase()) && !TextUtils.equals(scene,SCENE_FROM_PC);
            }else {
                // Reached when either name is null. TextUtils.equals is then true only if both are
                // null.
                isSender = TextUtils.equals(MIMClient.getUsername(), fId)&& !TextUtils.equals(scene,SCENE_FROM_PC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSender;
    }

    /**
     * 比较id和midj只要有一个相等即可
     *
     * @param message1
     * @param message2
     * @return
     */
    public static boolean isSameMessage(IMMessage message1, IMMessage message2) {
        // Returns false if either argument is null. Only message1's id decides whether ids are
        // compared, so argument order matters. For example, if both ids are 5 and the mids are "a"
        // and "b", the result is true. If message1's id is 0, only the mids are compared and the
        // result is false.
        if (message1 != null && message2 != null) {
            if (message1.id > 0) {
                return (message1.id == message2.id
                        || TextUtils.equals(message1.mid, message2.mid));
            } else {
                return TextUtils.equals(message1.mid, message2.mid);
            }
        }
        return false;
    }

    /**
     * 特殊账号from
     *
     * @param from
     * @return
     */
    public boolean isFromImConsole(String from) {
        // Returns true only when from equals BULLETIN_FROM. Null and empty strings short-circuit
        // to false.
        boolean isFromImConsole = false;
        try {
            if (!TextUtils.isEmpty(from) && BULLETIN_FROM.equals(from)) {
                isFromImConsole = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFromImConsole;
    }


    /**
     * Both stored ints are handed to MessageType.SubType.getSubType, which turns the pair into one
     * SubType constant.
     */
    public MessageType.SubType getMessageSubType() {
        return MessageType.SubType.getSubType(type, subType);
    }

    public MessageType getMessageType() {
        return MessageType.getType(type);
    }

    /**
     * Maps the stored int through getStateType, so an out-of-range value such as 12 or -1 comes
     * back as MSG_SEND_SUCCESS.
     */
    public DeliveryState getDeliveryStateType() {
        return DeliveryState.getStateType(msgDeliveryState);
    }

    /**
     * 序列化之后返回
     *
     * @return
     */
    public String serialTaskId() {
        // Runs serial first, so taskId holds the id parsed from body for image, video, file, audio
        // and rich-text messages. For every other kind, taskId keeps whatever value it already
        // had.
        serial();
        return this.taskId;
    }

    /**
     * 还原接口
     */
    public void serial() {
        // Dispatches on MessageType. Chat subtypes each fill their own element field.
        // MESSAGE_OTHER fills elementPushInfo. Normal notifications fill the split red packet
        // element for red-packet tips and a plain JSONObject otherwise. Group notifications fill
        // the bulletin element when one is added, and a plain JSONObject otherwise. Types and
        // subtypes not listed are left untouched. Any exception thrown by a parser is printed and
        // swallowed, so the target field simply stays as it was.
        try {
            if ((this.getMessageType() == MessageType.MESSAGE_CHAT)) {//【聊天】消息
                switch (this.getMessageSubType()) {
                    case MESSAGE_CHAT_SHARE:
                        serialElementShareInfo();
                        break;
                    case MESSAGE_CHAT_IMAGE:
                        serialElementImage();
                        break;
                    case MESSAGE_CHAT_FILE:
                        serialElementFile();
                        break;
                    case MESSAGE_CHAT_VIDEO:
                        serialElementVideo();
                        break;
                    case MESSAGE_CHAT_AUDIO:
                        serialElementAudio();
                        break;
                    case MESSAGE_CHAT_RICHTEXT:
                        serialElementRichText();
                        break;
                    case MESSAGE_CHAT_LOCATION:
                        serialElementLocation();
                        break;
                    case MESSAGE_CHAT_TASKMNG:
                    // Task management and task notice messages share the ElementTaskmng body
                    // shape.
                    case MESSAGE_CHAT_TASK_NOTICE:
                        serialElementTaskmng();
                        break;
                    case MESSAGE_CHAT_TELEPHONE:
                        serialElementMideaCall();
                        break;
                    case MESSAGE_CHAT_RED_PACKET:
                        serialElementRedPack();
                        break;
                    case MESSAGE_CHAT_RED_PACKET_TIP:
                        serialElementSplitRedPack();
                        break;
                }

            } else if (this.getMessageType() == MessageType.MESSAGE_OTHER) {
                 //服务点消息需要解析
                if (this.elementPushInfo == null) {
                    // Parsed only once: a cached elementPushInfo is reused even if body changes
                    // afterwards.
                    final Gson gson = getGson();
                    this.elementPushInfo = gson.fromJson(getBody(), SessionServicePushInfo.class);
                }
            }else if (this.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL){
                switch (this.getMessageSubType()) {
                    // This notification subtype reuses the ElementSplitLucyMoney body shape that
                    // chat red-packet tips also use.
                    case MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP://领取红包消息
                        serialElementSplitRedPack();
                        break;
                    default:
                        serialDefaultElement();
                        break;
                }
            }else if (this.getMessageType() == MessageType.MESSAGE_NOTIFICATION_GROUP){
                switch (getMessageSubType()){
                    case MESSAGE_NOTIFICATION_GROUP_BULLETIN_ADDED:
                        //新增群公告
                        serialElementBulletin();
                        break;
                    default:
                        serialDefaultElement();
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 序列化image
     */
    private void serialElementImage() {
        // Re-parses body not only when no element is cached but also when the cached taskId begins
        // with "%". That prefix is how the TASKID_PATTERN placeholder marks a body still waiting
        // for the server's content. For example, a cached taskId of TASKID_PATTERN forces body to
        // be read again.
        if (this.elementImage == null || this.elementImage.taskId.startsWith(PERCENT)) {
            final Gson gson = getGson();
            elementImage = gson.fromJson(getBody(), ElementFile.class);
        }
        // Copies the element's taskId into the message on every call, including when the element
        // came from the cache.
        this.taskId = this.elementImage.taskId;
    }

    /**
     * 序列化video
     */
    private void serialElementVideo() {
        // Same placeholder rule as for images: the body is re-read while the cached video's taskId
        // starts with "%".
        if (this.elementVideo == null || this.elementVideo.taskId.startsWith(PERCENT)) {
            final Gson gson = getGson();
            elementVideo = gson.fromJson(getBody(), ElementVideo.class);
        }
        // Reads the taskId that ElementVideo inherits from ElementFile, not videoTaskId.
        this.taskId = this.elementVideo.taskId;
    }

    /**
     * 序列化file
     */
    private void serialElementFile() {
        // File messages use the same ElementFile shape as images but cache it in elementFile.
        if (this.elementFile == null || this.elementFile.taskId.startsWith(PERCENT)) {
            final Gson gson = getGson();
            elementFile = gson.fromJson(getBody(), ElementFile.class);
        }
        this.taskId = this.elementFile.taskId;
    }

    /**
     * 序列化audio
     */
    private void serialElementAudio() {
        // Audio follows the same null-or-placeholder rule, with ElementAudio as the shape.
        if (this.elementAudio == null || this.elementAudio.taskId.startsWith(PERCENT)) {
            final Gson gson = getGson();
            elementAudio = gson.fromJson(getBody(), ElementAudio.class);
        }
        this.taskId = this.elementAudio.taskId;
    }

    /**
     * 序列化position
     */
    private void serialElementLocation() {
        // Location, task, share, call and red-packet elements are parsed only while their field is
        // null. They have no placeholder re-check and do not touch taskId.
        if (this.elementLocation == null) {
            final Gson gson = getGson();
            elementLocation = gson.fromJson(getBody(), ElementLocation.class);
        }
    }

    /**
     * 序列化代办事项
     */
    private void serialElementTaskmng() {
        if (this.elementTaskmng == null) {
            final Gson gson = getGson();
            elementTaskmng = gson.fromJson(getBody(), ElementTaskmng.class);
        }
    }

    /**
     * 序列化分享
     */
    private void serialElementShareInfo() {
        if (this.elementShareInfo == null) {
            final Gson gson = getGson();
            elementShareInfo = gson.fromJson(getBody(), ElementShareInfo.class);
        }

    }

    /**
     * 序列化MideaCall
     */
    private void serialElementMideaCall() {
        if (this.elementMideaCall == null) {
            final Gson gson = getGson();
            elementMideaCall = gson.fromJson(getBody(), ElementMideaCall.class);
        }
    }

    /**
     * 序列化luckyMoney
     */
    private void serialElementRedPack() {
        if (this.elementLuckyMoney == null) {
            final Gson gson = getGson();
            elementLuckyMoney = gson.fromJson(getBody(), ElementLuckyMoney.class);
        }
    }
    
    /**
     * 序列化 SplitRedPack
     */
    private void serialElementSplitRedPack() {
        if (this.elementSplitLucyMoney == null) {
            final Gson gson = getGson();
            elementSplitLucyMoney = gson.fromJson(getBody(), ElementSplitLucyMoney.class);
        }
    }

    /**
     * 序列化bulletin
     */
    private void serialElementBulletin(){
        if (this.elementGroupBulletin == null) {
            try {
                // Here body is a JSON object whose "team_bulletin" entry holds the bulletin.
                // optString returns the entry's JSON text even when that entry is a nested object.
                // When the entry is missing, optString returns "", Gson turns "" into null, and
                // the field stays null, so the next call tries again.
                JSONObject body = new JSONObject(getBody());
                final Gson gson = getGson();
                elementGroupBulletin = gson.fromJson(body.optString("team_bulletin"), ElementGroupBulletin.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 序列化默认消息体
     */
    private void serialDefaultElement() {
        // The fallback keeps the whole body as a JSONObject. Malformed JSON leaves the field null,
        // so a later call retries.
        if (this.defaultSerialElement == null) {
            try {
                defaultSerialElement = new JSONObject(getBody());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 序列化Text
     */
    private void serialElementRichText() {
        if (this.elementContents == null) {
            // The anonymous TypeToken subclass carries the generic List<ElementRichText> type so
            // that Gson builds typed elements instead of maps.
            Type listType = new TypeToken<List<ElementRichText>>() {
            }.getType();
            final Gson gson = getGson();
            this.elementContents = gson.fromJson(getBody(), listType);
        }
        // Only an empty taskId is filled, so a value set earlier through setTaskId wins. The first
        // element of type "image" supplies it. For example, [text, image "t1", image "t2"] gives
        // "t1".
        if (elementContents != null && TextUtils.isEmpty(this.taskId)) {
            for (ElementRichText elementContent : elementContents) {
                if (TextUtils.equals(elementContent.type, "image")) {
                    this.taskId = elementContent.taskId;
                    return;
                }
            }
        }
    }

    /**
     * 序列化集合
     *
     * @param collection
     */
    public static void serial(Collection<IMMessage> collection) {
        // Null entries are skipped; the collection itself must not be null.
        for (IMMessage msg : collection) {
            if (msg != null) {
                msg.serial();
            }
        }
    }

    /**
     * 是否pc电脑消息
     */
    public boolean isPcMessage(){
        // A message counts as a PC message when its scene is either PC scene or when sender and
        // receiver are equal. Because TextUtils.equals treats two nulls as equal, null fId and
        // null toId also count.
        return SCENE_PC.equals(this.scene)
                ||  SCENE_FROM_PC.equals(this.scene)
                || TextUtils.equals(fId,toId);
    }

    /**
     * Object.clone makes a shallow copy: element objects, the rich-text list, render text and
     * keyed tags are shared between the copy and the original. CloneNotSupportedException cannot
     * occur because the class implements Cloneable, so the null return is never reached.
     */
    @Override
    public IMMessage clone() {
        try {
            return (IMMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            MLog.e(e);
        }
        return null;
    }

    /**
     * One Gson instance, shared by every message and by Element.toString. It is built lazily on
     * first use unless setGson installed one first.
     */
    private static Gson gson;

    private static Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }


    /**
     * 输出自身的json字符串
     */
    @Override
    public String toString() {
        // Writes the whole message, parsed elements included. Gson skips transient fields such as
        // taskId, defaultSerialElement and the tags. A plain new Gson has no version set, so the
        // @Until(1.0) fields are written too.
        final Gson gson = getGson();
        return gson.toJson(this);
    }


    /**
     * 使用自定义的gson
     *
     * @param gson
     */
    public static void setGson(Gson gson) {
        // Replaces the instance used for body parsing, toString, Element JSON and read lists
        // alike. A Gson built with a version above 1.0 would drop the @Until(1.0) element fields
        // from output.
        IMMessage.gson = gson;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTalkerId() {
        return talkerId;
    }

    public void setTalkerId(int talkerId) {
        this.talkerId = talkerId;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }
    
    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getForwardId() {
        return forwardId;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    public String getMsgState() {
        return msgState;
    }

    public void setMsgState(String msgState) {
        this.msgState = msgState;
    }

    public String getMsgLocalSeq() {
        return msgLocalSeq;
    }

    public void setMsgLocalSeq(String msgLocalSeq) {
        this.msgLocalSeq = msgLocalSeq;
    }

    public String getMsgLocalExt() {
        return msgLocalExt;
    }

    public void setMsgLocalExt(String msgLocalExt) {
        this.msgLocalExt = msgLocalExt;
    }

    public int getMsgDeliveryState() {
        return msgDeliveryState;
    }

    public void setMsgDeliveryState(int msgDeliveryState) {
        this.msgDeliveryState = msgDeliveryState;
    }

    public String getMsgDownloadState() {
        return msgDownloadState;
    }

    public void setMsgDownloadState(String msgDownloadState) {
        this.msgDownloadState = msgDownloadState;
    }

    public int getMsgIsDeleted() {
        return msgIsDeleted;
    }

    public void setMsgIsDeleted(int msgIsDeleted) {
        this.msgIsDeleted = msgIsDeleted;
    }

    public int getMsgIsRemoteRead() {
        return msgIsRemoteRead;
    }

    public void setMsgIsRemoteRead(int msgIsRemoteRead) {
        this.msgIsRemoteRead = msgIsRemoteRead;
    }

    public int getFromDB() {
        return fromDB;
    }

    public void setFromDB(int fromDB) {
        this.fromDB = fromDB;
    }

    public int getIsLocalRead() {
        return isLocalRead;
    }

    public void setIsLocalRead(int isLocalRead) {
        this.isLocalRead = isLocalRead;
    }

    public String getAtIds() {
        return atIds;
    }

    public void setAtIds(String atIds) {
        this.atIds = atIds;
    }

    public String getReadIds() {
        return readIds;
    }

    public void setReadIds(String readIds) {
        this.readIds = readIds;
    }

    public SpannableStringBuilder getRenderText() {
        return renderText;
    }

    public void setRenderText(SpannableStringBuilder renderText) {
        this.renderText = renderText;
    }

    public boolean isThum() {
        return isThum ;
    }

    public void setThum(boolean isThum) {
        this.isThum = isThum;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(String shortText) {
        this.shortText = shortText;
    }

    public long getTimestamp_u() {
        return timestamp_u;
    }

    public void setTimestamp_u(long timestamp_u) {
        this.timestamp_u = timestamp_u;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public float getProcess() {
        return process;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    /**
     * Returns the cached value without parsing; serialTaskId is the call that derives it from
     * body.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<ElementRichText> getElementContents() {
        return elementContents;
    }

    public void setElementContents(List<ElementRichText> elementContents) {
        this.elementContents = elementContents;
    }

    public ElementAudio getElementAudio() {
        // Runs serial before returning, so the audio element is parsed on demand. Unlike most
        // getters, this one can return a value that was never set explicitly.
        serial();
        return elementAudio;
    }

    public void setElementAudio(ElementAudio elementAudio) {
        this.elementAudio = elementAudio;
    }

    public ElementLocation getElementLocation() {
        return elementLocation;
    }

    public void setElementLocation(ElementLocation elementLocation) {
        this.elementLocation = elementLocation;
    }

    public ElementFile getElementImage() {
        // Parses on demand like getElementAudio, so an image message returns its ElementFile even
        // before any explicit serial call.
        serial();
        return elementImage;
    }

    public void setElementImage(ElementFile elementImage) {
        this.elementImage = elementImage;
    }

    public ElementVideo getElementVideo() {
        // Parses on demand, so a video body is turned into ElementVideo before it is returned.
        serial();
        return elementVideo;
    }

    public void setElementVideo(ElementVideo elementVideo) {
        this.elementVideo = elementVideo;
    }

    public ElementFile getElementFile() {
        return elementFile;
    }

    public void setElementFile(ElementFile elementFile) {
        // serial runs first and may parse body into elementFile, and the assignment then replaces
        // that with the given value.
        serial();
        this.elementFile = elementFile;
    }

    public ElementTaskmng getElementTaskmng() {
        return elementTaskmng;
    }

    public void setElementTaskmng(ElementTaskmng elementTaskmng) {
        this.elementTaskmng = elementTaskmng;
    }

    public ElementShareInfo getElementShareInfo() {
        return elementShareInfo;
    }

    public void setElementShareInfo(ElementShareInfo elementShareInfo) {
        this.elementShareInfo = elementShareInfo;
    }

    public ElementMideaCall getElementMideaCall() {
        return elementMideaCall;
    }

    public void setElementMideaCall(ElementMideaCall elementMideaCall) {
        this.elementMideaCall = elementMideaCall;
    }

    public ElementLuckyMoney getElementLuckyMoney() {
        return elementLuckyMoney;
    }

    public void setElementLuckyMoney(ElementLuckyMoney elementLuckyMoney) {
        this.elementLuckyMoney = elementLuckyMoney;
    }

    public ElementSplitLucyMoney getElementSplitLucyMoney() {
        return elementSplitLucyMoney;
    }

    public void setElementSplitLucyMoney(ElementSplitLucyMoney elementSplitLucyMoney) {
        this.elementSplitLucyMoney = elementSplitLucyMoney;
    }

    public SessionServicePushInfo getElementPushInfo() {
        return this.elementPushInfo;
    }

    public void setElementPushInfo(SessionServicePushInfo elementPushInfo) {
        this.elementPushInfo = elementPushInfo;
    }

    public ElementGroupBulletin getElementGroupBulletin() {
        return elementGroupBulletin;
    }

    public void setElementGroupBulletin(ElementGroupBulletin elementGroupBulletin) {
        this.elementGroupBulletin = elementGroupBulletin;
    }

    public JSONObject getDefaultSerialElement() {
        return defaultSerialElement;
    }

    /**
     * Base for every body shape. It turns subclasses into JSON through the outer shared Gson, so a
     * Gson set with setGson also governs these.
     */
    @NBSInstrumented
    public static class Element implements Serializable {
        @Override
        public String toString() {

            final Gson gson = getGson();
            return gson.toJson(this);
        }

        public String toJson(){
            return toString();
        }
    }

    /**
     * 富文本元素
     */
    public static class ElementRichText extends Element implements Serializable {

        public float process=1;

        /**
         * 返回分享的消息
         * 支持的处理格式 [{"type":"image","text":"","fname":"","uid":"","taskId":"","width":0.0,"height":0.0},
         * {"type":"text","text":"阿斯顿发斯蒂芬","fSize":0},
         * {"type":"image","text":"","fname":"","taskId":"","width":0.0,"height":0.0}]
         */
        public float width;//":0.0,
        public float height;//": 0.0
        public String type;
        public String text;
        public String fname;
        public String uid;
        public String taskId;
        public int fSize;
        public int bold;
        public int italic;
        public int underline;
        public int strikeOut;
    }

    /**
     * 音频元素
     */
    public static class ElementAudio extends Element implements Serializable {

        public long duration;

        //文件状态
        public String url;

        //文件ID
        public String taskId;

        //文件名
        public String fName;

        public int online;

        //文件大小
        public long fSize;
    }

    /**
     * 位置元素
     */
    public static class ElementLocation extends Element implements Serializable {
        public String latitude;
        public String longitude;
        public String desc;
    }

    /**
     *
     文件元素
     文件类型中元素, 比如：文件,图片,视频
     */
    public static class ElementFile extends Element implements Serializable {

        public float width;
        public float height;
        public int online;
        public int sharefileId;
        public String taskId;
        public String fName;
        public long fSize ;
        public String coverFName;
    }

    /**
     *
     视频元素
     文件类型中元素, 比如：文件,图片,视频
     */

    public static class ElementVideo extends ElementFile implements Serializable {
        /**
         * Inherits taskId, size and dimensions from ElementFile. serialElementVideo copies the
         * inherited taskId, not videoTaskId.
         */
        public String videoTaskId;
        public int duration;
    }

    /**
     * 任务管理,短视频（家访预览）
     */
    public static class ElementTaskmng extends Element implements Serializable {
        public int bus_id;//关联业务id
        public String scene;
        /**
         *  聊天发送给个人，这一块用于解析此通知的业务类型：1：代办，2，分享【评论分享】 3，分享【日志说说分享】 4：分享【工作报告分享】 5：分享【工作计划分享】
         */
        public String bus_type;
        public String title1;
        public String title2;
        public String url;
        public List<String> atIds;
        public static final String TASK = "TASK";
        public static final String TASK_UPDATE = "TASK_UPDATE";
        public static final String TASK_COMMENT = "TASK_COMMENT";
        public static final String SHARE_DAILY = "SHARE_DAILY";
        public static final String SHARE_WEEKLY = "SHARE_WEEKLY";
        public static final String SHARE_SAY = "SHARE_SAY";
        public static final String SHARE_COMMENT = "SHARE_COMMENT";


    }

    /**
     * 分享消息体
     */
    public static class ElementShareInfo extends Element implements Serializable {
        public String url;
        public String title;
        public String subTitle;
        public String sid;
        /**
         * Gson keeps this "0" default when the JSON has no shareRange, because the class has a
         * no-argument constructor that runs the initializer.
         */
        public String shareRange = "0";
        public String actionType;
        public String action;
        public String imageUrl;
        public String sharePageTitle;
        public String widgetId;
        public String sendJid;
        public String widgetExtra;
    }

    /**
     * 通话
     */
    public static class ElementMideaCall extends Element implements Serializable {
        public String groupName;
        public String sendTime;
        public String describe;
        public String peerJid;
        public String messageType;
        public String groupJid;
        public String conferenceId;
        public String callJidArray;
        public String groupCall;
        public String toJid;
        public String addJidArray;
        public String sendId;

    }

    /**
     * 存储消息体,里面的图片属性（丰富格式）记得下载。。。
     * （红包）
     */
    public static class ElementLuckyMoney extends Element implements Serializable {

        public String message;
        public int lmType;
        public String sendId;
        public String receiveId;
        public String reveiveIds;
        public int sendRecordId;
        public int rid;


    }

    /**
     * 存储消息体,
     * （红包领取记录）
     */
    public static class ElementSplitLucyMoney extends Element implements Serializable {

        public String sid;

        public String splitName;

        public String splitId;

        public String sendToId;

        public String sendToName;

        public String rid;

        public String uid;

    }
    
    /**
     * 存储群公告消息入库
     */
    public static class ElementGroupBulletin extends Element implements Serializable {

        public String account;
        public String content;
    }

    /**
     * 消息送达类型
     */
    public static enum DeliveryState {

        /**
         * 成功
         */
        MSG_SEND_SUCCESS(0),

        /**
         * 失败
         */
        MSG_SEND_FAILED(1),

        /**
         * 发送中
         */
        MSG_SENDING(2),

        /**
         * 用户撤回的时候使用
         */
        MSG_RECALL(3),

        /**
         * 文件上传中
         */
        FILE_UPLOADING(4),

        /**
         * 文件上传失败
         */
        FILE_UPLOAD_FAILED(5),


        /**
         * 文件下载中
         */
        FILE_DOWNLOADING(6),

        /**
         * 文件下载失败
         */
        FILE_DOWNLOAD_FAILED(7),

        /**
         * 文件下载暂停,策略为用户手动点击下载
         */
        FILE_DOWNLOAD_PAUSE(8),

        /**
         * 文件下载成功
         */
        FILE_SUCCESS(9),


        /**
         * 文件下载过期
         */
        FILE_DOWNLOAD_OUT_OF_DATE(10),


        /**
         * 文件远程删除
         */
        FILE_REMOTE_DELETE(11);

        /**
         * Each constant's state equals its ordinal, 0 through 11 in declaration order.
         * getStateType depends on that by indexing values() directly.
         */
        private int state = 0;

        DeliveryState(int state) {
            this.state = state;

        }

        /**
         * isRecalled compares the stored int with this value for MSG_RECALL, which is 3.
         */
        public int getState() {
            return state;
        }

        /**
         * Indexes values() by the raw int. Anything below 0 or at least the constant count (12)
         * falls back to the first constant, MSG_SEND_SUCCESS.
         */
        public static DeliveryState getStateType(int state) {
            if (state >= DeliveryState.values().length || state < 0) {
                return DeliveryState.values()[0];
            }
            return DeliveryState.values()[state];

        }

    }

    /**
     * 消息是否被@,使用聊天扩展枚举类中的  atYouandAll(2),atall(1),atyou(0),noat(-1)
     */
    public int getIsAtMe() {
        return isAtMe;
    }

    public void setIsAtMe(int isAtMe) {
        this.isAtMe = isAtMe;
    }

    public String getfApp() {
        return fApp;
    }

    public void setfApp(String fApp) {
        this.fApp = fApp;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getAtAppkeys() {
        return atAppkeys;
    }

    public void setAtAppkeys(String atAppkeys) {
        this.atAppkeys = atAppkeys;
    }

    public String getReadAppkeys() {
        return readAppkeys;
    }

    public void setReadAppkeys(String readAppkeys) {
        this.readAppkeys = readAppkeys;
    }

    /**
     * 返回消息的发送来源
     */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    //标记本消息是群组助手转发的消息
    public static int FLAG_FORWARD_MESSAGE = 0x1;

    //标记本消息是群组助手的消息，而不是用户发送的消息
    public static int FLAG_GROUP_ASSISTANG = 0x1 << 1;

    //标记本消息是重发消息
    public static int FLAG_RESEND = 0x1 << 2;

    /**
     * ORs the bit into flags and returns this for chaining. For example, flags 0x1 plus
     * FLAG_RESEND (0x4) gives 0x5. Bits already set stay set.
     */
    public IMMessage addFlags(int flag) {
        flags |= flag;
        return this;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getSq() {
        return sq;
    }

    public void setSq(int sq) {
        this.sq = sq;
    }

    /**
     * 是否跨域消息
     */
    public boolean isCrossDomain(){
        // Only sessions that SidManager classes as CONTACT can be cross-domain; every other sid
        // type returns false.
        SidType type = MIMClient.getManager(SidManager.class).getType(this.sId);

        if(type == SidType.CONTACT){
            // 如果fApp及app_key都为空默认为apiHost的域
            if(TextUtils.isEmpty(fApp) && TextUtils.isEmpty(app_key)){
                return false;
            }else if(TextUtils.isEmpty(fApp) && !TextUtils.isEmpty(app_key)){
                // Only app_key is known, so it is compared with the client's own key. For example,
                // app_key "k2" with client key "k1" gives true.
                return !TextUtils.equals(MIMClient.getAppKey(), app_key);
            }else if(!TextUtils.isEmpty(fApp) && TextUtils.isEmpty(app_key)){
                return !TextUtils.equals(MIMClient.getAppKey(), fApp);
            }else {
                // Both are present, so the message counts as cross-domain exactly when fApp and
                // app_key differ, whatever the client's key is.
                return !TextUtils.equals(fApp, app_key);
            }
        }else{
            return false;
        }
    }

    /**
     * 是否已读,渲染
     */
    public boolean addReadids(String uid,@Nullable String appKey) {
        // Returns false and changes nothing when the pair is already recorded. Otherwise it
        // appends uid and the app key to the two arrays at the same index. An empty key is
        // replaced by the client's app key before it is stored. For example, readIds null, uid
        // "u1", appKey null and client key "k1" give ["u1"], ["k1"] and true.
        if (!containRead(uid,appKey)) {
            if(TextUtils.isEmpty(appKey)){
                appKey = MIMClient.getAppKey();
            }
            // Gson returns null for a null column, and the two null checks below turn that into an
            // empty list.
            ArrayList<String> ids = getGson().fromJson(readIds, ArrayList.class);
            ArrayList<String> appkey = getGson().fromJson(readAppkeys, ArrayList.class);
            if (ids == null) {
                ids = new ArrayList<>();
            }
            if(appkey == null){
                appkey = new ArrayList<>();
            }
            ids.add(uid);
            appkey.add(appKey);

            // Both arrays are written back together so their indexes stay aligned for containRead.
            readIds = getGson().toJson(ids);
            readAppkeys = getGson().toJson(appkey);
            return true;
        }
        return false;
    }

    /**
     * 是否已读,渲染
     */
    public boolean containRead(String uid,@Nullable String appKey) {
        // Checks the raw JSON text for the uid as a substring before parsing, so a column without
        // that text returns false cheaply. Parse failures are logged and give false.
        if (readIds != null && readIds.contains(uid)) {
            try {
                ArrayList<String> ids = getGson().fromJson(readIds, ArrayList.class);
                ArrayList<String> appkey = getGson().fromJson(readAppkeys, ArrayList.class);
                // Only the first occurrence of uid is examined, together with the app key stored
                // at the same index.
                int index = ids.indexOf(uid);
                if (index >= 0) {
                    if (TextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    if (appkey != null && !appkey.isEmpty() && index < appkey.size()) {
                        String readAppKey = appkey.get(index);
                        // An empty stored key is read as the client's app key. For example, with
                        // readIds ["u1","u2"], readAppkeys ["k1",""] and client key "k1",
                        // containRead("u2","k2") returns false.
                        if(TextUtils.isEmpty(readAppKey)) {
                            readAppKey = MIMClient.getAppKey();
                        }
                        return TextUtils.equals(readAppKey, appKey);
                    } else {
                        // No aligned app key exists at this index, so the read counts only when
                        // the queried key is the client's own.
                        return TextUtils.equals(MIMClient.getAppKey(), appKey);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
            return false;
        }
        return false;
    }

   public String getLocalValue(String key){
       try {
           // Expects msgLocalExt to be a JSON object. A missing or unparsable value, including the
           // default empty string, ends in the catch, which logs and returns null.
           Map<String,String> map = getGson().fromJson(getMsgLocalExt(), Map.class);
           return map.get(key);
       } catch (Exception e) {
           MLog.e(e);
           return null;
       }
   }

    @Override
    public int hashCode() {
        // The hash code is built from mid alone, so messages that equals() matches by mid share it.
        return mid == null ? 0 : mid.hashCode();
    }

    /**
     * 比较id和midj只要有一个相等即可
     *
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        // True when this message has a positive id equal to the other's, or when both mids are
        // equal. Two null mids count as equal.
        if(obj != null && obj instanceof IMMessage){
            return (this.id > 0 && (this.id == ((IMMessage) obj).id))
                    || TextUtils.equals(this.mid, ((IMMessage) obj).mid);
        }
        return false;
    }
    
    /**
     * && binds tighter than ||. A message is therefore recalled either when its delivery state is
     * MSG_RECALL, or when it is a normal notification of subtype P2P_MSG_CANCEL.
     */
    public boolean isRecalled(){
        return getMsgDeliveryState() == DeliveryState.MSG_RECALL.getState()
                //消息撤回,消息是系统消息
                || MessageType.MESSAGE_NOTIFICATION_NORMAL == getMessageType()
                && MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL == getMessageSubType();
    }

    
    /**
     * Transient, so keyed tags never reach Java serialization or Gson output. It stays null until
     * the first keyed setTag.
     */
    private transient SparseArray<Object> mKeyedTags;

    //私有化的内部tag
    protected transient Object mTag = null;

}
