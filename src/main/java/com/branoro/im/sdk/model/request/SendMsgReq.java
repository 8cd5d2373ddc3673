/*
 * Builds the outgoing chat-message packet for the talk service. The constructor sets the sendMsg
 * command and a fresh sequence number, and Build wraps an IMMessage. toIMJson assembles the wire
 * JSON by hand, nesting the message fields under data.msg. It chooses how to encode body from the
 * message type and subtype. It also turns the stored at and read id lists from JSON-array strings
 * into real arrays through toJsonArray.
 */
package com.branoro.im.sdk.model.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SendMsgReq extends BaseInfo<SendMsgReq.SendMsg> {
    public static final String CID_SEND_MSG = "sendMsg";
    /**
     * Used as the key under data that holds the message object, not as the packet's cid.
     */
    public static final String CID_MSG = "msg";
    public static final String SID = "talk";
    /**
     * Created lazily by toJsonArray and reused for later calls on the same request.
     */
    private Gson gson;

    public SendMsgReq() {
        setCid(CID_SEND_MSG);
        setSid(SID);
        setSq(MIMClient.getManager(SqManager.class).generateSq());
    }

    public static SendMsgReq Build(SendMsg data) {
        SendMsgReq sendMsgReq = new SendMsgReq();
        sendMsgReq.setData(data);
        return sendMsgReq;
    }

    public static class SendMsg {
        public IMMessage msg;

        public IMMessage getMsg() {
            return msg;
        }

        public void setMsg(IMMessage msg) {
            this.msg = msg;
        }
    }

    @Override
    public String toIMJson() {
        SidManager sidManager = MIMClient.getManager(SidManager.class);
        JSONObject packet = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject msgJson = new JSONObject();
        try {
            packet.put("sid", getSid());
            packet.put("cid", getCid());
            packet.put("sq", getSq());
            IMMessage message = getData().getMsg();
            // For a CONTACT session, fApp and app_key are sent only when the message has an
            // app_key that differs from both its own fApp and the client's app key. For example,
            // client key A, message app_key B and fApp A give fApp A and app_key B, while app_key
            // A sends neither. Every other session type always gets fApp.
            switch (MIMClient.getManager(SidManager.class).getType(message.getSId())){
                case CONTACT:
                    if (!TextUtils.isEmpty(message.getApp_key())&&!TextUtils.equals(message.getfApp(),message.getApp_key())){
                        if (!TextUtils.equals(MIMClient.getAppKey(),message.getApp_key())){
                            msgJson.put("fApp",MIMClient.getAppKey());//发送者哪个环境发的消息
                            msgJson.put("app_key",message.getApp_key());
                        }
                    }
                    break;
                default:
                    msgJson.put("fApp",MIMClient.getAppKey());//发送者哪个环境发的消息
                    break;
            }
            // The session id is sent as the value SidManager's getOriginalSid maps it to, not the
            // local sId as stored.
            msgJson.put("sId", sidManager.getOriginalSid(message.getSId()));
            msgJson.put("scene", message.getScene());
            msgJson.put("fId", message.getFId());
            msgJson.put("fName", message.getFName());
            msgJson.put("toId", message.getToId());
            msgJson.put("forwardId",message.getForwardId());
            msgJson.put("type", message.getType());
            msgJson.put("subType", message.getSubType());
            // Share, location, image, file and audio bodies are parsed into JSON objects, and rich
            // text into an array. A body that fails to parse throws JSONException, which skips
            // every later step, so the packet goes out with sid, cid and sq but no data.
            if (message.getMessageType() == MessageType.MESSAGE_CHAT){//聊天消息的body已Json数组或对象形式传值
                switch (message.getMessageSubType()) {
                    case MESSAGE_CHAT_SHARE:
                    case MESSAGE_CHAT_LOCATION:
                    case MESSAGE_CHAT_IMAGE:
                    case MESSAGE_CHAT_FILE:
                    case MESSAGE_CHAT_AUDIO:
                        msgJson.put("body", new JSONObject(message.getBody()));
                        break;
                    case MESSAGE_CHAT_RICHTEXT:
                        msgJson.put("body", new JSONArray(message.getBody()));
                        break;
                    default:
                        msgJson.put("body", message.getBody());
                        break;
                }
            }else if (message.getMessageType() == MessageType.MESSAGE_NOTIFICATION_NORMAL){
                if (!TextUtils.isEmpty(message.getBody())){
                    msgJson.put("body", new JSONObject(message.getBody()));
                }
            }
            // org.json's put drops the key when the value is null, so unset fields are left out of
            // the message.
            msgJson.put("setting", message.getSetting());
            msgJson.put("push", message.getPush());
            msgJson.put("mid", message.getMid());
            msgJson.put("timestamp", message.getTimestamp());
            msgJson.put("msgLocalSeq",message.getMsgLocalSeq());
            // The at and read lists are stored as JSON-array strings and are added only when
            // non-empty.
            if (!TextUtils.isEmpty(message.getAtIds())){
                msgJson.put("atIds",toJsonArray(message.getAtIds()));
            }
            if (!TextUtils.isEmpty(message.getAtAppkeys())){
                msgJson.put("atAppkeys",toJsonArray(message.getAtAppkeys()));
            }
            if (!TextUtils.isEmpty(message.getReadIds())){
                msgJson.put("readIds",toJsonArray(message.getReadIds()));
            }
            if (!TextUtils.isEmpty(message.getReadAppkeys())){
                msgJson.put("readAppkeys",toJsonArray(message.getReadAppkeys()));
            }
            data.put(CID_MSG, msgJson);
            packet.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packet.toString();
    }

    /**
     * Parses a JSON array string such as ["u1","u2"] into a JSONArray holding the same strings. On
     * any failure, including input Gson cannot read, the error is logged and the array built so
     * far is returned, which is usually empty.
     */
    JSONArray toJsonArray(String arrayList){
        JSONArray jsonArray = new JSONArray();
        try {
            if (gson == null){
                gson = new Gson();
            }
            String[] strings = gson.fromJson(arrayList, String[].class);
            for (int i=0;i<strings.length;i++){
                jsonArray.put(strings[i]);
            }
        }catch (Exception e){
            MLog.e(e);
        }

        return jsonArray;
    }

}
