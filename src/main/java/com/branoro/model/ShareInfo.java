/*
 * Share payload that moves between a web page, a Parcel and the chat message body. It is built by
 * the two constructors, by parse from JSON, or by CREATOR from a Parcel. Only title, subtitle, URL
 * and image URL can be read back here; the setters let a caller change the sender, range, widget
 * fields and page title before sending.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A link shared into a chat. Its fields are named as the share message's body is read
 * (IMMessage.ElementShareInfo), since the body is this object as JSON.
 */
public class ShareInfo implements Parcelable {

    private String title;
    private String subTitle;
    private String action;
    private String widgetId;
    private String widgetExtra;
    private String url;
    private String imageUrl;
    private String actionType;
    private String sendJid;
    /**
     * Defaults to "0" when no range is given, and the short constructor passes "0" as well.
     */
    private String shareRange = "0";
    private String sid;
    private String sharePageTitle;

    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url,
                     String imageUrl, String actionType, String sid) {
        // Leaves the sender null, uses range "0", and leaves the page title null.
        this(title, subTitle, action, widgetId, widgetExtra, url, imageUrl, actionType, null, "0", sid);
    }

    public ShareInfo(String title, String subTitle, String action, String widgetId, String widgetExtra, String url,
                     String imageUrl, String actionType, String sendJid, String shareRange, String sid) {
        this.title = title;
        this.subTitle = subTitle;
        this.action = action;
        this.widgetId = widgetId;
        this.widgetExtra = widgetExtra;
        this.url = url;
        this.imageUrl = imageUrl;
        this.actionType = actionType;
        this.sendJid = sendJid;
        this.shareRange = shareRange;
        this.sid = sid;
    }

    /**
     * From a web page's share request: the same field names as the share body.
     */
    public static ShareInfo parse(JSONObject json) {
        // optString turns a missing key into "" rather than null, so every field from JSON is
        // non-null. The range falls back to "0" when it is missing.
        ShareInfo info = new ShareInfo(json.optString("title"), json.optString("subTitle"), json.optString("action"),
                json.optString("widgetId"), json.optString("widgetExtra"), json.optString("url"), json.optString("imageUrl"),
                json.optString("actionType"), json.optString("sendJid"), json.optString("shareRange", "0"), json.optString("sid"));
        // The page title is not a constructor parameter, so it is set after construction.
        info.setSharePageTitle(json.optString("sharePageTitle"));
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSendJid(String sendJid) {
        this.sendJid = sendJid;
    }

    public void setSharePageTitle(String sharePageTitle) {
        this.sharePageTitle = sharePageTitle;
    }

    public void setShareRange(String shareRange) {
        this.shareRange = shareRange;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetExtra(String widgetExtra) {
        this.widgetExtra = widgetExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is the contract with createFromParcel: indexes 0 to 10 match the long
        // constructor's parameters, and 11 is the page title. Adding a field means changing both
        // places the same way.
        dest.writeStringArray(new String[]{title, subTitle, action, widgetId, widgetExtra, url, imageUrl, actionType,
                sendJid, shareRange, sid, sharePageTitle});
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            String[] f = in.createStringArray();
            // Reads the fields back by position. An array written in another order would swap
            // fields silently.
            ShareInfo info = new ShareInfo(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]);
            info.sharePageTitle = f[11];
            return info;
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
