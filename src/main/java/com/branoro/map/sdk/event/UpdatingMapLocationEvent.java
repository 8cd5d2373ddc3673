/*
 * Carries a map location payload as raw JSON text between processes, together with the sender's
 * process name. The text is parsed only when a caller asks for it.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图定位 Event
 */
public class UpdatingMapLocationEvent extends AidlBroadcastEvent implements Parcelable {
    private String json;

    public UpdatingMapLocationEvent(String json) {
        this.json = json;
    }


    /**
     * Each call parses the text again, so every caller gets its own JSONObject. Malformed text is
     * logged and returns null, so check the result before use.
     */
    public JSONObject getJsonObject() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.json);
        // Reads the inherited field directly. The order is json then process, matching
        // readFromParcel.
        dest.writeString(this.eventProcess);
    }

    /**
     * The base constructor runs first and stamps the local process, which readFromParcel then
     * replaces with the sender's.
     */
    protected UpdatingMapLocationEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.json = in.readString();
        this.eventProcess = in.readString();
    }

    public static final Parcelable.Creator<UpdatingMapLocationEvent> CREATOR = new Parcelable.Creator<UpdatingMapLocationEvent>() {
        @Override
        public UpdatingMapLocationEvent createFromParcel(Parcel source) {
            return new UpdatingMapLocationEvent(source);
        }

        @Override
        public UpdatingMapLocationEvent[] newArray(int size) {
            return new UpdatingMapLocationEvent[size];
        }
    };
}
