/*
 * Sends each kind of chat message and tracks the file uploads and downloads that some of those
 * messages need. The simple senders build an IMMessage with MessageBuilder on the app pool and
 * pass it to sendChatMessage, which adds it to the attached chat adapter, stores it and hands it
 * to ChatManager. File, image, audio and video senders put a placeholder task id into the body,
 * record the message id in mUploadSet and request uploads. The FileTransDoneEvent handler then
 * swaps in the real task ids and sends the message once no placeholder is left. Downloads are
 * tracked by task id in mDownloadSet, which the done, progress and error handlers read to tell
 * downloads from uploads, and read, recall, delete and shared-file-delete notifications are built,
 * sent or applied here as well.
 */
package com.branoro.bean;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.sticker.model.Sticker;
import com.branoro.Wrap;
import com.branoro.adapter.ChatAdapterInterface;
import com.branoro.adapter.payload.ChatPayLoad;
import com.branoro.assistant.event.GroupAssistantEvent;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.adapter.BaseAdapter;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.events.MessageDeleteEvent;
import com.branoro.events.MsgUpdateRemindEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.events.ShareFileDeleteEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.network.file.FileTaskHelper;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.luckymoney.event.LMSplitEvent;
import com.branoro.luckymoney.event.LmChatEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationUser;
import com.branoro.model.ShareInfo;
import com.branoro.model.VideoState;
import com.branoro.type.VideoStateType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FileUtil;
import com.branoro.wrap.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 负责消息发送不同类型消息的业务.
 */
public class ChatBean {
    private ChatBean() {
        EventBus.getDefault().register(this);
    }

    /**
     * Creates the singleton eagerly so its EventBus handlers are registered before events are
     * posted. Calling it again does nothing new, because getInstance reuses the existing instance.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Lazily creates the instance under the static lock, so concurrent first calls construct, and
     * register with EventBus, at most one ChatBean.
     */
    public static ChatBean getInstance() {
        synchronized (object) {
            if (chatBean == null) {
                chatBean = new ChatBean();
            }
            return chatBean;
        }
    }

    // 下载列表
    private Set<String> mDownloadSet = Collections.synchronizedSet(new HashSet<String>());
    //上传列表
    private Set<Integer> mUploadSet = new HashSet<>();

    /**
     * mDownloadSet holds the task ids requested through checkInDownloadSet, and the done, progress
     * and error handlers test it to treat an event as a download. Clearing it lets those ids be
     * requested again. It also sends later done events for those tasks into the non-download
     * branch of onEvent(FileTransDoneEvent).
     */
    public void clearDownloadSet() {
        if (mDownloadSet != null) {
            mDownloadSet.clear();
        }
    }

    /**
     * The chat screen's adapter, replaced through setChatAdapter. When it is null, the send paths
     * still store and send messages but skip the list updates, and the count passed to
     * sendChatMessage falls back to 0.
     */
    private ChatAdapterInterface chatAdapter;
    /**
     * The singleton instance, assigned once inside getInstance.
     */
    private static ChatBean chatBean;
    /**
     * Static lock for getInstance; it has to be static because it guards creation of the instance
     * itself.
     */
    private static Object object = new Object();

    /**
     * Plain text send with no @ lists; it delegates to the six-argument overload, which does the
     * work on the app pool.
     */
    public void chatMessage(final String sid, final String toID, final String chatStr, final String toAppkey) {
        chatMessage(sid, toID, chatStr, null, null, toAppkey);
    }


    /**
     * Placeholder task id written into media bodies until an upload finishes; the upload-done
     * handler replaces it with the real id. downFile and downVideo skip ids that start with "%",
     * and getVideoState treats an id containing this text as not uploaded. Video bodies append
     * String.hashCode of each local path to it, so the cover and video placeholders differ.
     */
    public static final String TASKID_PATTERN = "%taskid_pattern%";


