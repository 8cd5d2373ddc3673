/*
 * Parcelable event whose whole payload is the inherited eventProcess string. writeToParcel, the
 * Parcel constructor and readFromParcel each handle exactly that one string.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

// 用户登录失败
public class AidlLoginFailedEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<AidlLoginFailedEvent> CREATOR = new Creator<AidlLoginFailedEvent>() {
        @Override
        public AidlLoginFailedEvent createFromParcel(Parcel in) {
            return new AidlLoginFailedEvent(in);
        }

        @Override
        public AidlLoginFailedEvent[] newArray(int size) {
            return new AidlLoginFailedEvent[size];
        }
    };

    public AidlLoginFailedEvent() {
    }

    /**
     * Used by CREATOR. It reads one string, matching the single write in writeToParcel.
     */
    protected AidlLoginFailedEvent(Parcel in) {
        eventProcess = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
    }
}
