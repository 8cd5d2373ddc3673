/*
 * Parcelable event holding a result string beside the inherited eventProcess field, so it can
 * cross process boundaries. writeToParcel writes eventProcess and then result. The Parcel
 * constructor and readFromParcel read them back in that same order.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

// 文件回调结果事件
public class AidlFileCallBackEvent extends AidlBroadcastEvent implements Parcelable {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public AidlFileCallBackEvent() {
    }

    /**
     * Reads the fields in write order. Swapping the two reads would put each string into the other
     * field.
     */
    protected AidlFileCallBackEvent(Parcel in) {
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
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<AidlFileCallBackEvent> CREATOR = new Creator<AidlFileCallBackEvent>() {
        @Override
        public AidlFileCallBackEvent createFromParcel(Parcel in) {
            return new AidlFileCallBackEvent(in);
        }

        @Override
        public AidlFileCallBackEvent[] newArray(int size) {
            return new AidlFileCallBackEvent[size];
        }
    };

    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
    }

}
