package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * The outcome of a VPN connection, relayed between the app and the web process; carries only
 * eventProcess across the parcel.
 */
public class VPNResultEvent extends AidlBroadcastEvent implements Parcelable {

    public static final Creator<VPNResultEvent> CREATOR = new Creator<VPNResultEvent>() {
        @Override
        public VPNResultEvent createFromParcel(Parcel in) {
            return new VPNResultEvent(in);
        }

        @Override
        public VPNResultEvent[] newArray(int size) {
            return new VPNResultEvent[size];
        }
    };

    /**
     * Lets the app post the event without a parcel.
     */
    public VPNResultEvent() {
    }

    protected VPNResultEvent(Parcel in) {
        // Reads only eventProcess, matching writeToParcel; other inherited fields don't cross the
        // parcel.
        eventProcess = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
