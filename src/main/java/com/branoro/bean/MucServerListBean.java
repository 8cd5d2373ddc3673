package com.branoro.bean;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.ServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which file server holds a message's file: recorded in the message's remote extension when it is
 * sent, and checked against the file server this login uses before the file is fetched.
 */
public class MucServerListBean {
    private static final String KEY = "fileServer";

    public static void putFileServerToMessage(IMMessage message) {
        // Without server info nothing is recorded, and isVaild accepts the message on any login.
        String server = currentFileServer();
        if (server == null) {
            return;
        }
        try {
            // Any other keys of an existing extension are kept; only fileServer is set.
            JSONObject ext = TextUtils.isEmpty(message.getRemoteExt()) ? new JSONObject() : new JSONObject(message.getRemoteExt());
            ext.put(KEY, server);
            message.setRemoteExt(ext.toString());
        } catch (JSONException e) {
            // An extension that cannot be parsed as JSON is cleared, not sent half written.
            message.setRemoteExt(null);
        }
    }

    /**
     * A message without a recorded server is served by this login's file server.
     */
    public static boolean isVaild(IMMessage message) {
        if (TextUtils.isEmpty(message.getRemoteExt())) {
            return true;
        }
        try {
            String server = new JSONObject(message.getRemoteExt()).optString(KEY, null);
            // A recorded server must equal this login's ip:port. If this login has no file server,
            // any recorded one fails.
            return server == null || server.equals(currentFileServer());
        } catch (JSONException e) {
            return true;
        }
    }

    private static String currentFileServer() {
        ServerInfo info = MIMClient.getServerInfo();
        if (info == null || info.getFileServer() == null) {
            return null;
        }
        return info.getFileServer().getIp() + ":" + info.getFileServer().getPort();
    }
}