    /**
     * 发送音视频通话消息
     */
    public void chatMessage(final String sid, final String toID, final String avchatBody) {
        // Observable.empty completes at once on the app pool, and doOnTerminate runs the action
        // there; most senders in this class use this pattern to move work off the caller's thread.
        // The body is parsed as JSON only to choose a push text. "HANGUP" appends callDuration to
        // a call-length label, "REFUSE" and "CANCEL" use fixed texts, and any other operation
        // leaves the push unset.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                MessageBuilder builder = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_AV_CHAT).body(avchatBody).atIds(null).atAppkeys(null).toAppkey(null);
                JSONObject jsonObject = new JSONObject(avchatBody);
                String operation = jsonObject.optString("operation");
                int chatType = jsonObject.optInt("chatType");
                String callDuration = jsonObject.optString("callDuration");
                if (TextUtils.equals("HANGUP", operation)) {
                    builder.push("通话时长" + callDuration);
                } else if (TextUtils.equals("REFUSE", operation)) {
                    builder.push("拒绝接听");
                } else if (TextUtils.equals("CANCEL", operation)) {
                    builder.push("取消通话");
                }
                IMMessage imMessage = builder.build();
                // The adapter's current item count is the count argument of sendChatMessage; it is
                // 0 when no adapter is attached.
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());

            }
        }).subscribe();
    }

    /**
     * 发送网盘消息
     */
    public void chatSkyDriveShare(final String sid, final String toID, final String shareBody) {
        // Cloud-disk share: the share body is passed through unchanged, and the target app key is
        // null, unlike the ShareInfo overload below.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().
                        sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK).body(shareBody).
                        atIds(null).atAppkeys(null).toAppkey(null).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送分享的消息
     */
    public void chatMessage(final String sid, final String toID, final ShareInfo shareInfo, final String toAppkey) {
        // Gson serializes the ShareInfo into the body, so its field names become the JSON keys the
        // receiver reads.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().
                        sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_SHARE).
                        body(new Gson().toJson(shareInfo)).atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送文本消息
     */
    public void chatMessage(final String sid, final String toID, final String chatStr, final String atIds, final String atAppkeys, final String toAppkey) {
        // Text message; atIds and atAppkeys go to the builder exactly as given, so the caller
        // encodes the mentioned users and their app keys.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body(chatStr).atIds(atIds).atAppkeys(atAppkeys).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送公告消息
     */
    public void chatBulletinMessage(final String sid, final String toID, final String chatStr, final String atIds, final String atAppkeys, final String toAppkey) {
        // Identical to the text send except for the bulletin subtype.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_BULLETIN).body(chatStr).atIds(atIds).atAppkeys(atAppkeys).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送地理位置消息
     */
    public void chatLocationMessage(final String sid, final String toID, final double lat, final double lon, final String address, final String toAppkey) {
        // Coordinates become strings through String.valueOf, so 31.2 is stored as "31.2". The
        // address goes into desc before ElementLocation.toJson produces the body.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage.ElementLocation location = new IMMessage.ElementLocation();
                location.latitude = String.valueOf(lat);
                location.longitude = String.valueOf(lon);
                location.desc = address;
                IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_LOCATION).body(location.toJson()).atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送红包消息
     */
    public void chatLuckyMoneyMessage(final String receiveId, final String uid, final String body, final String toAppkey) {
        // receiveId becomes the session id and uid the target user; onEvent(LmChatEvent) passes
        // the body already serialized as JSON.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().sid(receiveId).uid(uid).subType(MessageType.SubType.MESSAGE_CHAT_RED_PACKET).body(body).atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送会议消息
     */
    public void chatVideoConferenceMessage(final String receiveId, final String uid, final String body, final String atIds, final String atAppkeys, final String toAppkey) {
        // Conference message with optional @ lists; the body is passed through unchanged.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().sid(receiveId).uid(uid).subType(MessageType.SubType.MESSAGE_CHAT_VIDEO_CONFERENCE).body(body).atIds(atIds).atAppkeys(atAppkeys).toAppkey(toAppkey).build();
                sendChatMessage(imMessage, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }

    /**
     * 发送表情消息
     */
    public void chatStickerMessage(final String receiveId, final String uid, final Sticker sticker, final String toAppkey) {
        // The sticker supplies both the body, through toJson, and the push text, through
        // toShortString with the app context. No @ lists are set on this builder.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                MessageBuilder builder = MessageBuilder.builder().sid(receiveId).uid(uid);
                builder.subType(MessageType.SubType.MESSAGE_CHAT_STICKER).body(sticker.toJson()).push(sticker.toShortString(CommonApplication.getAppContext()));
                builder.toAppkey(toAppkey);
                IMMessage message = builder.build();

                sendChatMessage(message, false, chatAdapter == null ? 0 : chatAdapter.getChatItemCount());
            }
        }).subscribe();
    }




    /**
     * 对一些特殊字符转译
     */
    public String escapeRegex(String regex) {
        // Puts a backslash before every character the pattern matches, so the result can be used
        // as a literal in String.split. A delimiter "|" becomes "\|", and "a|b" then splits into
        // "a" and "b" instead of between every character.
        Pattern pattern = Pattern.compile("([^a-zA-z0-9]|\\\\|\\[|\\]|\\^)");
        Matcher matcher = pattern.matcher(regex);
        return matcher.replaceAll("\\\\$1");
    }

    /**
     * 发送拆红包消息(本地)
     */
    private void chatSplitLuckMoneyMessage(final String sid, final String uid, final String body, final String appKey) {
        // Builds the red-packet opening tip from the JSON body. When sendToId is not the current
        // username, the tip is sent through ChatManager and drawn in the list. Otherwise it is
        // only stored locally and announced with a received-message event, so nothing goes to the
        // server.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(uid).subType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP).body(body).atIds(null).atAppkeys(null).toAppkey(appKey).build();
                IMMessage.ElementSplitLucyMoney luckyMoney
                        = new Gson().fromJson(body, IMMessage.ElementSplitLucyMoney.class);
                // 拆别人红包
                if (!TextUtils.equals(luckyMoney.sendToId, MIMClient.getUsername())) {

                    MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
                    if (chatAdapter != null) {
                        // Before the tip is drawn, the session id is reset to sid and the target
                        // is chosen by session type: the user id for a contact, and the session id
                        // itself for a group. Any other type leaves toId as the builder set it.
                        imMessage.setSId(sid);
                        switch (MIMClient.getManager(SidManager.class).getType(sid)) {
                            case CONTACT:
                                imMessage.setToId(uid);
                                break;
                            case GROUPCHAT:
                                imMessage.setToId(sid);
                                break;
                        }
                        chatAdapter.addSent(imMessage, false, chatAdapter.getChatItemCount());
                    }
                } else {   // 拆自己红包
                    // Own packet: the target is chosen the same way, except in one case. When uid
                    // equals MapSDK.getUid() and the contact sid contains the delimiter, the sid
                    // is split and the half that is not that user becomes toId. For sid "u1" +
                    // delimiter + "u2" with MapSDK uid "u1", toId becomes "u2".
                    imMessage.setSId(sid);
                    switch (MIMClient.getManager(SidManager.class).getType(sid)) {
                        case CONTACT:
                            String separator = Wrap.getSidDelimiter();
                            if (TextUtils.equals(uid, MapSDK.getUid()) && sid.contains(separator)) {
                                String[] split = sid.split(escapeRegex(separator));
                                if (!TextUtils.isEmpty(split[0]) && !TextUtils.equals(split[0], MapSDK.getUid())) {
                                    imMessage.setToId(split[0]);
                                }
                                if (!TextUtils.isEmpty(split[1]) && !TextUtils.equals(split[1], MapSDK.getUid())) {
                                    imMessage.setToId(split[1]);
                                }
                            } else {
                                imMessage.setToId(uid);
                            }
                            break;
                        case GROUPCHAT:
                            imMessage.setToId(sid);
                            break;
                    }
                    // The tip is marked as sent successfully and stored under the unique sid built
                    // from its two app keys. It is then given back the plain sid before the event
                    // is posted, so the posted copy carries sid while the stored row uses the
                    // unique one.
                    imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
                    imMessage.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(imMessage.getSId(), imMessage.getApp_key(), imMessage.getfApp()));
                    MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);
                    imMessage.setSId(sid);
                    MIMClient.getManager(EventManager.class).postMessageReceivedEvent(Collections.singletonList(imMessage), null);
                }
            }
        }).subscribe();
    }

    /**
     * 发送音视频消息（本地）
     */
    public void chatMideaCallMessage(final String sid, final String uid, final String body, String callType) {
        // Call record. A group session with callType "2", or any non-contact session with callType
        // "0", gets msgIsDeleted 2 and is not drawn. Any other case is added to the list when an
        // adapter exists. Every case is still sent through ChatManager.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                IMMessage msg = MessageBuilder.builder().sid(sid).uid(uid).subType(MessageType.SubType.MESSAGE_CHAT_TELEPHONE).body(body).atIds(null).atAppkeys(null).toAppkey(null).build();
                if (MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT && TextUtils.equals(callType, "2")) {
                    msg.setMsgIsDeleted(2);
                } else if (MIMClient.getManager(SidManager.class).getType(sid) != SidType.CONTACT && TextUtils.equals(callType, "0")) {
                    msg.setMsgIsDeleted(2);
                } else if (chatAdapter != null) {
                    chatAdapter.addSent(msg, false, chatAdapter.getChatItemCount());
                }
                MIMClient.getManager(ChatManager.class).sendMsg(msg);
            }
        }).subscribe();

    }

    /**
     * 消息转发功能
     *
     * @param message
     * @param is_group 是否群聊
     * @param to
     * @param appkey   目标对象appkey
     */
    public void forward(final IMMessage message, final boolean is_group, final String to, final String appkey) {
        // Runs doForward on the app pool, because doForward does blocking work such as the contact
        // lookup and storage-backed sid building.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
              doForward(message,is_group,to,appkey);
            }
        }).subscribe();
    }


    /**
     * Readdresses the caller's message in place (sid, toId, app key and scene), so the passed
     * object is changed as a side effect. It then builds and forwards a fresh message. For a
     * contact with an empty app key, OrganizationUserDao is asked for the contact first, and its
     * app key is used when one is found.
     */
    public void doForward(IMMessage message, boolean is_group, String to, String appkey) {
        if (!is_group) {
            if (TextUtils.isEmpty(appkey)) {
                OrganizationUser contact = OrganizationUserDao.getInstance().queryForId(to, appkey);
                if (contact != null) {
                    appkey = contact.getAppkey();
                }
            }
            // The chat sid is derived from the target and the current user, then made unique with
            // the local and target app keys, so it needs the app key resolved just above.
            message.setSId(MIMClient.getManager(SidManager.class).getChatSid(to, CommonApplication.getAppContext().getLastUid()));
            message.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(message.getSId(), MIMClient.getAppKey(), appkey));
            message.setToId(to);
            message.setApp_key(appkey);
            // Forwarding to one's own id uses scene "p2p_pc", and anyone else gets "p2p". Group
            // forwards use "team_g", with the group id as both sid and target.
            if (TextUtils.equals(to, CommonApplication.getAppContext().getLastUid())) {
                message.setScene("p2p_pc");
            } else {
                message.setScene("p2p");
            }
        } else {
            message.setSId(to);
            message.setToId(to);
            message.setScene("team_g");
            message.setApp_key(appkey);
        }
        // Only sid, target, subtype and body carry over to the new message. The subtype is
        // recomputed from the original type and subType pair, and no @ lists or target app key are
        // set.
        IMMessage imMessage = MessageBuilder.builder().sid(message.getSId()).uid(to).subType(MessageType.SubType.getSubType(message.getType(), message.getSubType())).body(message.getBody()).atIds(null).atAppkeys(null).toAppkey(null).build();
        //转发文件消息时去掉 sharefileId
        imMessage.serial();
        // After serial(), file messages whose element has a positive sharefileId get that key
        // removed from the JSON body. A parse failure is printed and the body is left as it was.
        if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
            if (imMessage.getElementFile().sharefileId > 0) {
                try {
                    JSONObject object = new JSONObject(imMessage.getBody());
                    object.remove("sharefileId");
                    imMessage.setBody(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The sender fields become the current user's id and name, so the forward appears to come
        // from them rather than from the original author.
        imMessage.setFId(CommonApplication.getAppContext().getLastUid());
        imMessage.setFName(CommonApplication.getAppContext().getLastName());
        MIMClient.getManager(ChatManager.class).forwardMsg(imMessage);
    }

    /**
     * 发送语音消息
     */
    public void chatAudioMessage(final String sid, final String toID, final String filePath, final long duration, final String url, final String toAppkey) {
        // Unlike the other senders, this runs in fromCallable on the io scheduler, and doOnError
        // only logs exceptions. The empty body is replaced with ElementAudio JSON. That JSON holds
        // the placeholder task id, the file name and size read from disk, the duration and the
        // url.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                File file = new File(filePath);

                IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_AUDIO).body("").atIds(null).atAppkeys(null).toAppkey(toAppkey).build();

                IMMessage.ElementAudio audio = new IMMessage.ElementAudio();
                audio.fName = file.getName();
                audio.fSize = file.length();
                audio.online = 0;
                audio.taskId = TASKID_PATTERN;
                audio.duration = duration;
                audio.url = url;
                imMessage.setBody(audio.toJson());
                // The local path is kept in the local extension under "extra_file_path", where
                // chatFailedFile and reSendDelay read it back to upload again.
                Map<String, String> ext = new HashMap<>();
                ext.put("extra_file_path", filePath);
                imMessage.setMsgLocalExt(new Gson().toJson(ext));
                syncChatFile(imMessage, toID, filePath);
                return true;
            }
        }).subscribeOn(Schedulers.io()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        }).subscribe();

    }

    /**
     * Sends a typing notice without storing it or touching the adapter. The target and its
     * cross-domain app key are derived from sid, and the scene is fixed to "p2p".
     */
    public static void notifyInput(String sid) {
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        String toID = sidManager.getToId(sid, Wrap.getSidDelimiter());
        String app_key = sidManager.getCrossDomainAppkey(sid);
        IMMessage message = new IMMessage();
        message.setFId(CommonApplication.getApp().getLastUid());
        message.setFName(CommonApplication.getAppContext().getLastName());
        message.setSId(sid);
        message.setScene("p2p");
        message.setTimestamp(IMTime.currentTimeMillis());
        message.setToId(toID);
        message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING.getValue());
        message.setApp_key(app_key);
        message.setfApp(MIMClient.getAppKey());
        MIMClient.getManager(ChatManager.class).sendMsg(message);
    }

    /**
     * 发送失败的文件消息
     */
    public void chatFailedFile(final IMMessage message) {
        // Retries an upload on the app pool. If the message id is already in mUploadSet the call
        // does nothing, so a second request while an upload is tracked sends no duplicate. The
        // path is read from the "extra_file_path" key of the local extension JSON.
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                String path = message.getMsgLocalExt();

                if (!mUploadSet.contains(message.getId())) {
                    mUploadSet.add(message.getId());

                    Map m = new Gson().fromJson(path, Map.class);
                    path = (String) m.get("extra_file_path");
                    MIMClient.getManager(FileManager.class).sendFileReq(message.getToId(), path, IMFile.FileType.FILE_TYPE_OFFLINE, message);
                }
            }
        }).subscribe();
    }


    /**
     * Video download: after serial(), a null video task id or one starting with "%", the
     * placeholder, means nothing is on the server yet, so the method returns. Otherwise the
     * request goes through checkInDownloadSet with isThum false.
     */
    public void downVideo(final IMMessage imMessage) {
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                imMessage.serial();
                String videoTaskId = imMessage.getElementVideo().videoTaskId;
                if (videoTaskId == null || videoTaskId.startsWith("%")) {
                    return;
                }

                checkInDownloadSet(imMessage, false, videoTaskId);
            }
        }).subscribe();
    }

    /**
     * serialTaskId supplies the main task id, and a null or placeholder id stops here. Rich-text
     * messages do not use that id further; each element with a non-empty taskId is requested
     * separately under the same message.
     */
    public void downFile(final IMMessage imMessage, final boolean isThum) {
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                String taskId = imMessage.serialTaskId();
                if (taskId == null || taskId.startsWith("%")) {
                    return;
                }
                //富文本消息逐个下载其中的文件
                if (imMessage.getElementContents() != null) {
                    for (IMMessage.ElementRichText richElement : imMessage.getElementContents()) {
                        if (TextUtils.isEmpty(richElement.taskId)) {
                            continue;
                        }

                        String innerTaskId = richElement.taskId;
                        checkInDownloadSet(imMessage, isThum, innerTaskId);
                    }
                } else {
                    checkInDownloadSet(imMessage, isThum, taskId);
                }
            }
        })
                .subscribe();
    }

    /**
     * Only the first request for a task marks the message FILE_DOWNLOADING, stores it and starts
     * the thumbnail or full download; later calls just log. A storage failure is printed, and the
     * download still starts.
     */
    private void checkInDownloadSet(IMMessage imMessage, boolean isThum, String innerTaskId) {
        if (mDownloadSet.add(innerTaskId)) {
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOADING.getState());
            try {
                MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isThum) {
                MIMClient.getManager(FileManager.class).downloadThum(imMessage, innerTaskId);
            } else {
                MIMClient.getManager(FileManager.class).downloadFile(imMessage, innerTaskId);
            }
            // The id is added before the download call, so mDownloadSet is a guard against
            // repeated requests for the same task.
        } else {
            MLog.e("ChatBean downFile is downloading: " + innerTaskId);
        }
    }

    /**
     * Starts downloads like downFile but without the placeholder check and without adding ids to
     * mDownloadSet. The done, progress and error handlers therefore do not count these tasks as
     * tracked downloads. Rich text requests each element that has a task id; otherwise the
     * serialTaskId result is used.
     */
    public void chatFile(final IMMessage imMessage, final boolean isThum) {
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                String taskId = imMessage.serialTaskId();
                //富文本消息逐个下载其中的文件
                if (imMessage.getElementContents() != null) {
                    for (IMMessage.ElementRichText richElement : imMessage.getElementContents()) {
                        if (TextUtils.isEmpty(richElement.taskId)) {
                            continue;
                        }
                        String elementTaskId = richElement.taskId;
                        if (isThum) {
                            MIMClient.getManager(FileManager.class).downloadThum(imMessage, elementTaskId);
                        } else {
                            MIMClient.getManager(FileManager.class).downloadFile(imMessage, elementTaskId);
                        }
                    }

                } else {
                    if (isThum) {
                        MIMClient.getManager(FileManager.class).downloadThum(imMessage, taskId);
                    } else {
                        MIMClient.getManager(FileManager.class).downloadFile(imMessage, taskId);
                    }
                }
            }
        }).subscribe();
    }

    /**
     * 发送视频消息(封面图片和视频分别上传)
     */
    public void chatVideo(final String sid, final String toID, final String picture, final String video, final int duration, final String toAppkey) {
        // Small-video access is checked on the caller's thread before anything is queued, so a
        // user without it gets only the toast.
        if (!UserAppAccessBean.getInstance().hasSmallVideoAccess()) {
            ToastBean.getInstance().showToast(R.string.no_privilege_video_access);
            return;
        }
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                File file = new File(picture);
                File video_file = new File(video);
                // Both the cover image and the video file must exist; otherwise a not-found toast
                // is shown and nothing is stored or sent.
                if (file.exists() && video_file.exists()) {
                    IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_VIDEO).body("").atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                    IMMessage.ElementVideo video_elem = new IMMessage.ElementVideo();
                    video_elem.fName = video_file.getName();
                    video_elem.fSize = video_file.length();
                    video_elem.coverFName = file.getName();
                    video_elem.online = 0;
                    // Each element gets its own placeholder: the pattern plus String.hashCode of
                    // its local path, the cover for taskId and the video for videoTaskId. The
                    // upload-done handler recomputes the hash from the uploaded file's path to
                    // pick the placeholder to replace, so the two uploads may finish in either
                    // order.
                    video_elem.taskId = TASKID_PATTERN + picture.hashCode();
                    video_elem.videoTaskId = TASKID_PATTERN + video.hashCode();
                    video_elem.duration = duration;
                    // Width and height are taken from the cover image, at indexes 0 and 1 of the
                    // returned array.
                    int[] size = BitmapUtil.getImageWidthHeight(picture);
                    video_elem.width = size[0];
                    video_elem.height = size[1];
                    imMessage.setBody(video_elem.toJson());

                    // Both local paths are saved so a failed upload can be retried as a pair;
                    // reSendDelay checks for "extra_video_file_path" to decide whether to upload
                    // one path or two.
                    Map<String, String> ext = new HashMap<>();

                    //图片本地uri
                    ext.put("extra_file_path", picture);
                    //视频本地uri
                    ext.put("extra_video_file_path", video);

                    imMessage.setMsgLocalExt(new Gson().toJson(ext));
                    syncChatFile(imMessage, toID, picture, video);
                } else {
                    ToastBean.getInstance().showToast(R.string.file_err_not_found);
                }
            }
        }).subscribe();
    }

    /**
     * 发送图片消息
     */
    public void chatImage(final String sid, final String toID, final String filePath, final String toAppkey) {
        // Image access is checked on the caller's thread; without it only a toast is shown.
        if (!UserAppAccessBean.getInstance().hasImageAccess()) {
            ToastBean.getInstance().showToast(R.string.no_privilege_image_access);
            return;
        }

        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                File file = new File(filePath);
                if (file.exists()) {
                    // The image body uses ElementFile with the plain placeholder. The upload-done
                    // handler replaces every occurrence of the pattern in non-video bodies, so one
                    // finished upload fills it in.
                    IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_IMAGE).body("").atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                    IMMessage.ElementFile file_elem = new IMMessage.ElementFile();
                    file_elem.fName = file.getName();
                    file_elem.fSize = file.length();
                    file_elem.online = 0;
                    file_elem.taskId = TASKID_PATTERN;
                    int[] size = BitmapUtil.getImageWidthHeight(filePath);
                    file_elem.width = size[0];
                    file_elem.height = size[1];
                    imMessage.setBody(file_elem.toJson());
                    Map<String, String> ext = new HashMap<>();
                    ext.put("extra_file_path", filePath);
                    imMessage.setMsgLocalExt(new Gson().toJson(ext));
                    //本地设置初始进度
                    imMessage.setProcess(0F);
                    // Progress starts at 0 so the list can show an empty bar before the first
                    // progress event.
                    syncChatFile(imMessage, toID, filePath);
                } else {
                    ToastBean.getInstance().showToast(R.string.file_err_not_found);
                }
            }
        }).subscribe();

    }

    /**
     * 发送文件消息
     */
    public void chatFile(final String sid, final String toID, final String filePath, final String toAppkey) {
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                File file = new File(filePath);
                if (file.exists()) {
                    //文件限制大小（MB）
                    int limit = UserAppAccessBean.getInstance().getFileLimit();
                    // limit is in megabytes, and 0 or less turns the check off. With limit 10 the
                    // bound is 10 * 1024 * 1024 = 10485760 bytes, so a 12 MB file gets the limit
                    // toast and is not sent. The long literals keep the product from overflowing
                    // int for large limits.
                    if (limit > 0 && file.length() > limit * 1024L * 1024L) {
                        ToastBean.getInstance().showToast(String.format(CommonApplication.getApp().getString(R.string.send_file_limit_msg), file.getName(), limit));
                        return;
                    }
                    IMMessage imMessage = MessageBuilder.builder().sid(sid).uid(toID).subType(MessageType.SubType.MESSAGE_CHAT_FILE).body("").atIds(null).atAppkeys(null).toAppkey(toAppkey).build();
                    IMMessage.ElementFile file_elem = new IMMessage.ElementFile();
                    file_elem.fName = file.getName();
                    file_elem.fSize = file.length();
                    file_elem.online = 0;
                    file_elem.taskId = TASKID_PATTERN;
                    //为了预览文件缩放
                    try {
                        // inJustDecodeBounds makes BitmapFactory read only the image header and
                        // allocate no pixels. For files it cannot decode, outWidth and outHeight
                        // are -1, and those values go into the body unchanged.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filePath, options);
                        file_elem.height = options.outHeight;
                        file_elem.width = options.outWidth;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    imMessage.setBody(file_elem.toJson());
                    Map<String, String> ext = new HashMap<>();
                    ext.put("extra_file_path", filePath);
                    imMessage.setMsgLocalExt(new Gson().toJson(ext));
                    syncChatFile(imMessage, toID, filePath);
                } else {
                    ToastBean.getInstance().showToast(R.string.file_err_not_found);
                }
            }
        }).subscribe();
    }

    /**
     * 上传文件
     */
    private synchronized void syncChatFile(IMMessage imMessage, String toID, String... filePath) {
        // Runs under the instance lock, which is also held by the FileTransDoneEvent handler and
        // the hasMineRead overloads, so that handler cannot run while an upload is being
        // registered. The message is stored, its id is added to mUploadSet so the done and
        // progress handlers recognise it, and the list is updated. Then one upload request goes
        // out per path. Any exception marks the message MSG_SEND_FAILED.
        try {
            MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);
            mUploadSet.add(imMessage.getId());
            if (chatAdapter != null) {
                chatAdapter.addSent(imMessage, false, chatAdapter.getChatItemCount());
            }
            for (String path : filePath) {
                MIMClient.getManager(FileManager.class).sendFileReq(toID, path, IMFile.FileType.FILE_TYPE_OFFLINE, imMessage);
            }
        } catch (Exception ignored) {
            updateAdapterWhenException(imMessage, IMMessage.DeliveryState.MSG_SEND_FAILED);
        }
    }

    /**
     * Pauses the task named by serialTaskId. If it was a tracked download, the id leaves
     * mDownloadSet so a later downFile can request it again, and FileTaskHelper drops the messages
     * queued under that id.
     */
    public void pauseFile(final IMMessage message) {
        Observable.empty().subscribeOn(AppUtil.appPool()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                String taskId = message.serialTaskId();
                MIMClient.getManager(FileManager.class).pause(taskId, message);
                if (mDownloadSet.contains(taskId)) {
                    mDownloadSet.remove(taskId);
                    FileTaskHelper.popAllMessagesByTaskId(taskId);
                }
            }
        }).subscribe();
    }

    /**
     * Waits one second, then works on the main thread. FLAG_RESEND is added when missing. A failed
     * send is reset to state 2 and resent through sendChatMessage with isFirst true at the given
     * position. A failed upload is removed from the list and uploaded again through syncChatFile.
     */
    public void reSendDelay(final IMMessage message, final int position) {
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if ((message.getFlags() & IMMessage.FLAG_RESEND) != IMMessage.FLAG_RESEND)
                            message.addFlags(IMMessage.FLAG_RESEND);
                        try {
                            switch (message.getDeliveryStateType()) {
                                case MSG_SEND_FAILED:
                                    message.setMsgDeliveryState(2);
                                    sendChatMessage(message, true, position);
                                    break;
                                case FILE_UPLOAD_FAILED:
                                    // The removal is posted to the main thread. It finds the
                                    // message's index in the adapter's list, removes it, and
                                    // notifies the removal plus the changed range from that index
                                    // on.
                                    Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
                                        @Override
                                        public void run() throws Exception {
                                            int index = chatAdapter.getMsgList().indexOf(message);
                                            chatAdapter.getMsgList().remove(index);
                                            BaseAdapter adapter = (BaseAdapter) chatAdapter;
                                            adapter.notifyItemRemoved(index);
                                            adapter.notifyItemRangeChanged(index, chatAdapter.getMsgList().size());
                                        }
                                    }).subscribe();

                                    Thread.sleep(20);
                                    // The "extra_file_path" entry is re-uploaded, and for a video
                                    // retry the "extra_video_file_path" entry as well.
                                    Map m = new Gson().fromJson(message.getMsgLocalExt(), Map.class);

                                    // The state is set to 2 before syncChatFile stores the
                                    // message. If the local extension parses to null, nothing is
                                    // uploaded and the message keeps that state.
                                    message.setMsgDeliveryState(2);
                                    if (m != null) {
                                        String path = (String) m.get("extra_file_path");
                                        String videoPath = (String) m.get("extra_video_file_path");
                                        if (videoPath != null) {
                                            syncChatFile(message, message.getToId(), path, videoPath);
                                        } else {
                                            syncChatFile(message, message.getToId(), path);
                                        }
                                    }
                                    break;
                            }
                        } catch (Exception ignored) {
                            // The catch reads getDeliveryStateType again, so it sees any state set
                            // above, and passes the matching failed state to
                            // updateAdapterWhenException; any other state is left alone.
                            switch (message.getDeliveryStateType()) {
                                case MSG_SEND_FAILED:
                                    updateAdapterWhenException(message, IMMessage.DeliveryState.MSG_SEND_FAILED);
                                    break;
                                case FILE_UPLOAD_FAILED:
                                    updateAdapterWhenException(message, IMMessage.DeliveryState.FILE_UPLOAD_FAILED);
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Does nothing without an adapter or a state, so in that case the failed state is neither
     * stored nor shown. Observable.just has no subscribeOn here, so the state change and
     * createOrUpdate run on the caller's thread. Only the adapter update moves to the main thread,
     * and a storage failure is printed without stopping it.
     */
    private void updateAdapterWhenException(final IMMessage message, final IMMessage.DeliveryState state) {
        if (chatAdapter != null && state != null) {
            Observable.just(message).doOnNext(new Consumer<IMMessage>() {
                @Override
                public void accept(IMMessage imMessage) throws Exception {
                    MLog.e(String.format("updateAdapterWhenException: %s (%s) ", imMessage.toString(), state.name()));
                    imMessage.setMsgDeliveryState(state.getState());
                    try {
                        MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IMMessage>() {
                        @Override
                        public void accept(IMMessage imMessage) throws Exception {
                            chatAdapter.updateMessage(imMessage, false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    /**
     * Adds the message to the adapter first so it appears before storage and network work; isFirst
     * and messageCountToLimit go straight to addSent. Storage, SessionBean's sending bookkeeping
     * and the send run in that order, and a failure in any of them marks the message
     * MSG_SEND_FAILED.
     */
    private void sendChatMessage(IMMessage message, boolean isFirst, int messageCountToLimit) {
        if (chatAdapter != null) {
            chatAdapter.addSent(message, isFirst, messageCountToLimit);
        }
        try {
            MIMClient.getManager(MessageManager.class).createOrUpdate(message);
            SessionBean.getInstance().handleSendingMessage(message);
            MIMClient.getManager(ChatManager.class).sendMsg(message);
        } catch (Exception ignored) {
            updateAdapterWhenException(message, IMMessage.DeliveryState.MSG_SEND_FAILED);
        }
    }

    /**
     * Task ids whose most recent tracked download-done event was a thumbnail. A later done event
     * for such an id that is in neither tracking set refreshes the item once and drops the id. It
     * is only read and written inside the synchronized done handler.
     */
    private HashSet<String> thumTaskIdSetInAdapter = new HashSet<>();

    /**
     * Runs at priority 3 on a background thread, under the same lock as syncChatFile. The file
     * info is first cached in the adapter. The event then counts as a download if its task id is
     * in mDownloadSet, and as an upload if its message id is in mUploadSet. Otherwise only the
     * thumbnail refresh is tried. A null file info stops after the cache step.
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.BACKGROUND)
    public synchronized void onEvent(FileTransDoneEvent transDoneEvent) {
        FileStateInfo fileStateInfo = transDoneEvent.getFileStateInfo();
        if (chatAdapter != null) {
            chatAdapter.putFileCache(transDoneEvent.getTaskId(), fileStateInfo);
        }
        if (fileStateInfo != null) {
            //下载完成
            String taskId = transDoneEvent.getTaskId();
            if (mDownloadSet.contains(taskId)) {
                // A video message can produce done events for both its cover and its video. Only
                // an event whose path is a video file ends the task, sets progress 1 and sends
                // VIDEO_PROCESS. A cover event only refreshes the file item and leaves the id
                // tracked.
                if (transDoneEvent.getMessage() != null && transDoneEvent.getMessage().getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
                    if (transDoneEvent.getFileStateInfo() != null) {
                        if (FileUtil.isVideoFile(transDoneEvent.getFileStateInfo().getFilePath().toLowerCase())) {
                            mDownloadSet.remove(taskId);
                            transDoneEvent.getMessage().setProcess(1F);
                            chatAdapter.updateMessage(transDoneEvent.getMessage(), false, ChatPayLoad.VIDEO_PROCESS);
                        } else {
                            updateDownloadInAdapter(taskId);
                        }
                    }

                } else {
                    // Other downloads end here. The id leaves mDownloadSet, and thumbnail ids are
                    // remembered while full-file ids are forgotten. Then the item and any
                    // rich-text element with this id are refreshed with the new local path.
                    mDownloadSet.remove(taskId);
                    //缩略图
                    if (transDoneEvent.isThum()) {
                        thumTaskIdSetInAdapter.add(taskId);
                    } else {
                        thumTaskIdSetInAdapter.remove(taskId);
                    }
                    updateDownloadInAdapter(taskId);
                    updateRichSentInAdapter(taskId, transDoneEvent.getFileStateInfo().getFilePath());
                    //联系人  下载完成
                    IMMessage message = transDoneEvent.getMessage();
                    // In a contact session, a finished file download calls downloadCompleted,
                    // which sends a file tip back to the file's sender.
                    if (message != null
                            && MIMClient.getManager(SidManager.class).getType(message.getSId()) == SidType.CONTACT
                            && message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
                        downloadCompleted(message, CommonApplication.getAppContext().getLastName());
                    }
                }
            } else {
                //上传完成
                IMMessage message = transDoneEvent.getMessage();
                // Upload path. For video, the placeholder built from the uploaded file's path hash
                // is replaced with the real task id and stored. The message is sent only when no
                // placeholder is left. If the cover finishes first, its event leaves the video
                // placeholder in the body, and the video's event later removes it and triggers the
                // send.
                if (message != null && mUploadSet.contains(message.getId())) {
                    try {
                        if (message.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
                            String id = TASKID_PATTERN + transDoneEvent.getFileStateInfo().getFilePath().hashCode();
                            message.setBody(message.getBody().replace(id, taskId));
                            MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                            message.serial();

                            // 同时上传大视频和截图,如果截图taskid先到,需要等待大视频taskid到达才能发送
                            if (!message.getBody().contains(TASKID_PATTERN)) {
                                message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                                message.setProcess(1F);
                                MIMClient.getManager(ChatManager.class).sendMsg(message);
                                mUploadSet.remove(message.getId());
                            }
                        } else {
                            // A non-video body has only the plain placeholder, so every occurrence
                            // is replaced. The message goes to MSG_SENDING with progress 1, is
                            // stored and sent, and leaves mUploadSet. An exception in either
                            // branch marks it FILE_UPLOAD_FAILED.
                            message.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
                            message.setBody(message.getBody().replace(TASKID_PATTERN, taskId));
                            MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                            message.serial();
                            message.setProcess(1F);
                            MIMClient.getManager(ChatManager.class).sendMsg(message);
                            mUploadSet.remove(message.getId());
                        }

                    } catch (Exception ignored) {
                        updateAdapterWhenException(message, IMMessage.DeliveryState.FILE_UPLOAD_FAILED);
                    }
                } else {

                    // Neither a tracked download nor a tracked upload: a task whose last tracked
                    // download was a thumbnail gets one more item refresh and is then dropped.
                    if (thumTaskIdSetInAdapter.contains(taskId)) {
                        updateDownloadInAdapter(taskId);
                        thumTaskIdSetInAdapter.remove(taskId);
                    }
                }
            }
        }
    }

    /**
     * 更新富文本消息中加载好了的本地文件
     */
    private void updateRichSentInAdapter(final String taskId, final String filePath) {
        // Posts the rich-text update to the main thread. The adapter is checked when the action
        // runs, not when it is posted.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (chatAdapter != null) {
                    chatAdapter.updateRichFileItem(taskId, filePath);
                }
            }
        }).subscribe();
    }

    /**
     * 更新下载完成的地方
     *
     * @param taskId
     */
    private void updateDownloadInAdapter(final String taskId) {
        // Posts the finished-file refresh to the main thread, checking the adapter at run time as
        // above.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (chatAdapter != null) {
                    chatAdapter.updateFileItem(taskId);
                }
            }
        }).subscribe();
    }

    /**
     * Forwards progress only for tracked work: a task id in mDownloadSet or a message id in
     * mUploadSet. For video messages only the video file's progress moves the bar, so cover
     * progress is ignored. Files use FILE_PROCESS and every other subtype uses IMAGE_PROCESS.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FileTransProcessEvent processEvent) {
        if (chatAdapter != null && processEvent.getMessage() != null) {
            FileStateInfo fileStateInfo = processEvent.getFileStateInfo();
            if (fileStateInfo != null) {
                if (mDownloadSet.contains(fileStateInfo.getTaskId()) || mUploadSet.contains(processEvent.getMessage().getId())) {
                    if (processEvent.getMessage().getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_VIDEO) {
                        if (FileUtil.isVideoFile(processEvent.getFileStateInfo().getFilePath().toLowerCase())) {
                            float processF = processEvent.getFileStateInfo().getProcessF();
                            processEvent.getMessage().setProcess(processF);
                            chatAdapter.updateMessage(processEvent.getMessage(), false, ChatPayLoad.VIDEO_PROCESS);
                        }
                    } else if (processEvent.getMessage().getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE) {
                        //文件处理
                        float processF = processEvent.getFileStateInfo().getProcessF();
                        processEvent.getMessage().setProcess(processF);
                        chatAdapter.updateMessage(processEvent.getMessage(), false, ChatPayLoad.FILE_PROCESS);
                    } else {
                        float processF = processEvent.getFileStateInfo().getProcessF();
                        //将拿到的进度设置到消息上
                        processEvent.getMessage().setProcess(processF);
                        chatAdapter.updateMessage(processEvent.getMessage(), false, ChatPayLoad.IMAGE_PROCESS);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FileErrorEvent event) {
        // Logs the error description, then handleFileError changes and stores the message state.
        MLog.d("ChatBean#FileErrorEvent ErrorCode: " + event.getDes());
        handleFileError(event);
    }

    /**
     * A tracked download is checked before a tracked upload. A download is marked out of date for
     * codes 8 and 18008 and failed for any other code, then stored and untracked. An upload is
     * untracked and marked FILE_UPLOAD_FAILED. Whatever the branch, a non-null message with an
     * adapter gets progress 1 and a refresh, and any exception is only printed.
     */
    private void handleFileError(FileErrorEvent event) {
        try {
            String taskId = event.getTaskId();
            final IMMessage message = event.getMessage();
            if (mDownloadSet.contains(taskId)) {
                if (event.getCode() == 8 || event.getCode() == 18008) {
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_OUT_OF_DATE.getState());
                } else {
                    message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_DOWNLOAD_FAILED.getState());
                }
                MIMClient.getManager(MessageManager.class).createOrUpdate(message);
                mDownloadSet.remove(taskId);
            } else if (message != null && mUploadSet.contains(message.getId())) {
                mUploadSet.remove(message.getId());
                message.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOAD_FAILED.getState());
                MIMClient.getManager(MessageManager.class).createOrUpdate(message);
            }

            if (chatAdapter != null && message != null) {
                message.setProcess(1F);
                chatAdapter.updateMessage(message, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 文件下载成功后
     */
    public synchronized void downloadCompleted(IMMessage message, String name) {
        // Sends a file-tip notification to the file's sender. The target is the message's from id,
        // the app key is the sender's app key, and the body carries the original sid, file name
        // and task id. Nothing is stored or drawn locally, and a JSON error still sends the partly
        // filled message.
        String my = CommonApplication.getAppContext().getLastUid();
        IMMessage imMessage = new IMMessage();
        JSONObject object = new JSONObject();
        try {
            object.put("sid", MIMClient.getManager(SidManager.class).getOriginalSid(message.getSId()));
            object.put("fName", message.getElementFile().fName);
            object.put("taskId", message.getElementFile().taskId);
            imMessage.setBody(object.toString());
            imMessage.setFId(my);
            imMessage.setFName(name);
            imMessage.setfApp(MIMClient.getAppKey());
            imMessage.setApp_key(message.getfApp());
            imMessage.setScene("p2p");
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            imMessage.setToId(message.getFId());
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_FILE_TIP.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
    }

    /**
     * 是否已经@我(同步阅读状态)
     */
    public synchronized void hasRead(IMMessage message, String name) {
        // Sends a read receipt only when the at-me flag is non-zero. It goes to the sender with
        // that sender's app key and the message's mid in a one-element mids array.
        String my = CommonApplication.getAppContext().getLastUid();
        if (message.getIsAtMe() != 0) {
            IMMessage imMessage = new IMMessage();
            JSONObject object = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                array.put(message.getMid());
                object.put("mids", array);
                imMessage.setBody(object.toString());
                imMessage.setFId(my);
                imMessage.setFName(name);
                imMessage.setfApp(MIMClient.getAppKey());
                imMessage.setApp_key(message.getfApp());
                imMessage.setScene("p2p");
                imMessage.setTimestamp(IMTime.currentTimeMillis());
                imMessage.setToId(message.getFId());
                imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
                imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
        }
    }

    /**
     * 是否已经阅读(同步阅读状态)
     */
    public synchronized void hasMineRead(IMMessage message, String name) {
        // Sends an own-read notice, addressed to the user's own id with scene "p2p_pc", for a
        // single message. It does so only when a user is known, the message is non-null, its
        // delivery state is 0 or 6 and it is not yet read locally. The body holds the mid and the
        // original sid.
        String my = CommonApplication.getAppContext().getLastUid();
        if (TextUtils.isEmpty(my) || message == null) {
            return;
        }
        if (message.getMsgDeliveryState() == 0
                || message.getMsgDeliveryState() == 6) {
            if (message.getIsLocalRead() == 0) {
                IMMessage imMessage = new IMMessage();
                JSONObject object = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    array.put(message.getMid());
                    object.put("mids", array);

                    JSONArray sids = new JSONArray();
                    sids.put(MIMClient.getManager(SidManager.class).getOriginalSid(message.getSId()));
                    object.put("sids", sids);

                    imMessage.setBody(object.toString());
                    imMessage.setFId(my);
                    imMessage.setFName(name);
                    imMessage.setScene("p2p_pc");
                    imMessage.setTimestamp(IMTime.currentTimeMillis());
                    imMessage.setToId(my);
                    imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
                    imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ.getValue());
                    imMessage.setApp_key(message.getfApp());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MLog.i("hasMineRead send:" + message.getMid());
                MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
            }
        }
    }

    /**
     * Same as the three-argument form with forceSync false, so nothing is sent when the session
     * has no unread messages.
     */
    public void hasMineRead(String sid, String name) {
        hasMineRead(sid, name, false);
    }

    /**
     * 是否已经阅读
     * 标记阅读状态的时候应当加锁
     * forceSync 是否强制刷新对端会话状态
     */
    public void hasMineRead(String sid, String name, boolean forceSync) {
        // The unread list is read before update(sid, false) runs, so the mids come from the state
        // before that call. A notice goes to the user's own id when any message was unread or
        // forceSync is set; with forceSync and nothing unread, mids is an empty array. A
        // SQLException is printed and nothing is sent.
        synchronized (this) {
            String my = CommonApplication.getAppContext().getLastUid();
            if (TextUtils.isEmpty(my) || TextUtils.isEmpty(sid)) {
                return;
            }
            try {
                List<IMMessage> messages = MIMClient.getManager(MessageManager.class).queryByUnread(sid, true);
                MIMClient.getManager(MessageManager.class).update(sid, false);
                boolean isManySetRead = messages != null && !messages.isEmpty();
                if (isManySetRead || forceSync) {
                    IMMessage imMessage = new IMMessage();
                    JSONObject object = new JSONObject();
                    try {
                        JSONArray array = new JSONArray();
                        if (messages != null && !messages.isEmpty()) {
                            for (IMMessage message : messages) {
                                array.put(message.getMid());
                            }
                        }
                        object.put("mids", array);
                        JSONArray sids = new JSONArray();
                        JSONArray apps = new JSONArray();
                        String originalSid = MIMClient.getManager(SidManager.class).getOriginalSid(sid);
                        String appkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid);
                        sids.put(originalSid);
                        apps.put(appkey);
                        object.put("sids", sids);
                        object.put("appkeys", apps);
                        imMessage.setBody(object.toString());
                        imMessage.setFId(my);
                        imMessage.setFName(name);
                        imMessage.setScene("p2p_pc");
                        imMessage.setTimestamp(IMTime.currentTimeMillis());
                        imMessage.setToId(my);
                        imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
                        imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ.getValue());
                        MLog.i("hasMineRead send:" + new Gson().toJson(sids));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sids 要标记为已读的会话sid集合
     */
    public void hasMineRead(Set<String> sids, String name) {
        // Sends one own-read notice for a whole set of sessions, listing each original sid with
        // its cross-domain app key at the same index. A missing user or a null or empty set sends
        // nothing. Unlike the single-session form, no mids are included.
        synchronized (this) {
            String my = CommonApplication.getAppContext().getLastUid();
            if (TextUtils.isEmpty(my)) {
                return;
            }
            if (sids == null || sids.isEmpty()) {
                return;
            }
            try {
                IMMessage imMessage = new IMMessage();
                JSONObject object = new JSONObject();
                try {
                    JSONArray sidsArray = new JSONArray();
                    JSONArray apps = new JSONArray();
                    for (String sid : sids) {
                        String originalSid = MIMClient.getManager(SidManager.class).getOriginalSid(sid);
                        String appkey = MIMClient.getManager(SidManager.class).getCrossDomainAppkey(sid);
                        sidsArray.put(originalSid);
                        apps.put(appkey);
                    }
                    object.put("sids", sidsArray);
                    if (apps.length() > 0) {
                        object.put("appkeys", apps);
                    }
                    imMessage.setBody(object.toString());
                    imMessage.setFId(my);
                    imMessage.setFName(name);
                    imMessage.setScene("p2p_pc");
                    imMessage.setTimestamp(IMTime.currentTimeMillis());
                    imMessage.setToId(my);
                    imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
                    imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ.getValue());
                    MLog.i("hasMineRead send:" + new Gson().toJson(sidsArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息撤回
     */
    public void recall(IMMessage message, String name) {
        // Sends a cancel notification for one message, reusing its scene and target, and its app
        // key when non-empty. The recalled message itself is neither changed nor stored here.
        String my = CommonApplication.getAppContext().getLastUid();
        IMMessage imMessage = new IMMessage();
        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            array.put(message.getMid());
            object.put("mids", array);
            imMessage.setBody(object.toString());
            imMessage.setFId(my);
            imMessage.setFName(name);
            message.setSId(message.getSId());
            imMessage.setScene(message.getScene());
            imMessage.setTimestamp(IMTime.currentTimeMillis());
            imMessage.setToId(message.getToId());
            imMessage.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
            imMessage.setSubType(MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL.getValue());
            if (!TextUtils.isEmpty(message.getApp_key()))
                imMessage.setApp_key(message.getApp_key());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MIMClient.getManager(ChatManager.class).sendMsg(imMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageRecallEvent event) {
        // optString returns the text of the mids array: for {"mids":["m1","m2"]} it gives
        // ["m1","m2"], which Gson turns into a String array. Each stored message found has its
        // at-me flag cleared and is marked read by the current user. It then gets delivery state 3
        // in storage and in memory before the adapter and session are refreshed.
        String body = event.body;
        if (TextUtils.isEmpty(body)) return;
        try {
            JSONObject object = new JSONObject(body);
            String mid = object.optString("mids");
            String[] ids = new Gson().fromJson(mid, String[].class);
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    IMMessage msg = MIMClient.getManager(MessageManager.class).queryByMid(id);
                    if (msg != null) {
                        msg.setIsAtMe(0);
                        msg.setIsLocalRead(1);
                        msg.addReadids(CommonApplication.getAppContext().getLastUid(), null);
                        MIMClient.getManager(MessageManager.class).updateDeliveryState(msg.getMid(), 3);
                        msg.setMsgDeliveryState(3);
                        if (chatAdapter != null) {
                            chatAdapter.updateMessage(msg, false);
                        }
                        SessionBean.getInstance().updateSession(msg);
                    }
                }
            }
            //通知会话列表和提醒刷新
            EventBus.getDefault().post(new SessionChangeEvent(null));
            // Posted once after the loop, together with the session change above, so listeners
            // refresh once per recall event rather than once per message.
            EventBus.getDefault().post(new MsgUpdateRemindEvent());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ShareFileDeleteEvent event) {
        // Uses the same mids parsing as the recall handler. Each found message gets
        // FILE_REMOTE_DELETE in storage and in memory before the adapter refresh; the session list
        // is not touched.
        String body = event.getBody();
        if (TextUtils.isEmpty(body)) return;
        try {
            JSONObject object = new JSONObject(body);
            String mid = object.optString("mids");
            String[] ids = new Gson().fromJson(mid, String[].class);
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    IMMessage msg = MIMClient.getManager(MessageManager.class).queryByMid(id);
                    if (msg != null) {
                        MIMClient.getManager(MessageManager.class).updateDeliveryState(msg.getMid(),IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState());
                        msg.setMsgDeliveryState(IMMessage.DeliveryState.FILE_REMOTE_DELETE.getState());
                        if (chatAdapter != null) {
                            chatAdapter.updateMessage(msg, false);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息删除同步
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageDeleteEvent event) {
        // Uses the same mids parsing. Each found message is flagged deleted with value 2, stored
        // through createOrUpdate and removed from the adapter. Unlike the two handlers above, this
        // one catches and logs every exception.
        String body = event.getBody();
        if (TextUtils.isEmpty(body)) return;
        try {
            JSONObject object = new JSONObject(body);
            String mid = object.optString("mids");
            String[] ids = new Gson().fromJson(mid, String[].class);
            for (String id : ids) {
                if (!TextUtils.isEmpty(id)) {
                    IMMessage msg = MIMClient.getManager(MessageManager.class).queryByMid(id);
                    if (msg != null) {
                        msg.setMsgIsDeleted(2);
                        MIMClient.getManager(MessageManager.class).createOrUpdate(msg);
                        if(chatAdapter != null){
                            chatAdapter.removeMessage(msg);
                        }
                    }
                }
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * 发送红包
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.MAIN)
    public void onEvent(LmChatEvent lmChatEvent) {
        // Runs on the main thread at priority 3. Gson serializes the whole event as the message
        // body, and the send itself moves to the app pool inside chatLuckyMoneyMessage.
        String receiveId = lmChatEvent.getReceiveId();
        String receiveUid = lmChatEvent.getReceiveUid();
        chatLuckyMoneyMessage(receiveId, receiveUid, new Gson().toJson(lmChatEvent), lmChatEvent.getToAppKey());
    }

    /**
     * 收到开始新的一轮聊天列表消息
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.MAIN)
    public void onEvent(GroupAssistantEvent event) {
        // The TypeToken keeps the generic element type, so Gson builds UserIdentifierInfo objects
        // rather than maps. One common text message is built per listed user, in that user's chat
        // session with their app key, and the batch goes to sendGroupAssistantMsg. A null or empty
        // list passes null.
        Type type = new TypeToken<ArrayList<UserIdentifierInfo>>() {
        }.getType();
        ArrayList<UserIdentifierInfo> userIdentifierInfos = new Gson().fromJson(event.getUids(), type);
        ArrayList<IMMessage> imMessages = null;
        if (userIdentifierInfos != null && userIdentifierInfos.size() > 0) {
            imMessages = new ArrayList<>();
            for (UserIdentifierInfo userIdentifierInfo : userIdentifierInfos) {
                String chatSid = MIMClient.getManager(SidManager.class).getChatSid(userIdentifierInfo.getAccount(), MIMClient.getUsername());
                IMMessage imMessage = MessageBuilder.builder().sid(chatSid).uid(userIdentifierInfo.getAccount()).subType(MessageType.SubType.MESSAGE_CHAT_COMMON).body(event.getContent()).atIds(null).atAppkeys(null).toAppkey(userIdentifierInfo.getAppKey()).build();
                imMessages.add(imMessage);
            }
        }
        MIMClient.getManager(ChatManager.class).sendGroupAssistantMsg(imMessages);
    }


    /**
     * 设置chatadapter
     */
    public void setChatAdapter(ChatAdapterInterface chatAdapter) {
        // Replaces the adapter that every sender and handler here reads. Passing null makes them
        // skip list updates while still storing and sending.
        this.chatAdapter = chatAdapter;
    }

    /**
     * Earlier VideoState objects keyed by message, so lookups rely on IMMessage equality.
     * getVideoState starts from a cached entry when one exists and from a new VideoState
     * otherwise.
     */
    HashMap<IMMessage, VideoState> cache = new HashMap<>();

    /**
     * Computes on the io scheduler and delivers on the main thread, and each branch emits one
     * VideoState and completes. An existing file at "extra_video_file_path" gives EXIST with that
     * path. Otherwise a real video task id is looked up in FileManager: EXIST when its info is ok,
     * DOWNLOAD with current progress while transferring, and NO_EXIST when the info is missing or
     * in another state. A placeholder id also gives NO_EXIST.
     */
    public Observable<VideoState> getVideoState(final IMMessage message) {
        return Observable.create(new ObservableOnSubscribe<VideoState>() {
            @Override
            public void subscribe(ObservableEmitter<VideoState> emitter) throws Exception {
                VideoState state = cache.get(message);
                if (state == null) {
                    state = new VideoState();
                }
                String extra_video_file_path = message.getLocalValue("extra_video_file_path");
                if (!TextUtils.isEmpty(extra_video_file_path) && com.branoro.common.sdk.util.FileUtil.isExist(extra_video_file_path)) {
                    state.setStateType(VideoStateType.EXIST);
                    state.setVideoPath(extra_video_file_path);
                    state.setProcess(1F);
                    emitter.onNext(state);
                    emitter.onComplete();
                } else {
                    String videoTaskId = message.getElementVideo().videoTaskId;

                    if (!videoTaskId.contains(TASKID_PATTERN)) {
                        FileStateInfo fileStateInfo = MIMClient.getManager(FileManager.class).fetchFileInfoByTaskId(videoTaskId);
                        if (fileStateInfo != null) {
                            if (fileStateInfo.isOk()) {

                                state.setStateType(VideoStateType.EXIST);
                                state.setVideoPath(fileStateInfo.getFilePath());
                                state.setProcess(1F);
                                emitter.onNext(state);
                                emitter.onComplete();
                            } else {
                                if (fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                                    state.setStateType(VideoStateType.DOWNLOAD);
                                    state.setProcess(fileStateInfo.getProcessF());
                                    state.setVideoPath("");
                                    emitter.onNext(state);
                                    emitter.onComplete();
                                } else {//撤回 过期 下载失败
                                    state.setStateType(VideoStateType.NO_EXIST);
                                    state.setProcess(0F);
                                    state.setVideoPath("");
                                    emitter.onNext(state);
                                    emitter.onComplete();
                                }
                            }
                        } else {
                            //过期 撤回 返回null
                            state.setStateType(VideoStateType.NO_EXIST);
                            state.setProcess(0F);
                            state.setVideoPath("");
                            emitter.onNext(state);
                            emitter.onComplete();
                        }

                    } else {
                        state.setStateType(VideoStateType.NO_EXIST);
                        state.setProcess(0F);
                        state.setVideoPath("");
                        emitter.onNext(state);
                        emitter.onComplete();
                    }
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Subscribe(priority = 3, threadMode = ThreadMode.MAIN)
    public void onEvent(LMSplitEvent lmSplitEvent) {
    }
}
