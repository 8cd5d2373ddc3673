/*
 * Sends chat messages and reconciles the stored copy with the server's reply. sendMsg stores the
 * message in sending state under a fresh sequence number, then makes a request on the calling
 * thread. handleSendMsg then finds the stored copy again by the echoed msgLocalSeq or by that
 * sequence number. A success either rewrites the stored copy from the server echo or, for read and
 * recall notices, only posts an event. A failure marks ordinary messages as failed and posts an
 * error event. Group-assistant and forwarded messages reuse the same path with flags set
 * beforehand.
 */
package com.branoro.im.sdk.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.branoro.common.sdk.IReport;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.MessageHasReadEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.IMTime;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.service.PushService;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChatManagerImpl implements ChatManager {


    /**
     * Synchronized, so sequence generation, storing and the request for one message are not
     * interleaved with another send on the same instance.
     */
    @Override
    public synchronized void sendMsg(final IMMessage imMessage) {
        // A file body still containing the placeholder means its upload has not finished. Such a
        // message is saved as FILE_UPLOADING, an error event is posted, a toast is shown, and
        // nothing is sent.
        if (imMessage.isFileType() && imMessage.getBody().contains("%taskid_pattern%")) {
            //禁止发送尚未上传完的文件
            final Exception e = new Exception("发送未上传完的文件消息");
            if (MIMClient.getContext() instanceof IReport) {
                ((IReport) MIMClient.getContext()).reportException(e);
            }
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.FILE_UPLOADING.getState());
            try {
                MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);
                MIMClient.getManager(EventManager.class).postMessageSentErrorEvent(imMessage,"发送未上传完的文件消息");
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            // Toast must be shown on the main thread, so the text is handed to the Android main
            // scheduler.
            Observable.just(e.getMessage())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            Toast.makeText(MIMClient.getContext(), s, Toast.LENGTH_SHORT).show();
                        }
                    });
            return;
        }

        // The session id is derived from sender and recipient only when the caller left it empty.
        if (TextUtils.isEmpty(imMessage.getSId())) {
            imMessage.setSId(MIMClient.getManager(SidManager.class).getChatSid(imMessage.getFId(),imMessage.getToId()));
        }
        //联系人聊天是atid
        if(MIMClient.getManager(SidManager.class).getType(imMessage.getSId()) == SidType.CONTACT) {
            // For a contact session the recipient becomes the only mention: toId u2 gives atIds
            // "[u2]", and the app key is wrapped the same way when present.
            imMessage.setAtIds("["+ imMessage.getToId() +"]");
            if (!TextUtils.isEmpty(imMessage.getApp_key())) {
                imMessage.setAtAppkeys("["+ imMessage.getApp_key() +"]");
            }
        }
        try {
            // A new sequence number on every send, including retries, is the key handleSendMsg
            // uses when the reply lacks msgLocalSeq.
            imMessage.setSq(MIMClient.getManager(SqManager.class).generateSq());
            imMessage.setMid(null);
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());
            // Saving before the request lets the failure and success paths find this row again
            // through querySent.
            MIMClient.getManager(MessageManager.class).createOrUpdate(imMessage);

            try {
                IMResponse imResponse = IMRequest.prepareIMMessage(imMessage, imMessage.getSq()).request();
                if (imResponse != null) {
                    if (!imResponse.isSuccess()) {
                        handleSendMsg(null, imResponse.getSq(), false, imResponse.getErrorMsg());
                    } else {
                        // A successful reply without a msg object updates nothing, so the stored
                        // copy stays in sending state.
                        if (imResponse.getDataObject() != null) {
                            JSONObject jsonObject = imResponse.getDataObject().optJSONObject("msg");
                            if (jsonObject != null) {
                                handleSendMsg(jsonObject, imResponse.getSq(), true, null); //成功
                            }
                        }
                    }
                }
            } catch (IMResponseException e) {
                // Failure: the raw response JSON text becomes the error message passed to
                // listeners.
                MLog.e(e);
                IMResponse imResponse = e.getResponse();
                int sq = imResponse.getSq();
                JSONObject rawDataObj = imResponse.getmRawDataObj();
                handleSendMsg(null, sq, false, !(rawDataObj instanceof JSONObject) ? rawDataObj.toString() : NBSJSONObjectInstrumentation.toString(rawDataObj)); //失败
            }
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * object is the server's echo of the message and is null on failure; sq is the sequence number
     * of the request.
     */
    private void handleSendMsg(JSONObject object, int sq, boolean isSent, String msg) throws SQLException {
        IMMessage querySentIMMessage;
        // Lookup prefers the echoed msgLocalSeq and falls back to the request sequence number.
        if (object != null && object.has("msgLocalSeq")) {
            querySentIMMessage = MIMClient.getManager(MessageManager.class).querySent(object.optString("msgLocalSeq"));
        } else {
            querySentIMMessage = MIMClient.getManager(MessageManager.class).querySent(sq);
        }
        // No stored copy means nothing to reconcile, so no event is posted either.
        if (querySentIMMessage == null) return;
        if (isSent && object != null) {
            // Group-assistant sends are never updated or announced after sending.
            if ((querySentIMMessage.getFlags() & IMMessage.FLAG_GROUP_ASSISTANG) == IMMessage.FLAG_GROUP_ASSISTANG) { //小助手消息
                return;
            }
            // Ordinary messages take the server's fields; read, recall, own-read and unknown
            // notices only trigger events.
            if (!filterNotificationMsg(querySentIMMessage)) {
                //返回的msg和发送的数据cache
                querySentIMMessage.setBody(object.optString("body"));
                querySentIMMessage.setFId(object.optString("fId"));
                querySentIMMessage.setFName(object.optString("fName"));
                querySentIMMessage.setMid(object.optString("mid"));
                querySentIMMessage.setScene(object.optString("scene"));
                querySentIMMessage.setSetting(object.optString("setting"));
                querySentIMMessage.setMsgLocalSeq(object.optString("msgLocalSeq"));
                querySentIMMessage.setSubType(object.optInt("subType"));
                querySentIMMessage.setSq(sq);
                querySentIMMessage.setSId(MIMClient.getManager(SidManager.class).createUniqueSid(object.optString("sId"), querySentIMMessage.getfApp(), querySentIMMessage.getApp_key()));
                try{
                    // Joins seconds with the first three digits of the microsecond part: timestamp
                    // 1000 and timestamp_u 123456 give 1000123 ms.
                    long timestamp = Long.parseLong(object.optString("timestamp") + object.optString("timestamp_u").substring(0, 3));
                    querySentIMMessage.setTimestamp(timestamp);
                }catch(Exception exception){
                    MLog.e(exception.getLocalizedMessage());
                    // When timestamp_u has fewer than three digits, substring throws and seconds
                    // are scaled instead: 1000 becomes 1000000 ms.
                    querySentIMMessage.setTimestamp(object.optLong("timestamp") * 1000);
                }
                querySentIMMessage.setToId(object.optString("toId"));
                querySentIMMessage.setType(object.optInt("type"));
                querySentIMMessage.setPush(object.optString("push"));
                querySentIMMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_SUCCESS.getState());
                // Red-packet tips take their session id from the body's sid, replacing the value
                // set a few lines above.
                if (querySentIMMessage.getType() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()
                        && querySentIMMessage.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_RED_PACKET_TIP) {//红包提示消息使用body中的sid
                    try {
                        JSONObject body = new JSONObject(querySentIMMessage.getBody());
                        String s = body.getString("sid");
                        querySentIMMessage.setSId(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The stored row gets the id from createUniqueSid, while the sent event carries
                // the id as it was before this call.
                String oldSid = querySentIMMessage.getSId();
                String token = MIMClient.getManager(SidManager.class).createUniqueSid(querySentIMMessage.getSId(), querySentIMMessage.getApp_key(), querySentIMMessage.getfApp());
                querySentIMMessage.setSId(token);
                MIMClient.getManager(MessageManager.class).createOrUpdate(querySentIMMessage);//发送成功
                querySentIMMessage.setSId(oldSid);
                MIMClient.getManager(EventManager.class).postMessageSentEvent(querySentIMMessage);
            } else { //处理过滤后的消息(已读消息和撤回消息)
                try {
                    // subType is refreshed from the echo before the switch, so the event chosen
                    // follows the server's subtype.
                    querySentIMMessage.setSubType(object.optInt("subType"));
                    switch (querySentIMMessage.getMessageSubType()) {
                        case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ://已读消息
                            MIMClient.getManager(EventManager.class).postMessageReadEvent(new MessageHasReadEvent(object.optString("body")));
                            break;
                        case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL://撤回消息
                            // Own-read and unknown subtypes match no case and post nothing; the
                            // stored row is left as it was.
                            MIMClient.getManager(EventManager.class).postMessageReCallEvent(new MessageRecallEvent(object.optString("body"), querySentIMMessage.getTimestamp()));
                            break;
                    }
                } catch (Exception e) {
                    MLog.e(e);
                    e.printStackTrace();
                }
            }
        } else {
            // Reached on failure, or on success without an echo object; assistant messages stay
            // silent here too.
            if ((querySentIMMessage.getFlags() & IMMessage.FLAG_GROUP_ASSISTANG) == IMMessage.FLAG_GROUP_ASSISTANG) { //小助手消息
                return;
            }
            // Read and recall notices are not marked failed, so a failed receipt leaves no trace
            // in storage or events.
            switch (querySentIMMessage.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                    break;
                default:
                    querySentIMMessage.setSq(sq);//发送失败
                    querySentIMMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SEND_FAILED.getState());
                    // A zero timestamp is replaced with the current corrected time so the failed
                    // message can still be placed in order.
                    if (querySentIMMessage.getTimestamp() == 0) {
                        querySentIMMessage.setTimestamp(IMTime.currentTimeMillis());// 信息未发成功，先显示当前时间
                    }
                    // An empty mid is stored as null, matching the null set before sending.
                    if (TextUtils.isEmpty(querySentIMMessage.getMid())) {
                        querySentIMMessage.setMid(null);
                    }
                    MIMClient.getManager(MessageManager.class).createOrUpdate(querySentIMMessage);
                    MIMClient.getManager(EventManager.class).postMessageSentErrorEvent(querySentIMMessage, msg);
                    break;
            }
        }
    }

    /**
     * True for null and for the four read, recall and unknown subtypes of the normal notification
     * type; every other message counts as ordinary.
     */
    private boolean filterNotificationMsg(IMMessage msg) {
        if (msg == null) {
            return true;
        }
        if (msg.getType() == MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue()) {
            switch (msg.getMessageSubType()) {
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL:
                case MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_MINE_READ:
                case MESSAGE_NOTIFICATION_NORMAL_UNKNOWN:
                    return true;
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Each message is flagged before sending, so handleSendMsg skips storage updates and events
     * for it; an empty list sends nothing.
     */
    @Override
    public void sendGroupAssistantMsg(List<IMMessage> messageList) {
        for (IMMessage imMessage : messageList) {
            imMessage.addFlags(IMMessage.FLAG_GROUP_ASSISTANG);
            sendMsg(imMessage);
        }
    }

    /**
     * Forwarding copies the message as a fresh outgoing one: the id is zeroed, read and mention
     * lists are cleared, the sender app is set to this app, it is marked locally read, and it gets
     * a forward flag.
     */
    @Override
    public synchronized void forwardMsg(IMMessage imMessage) {
        imMessage.setId(0);
        imMessage.addFlags(IMMessage.FLAG_FORWARD_MESSAGE);
        imMessage.setfApp(MIMClient.getAppKey());
        imMessage.setReadIds(null);
        imMessage.setReadAppkeys(null);
        // A nanosecond-based value gives the copy its own msgLocalSeq. The mid set from it is
        // cleared again by sendMsg unless the upload check returns early.
        imMessage.setMsgLocalSeq(String.valueOf(System.nanoTime()));
        imMessage.setMid(imMessage.getMsgLocalSeq());
        imMessage.setAtIds(null);
        imMessage.setAtAppkeys(null);
        imMessage.setIsLocalRead(1);
        imMessage.setTimestamp(IMTime.currentTimeMillis());
        sendMsg(imMessage);
    }

    /**
     * Raw bytes go straight to the socket client, with no storage, sequence number or reply
     * handling.
     */
    @Override
    public void sendBytes(byte[] bytes) {
        MIMClient.getManager(IMSocketClient.class).sendRequest(bytes);
        Intent intent = new Intent(MIMClient.getContext(), PushService.class);
        intent.setAction("action_send_msg");
        intent.putExtra("send_data", bytes);
    }
}
