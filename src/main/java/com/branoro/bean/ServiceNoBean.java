/*
 * Turns an IM message whose body is a JSON push into a ServicePushInfo. The outer object supplies
 * the type, push id and sid; an optional nested "data" JSON string supplies the source, time,
 * contents and message lists. The result is saved through ServiceBean under the sid and then
 * posted as a ServiceRecPushEvent on the default EventBus. If the outer body fails to parse, the
 * error is logged and nothing is saved or posted.
 */
package com.branoro.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务号数据存储
 */
@NBSInstrumented
public class ServiceNoBean {

    /**
     * Uses the same pattern as the Gson date format, so pushTime and dates inside the lists parse
     * alike.
     */
    private final static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static Gson gson;

    /**
     * IM推送消息转为服务号消息
     */
    public static void savePushByIM(IMMessage m) {
        String msgContent = m.getBody();
        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            ServicePushInfo pushInfo = new ServicePushInfo();
            // opt* getters never throw on missing fields: a missing type becomes "" and a missing
            // pushId becomes 0.
            pushInfo.setPushType(jsonObject.optString("msgType"));
            pushInfo.setPushId(jsonObject.optInt("pushId"));
            // "data" holds a JSON string that is parsed again; without it, only the type and id
            // are filled in.
            if (!TextUtils.isEmpty(jsonObject.optString("data"))) {
                JSONObject datajsonObject = new JSONObject(jsonObject.optString("data"));
                pushInfo.setSourceType(datajsonObject.optString("sourceType"));
                // Nested try, so a missing or malformed pushTime leaves the time unset and the
                // rest of the push is still saved.
                try {
                    pushInfo.setPushTime(SIMPLE_DATE_FORMAT.parse(datajsonObject.optString("pushTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pushInfo.setContent(datajsonObject.optString("content"));
                pushInfo.setContentEn(datajsonObject.optString("contentEn"));
                pushInfo.setContentJp(datajsonObject.optString("contentJp"));
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ServiceMessageInfo objects and not maps.
                Type type = new TypeToken<ArrayList<ServiceMessageInfo>>() {
                }.getType();
                // A missing list yields "" from optString, and Gson returns null for empty input,
                // so the list stays null.
                pushInfo.setMsgList(getGson().fromJson(datajsonObject.optString("msgList"), type));
                pushInfo.setEnMsgList(getGson().fromJson(datajsonObject.optString("enMsgList"), type));
                pushInfo.setJpMsgList(getGson().fromJson(datajsonObject.optString("jpMsgList"), type));
            }
            // A missing "sid" defaults to 0.
            int sId = jsonObject.optInt("sid");
            ServiceBean.getInstance().savePushFromSession(pushInfo, sId);
            EventBus.getDefault().post(new ServiceRecPushEvent(sId, pushInfo));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setVersion(1.0)
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
        }
        return gson;
    }
}
