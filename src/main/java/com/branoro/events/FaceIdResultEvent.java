/*
 * Parcelable event with result and token strings plus the inherited eventProcess. All three are
 * written in the order eventProcess, result, token. The Parcel constructor and readFromParcel read
 * in that same order, so a field added later must take the same position in the writer and in both
 * readers.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

// 刷脸结果事件
public class FaceIdResultEvent extends AidlBroadcastEvent implements Parcelable {

    private String result;

    private String token;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public FaceIdResultEvent() {
    }

    /**
     * If token were read before result, a parcel holding result A and token B would come back with
     * the two values swapped.
     */
    protected FaceIdResultEvent(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
        dest.writeString(result);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public CREATOR field that Android uses to recreate instances.
     */
    public static final Creator<FaceIdResultEvent> CREATOR = new Creator<FaceIdResultEvent>() {
        @Override
        public FaceIdResultEvent createFromParcel(Parcel in) {
            return new FaceIdResultEvent(in);
        }

        @Override
        public FaceIdResultEvent[] newArray(int size) {
            return new FaceIdResultEvent[size];
        }
    };

    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
        token = in.readString();
    }

}
