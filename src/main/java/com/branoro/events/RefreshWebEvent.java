/*
 * Parcelable event carrying only the inherited eventProcess string. The Parcel constructor hands
 * off to readFromParcel, so reading lives in one method that must stay in step with writeToParcel.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * <p>
 * 刷新web页面消息事件
 */
public class RefreshWebEvent extends AidlBroadcastEvent implements Parcelable {

    public RefreshWebEvent() {
    }

    /**
     * Delegating keeps CREATOR and readFromParcel on one read path.
     */
    protected RefreshWebEvent(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RefreshWebEvent> CREATOR = new Creator<RefreshWebEvent>() {
        @Override
        public RefreshWebEvent createFromParcel(Parcel in) {
            return new RefreshWebEvent(in);
        }

        @Override
        public RefreshWebEvent[] newArray(int size) {
            return new RefreshWebEvent[size];
        }
    };

    /**
     * Reads the one string that writeToParcel wrote.
     */
    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
    }
}
