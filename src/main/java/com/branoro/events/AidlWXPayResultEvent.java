/*
 * Parcelable event holding a result string beside the inherited eventProcess field. writeToParcel
 * writes eventProcess first and result second. The Parcel constructor and readFromParcel read in
 * that same order, so both ends agree on the layout.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

// 微信支付结果事件
public class AidlWXPayResultEvent extends AidlBroadcastEvent implements Parcelable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AidlWXPayResultEvent() {
    }

    /**
     * The read order must mirror writeToParcel. Reading result first would load the eventProcess
     * string into result.
     */
    protected AidlWXPayResultEvent(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name and uses it to recreate instances from a
     * Parcel.
     */
    public static final Creator<AidlWXPayResultEvent> CREATOR = new Creator<AidlWXPayResultEvent>() {
        @Override
        public AidlWXPayResultEvent createFromParcel(Parcel in) {
            return new AidlWXPayResultEvent(in);
        }

        @Override
        public AidlWXPayResultEvent[] newArray(int size) {
            return new AidlWXPayResultEvent[size];
        }
    };

    /**
     * Refills an existing instance with the same two reads, in the same order, as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
    }

}
