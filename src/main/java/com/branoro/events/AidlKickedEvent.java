/*
 * Parcelable event with no fields of its own. It flattens only the inherited eventProcess string,
 * so the event can travel between processes.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

public class AidlKickedEvent extends AidlBroadcastEvent implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; Android requires this exact
     * field name.
     */
    public static final Creator<AidlKickedEvent> CREATOR = new Creator<AidlKickedEvent>() {
        @Override
        public AidlKickedEvent createFromParcel(Parcel in) {
            return new AidlKickedEvent(in);
        }

        @Override
        public AidlKickedEvent[] newArray(int size) {
            return new AidlKickedEvent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
    }

    /**
     * Refills an existing instance from a parcel, reading the single string that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
    }

    public AidlKickedEvent() {
    }

    protected AidlKickedEvent(Parcel in) {
        eventProcess = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
