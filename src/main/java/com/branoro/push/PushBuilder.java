/*
 * Collects the push configuration. The app key and master secret come from the constructor. An
 * optional root URL and the Xiaomi app id and key are set through chained calls that return the
 * same builder. The constructor also joins key and secret into an authorization string and detects
 * the device ROM type once, which PushBean reads later to choose a vendor channel.
 */
package com.branoro.push;

import android.content.Context;

import com.branoro.common.sdk.log.MLog;

public class PushBuilder {
    private Context context;
    private String rootUrl;
    private String base_appkey;
    private String master_secret;

    private String mi_appid;
    private String mi_appkey;

    private String authorization;

    private RomType romType;

    public PushBuilder(Context context, String base_appkey, String master_secret) {
        this.context = context;
        this.base_appkey = base_appkey;
        this.master_secret = master_secret;

        // Key and secret joined with a colon, e.g. k and s give k:s.
        this.authorization = base_appkey + ":" + master_secret;
        this.romType = Rom.getRomType();
    }

    public PushBuilder rootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
        return this;
    }

    public PushBuilder miPush(String mi_appid, String mi_appkey) {
        this.mi_appid = mi_appid;
        this.mi_appkey = mi_appkey;
        return this;
    }

    /**
     * Only logs the detected ROM type; the configuration itself is read through the getters.
     */
    public void init() {
        MLog.d("Push rom type: " + romType);
    }

    @Override
    public String toString() {
        return "PushBuilder{" +
                "rootUrl='" + rootUrl + '\'' +
                ", base_appkey='" + base_appkey + '\'' +
                ", master_secret='" + master_secret + '\'' +
                ", mi_appid='" + mi_appid + '\'' +
                ", mi_appkey='" + mi_appkey + '\'' +
                ", authorization='" + authorization + '\'' +
                '}';
    }

    public Context getContext() {
        return context;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public String getBase_appkey() {
        return base_appkey;
    }

    public String getMaster_secret() {
        return master_secret;
    }

    public String getMi_appid() {
        return mi_appid;
    }

    public String getMi_appkey() {
        return mi_appkey;
    }

    public String getAuthorization() {
        return authorization;
    }

    public RomType getRomType() {
        return romType;
    }
}
