/*
 * Parcelable event with a success flag and a result string beside the inherited eventProcess.
 * writeToParcel writes eventProcess, then result, then the flag as one byte. The Parcel
 * constructor and readFromParcel read in that same order. Only the two-argument constructor and
 * the Parcel constructor exist, so creating one directly takes both values.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * 专为微信开票设置类
 */
public class WxInvoiceEvent extends AidlBroadcastEvent implements Parcelable {

    private boolean sucess;
    // 返回的结果
    private String result;

    public WxInvoiceEvent(boolean sucess, String result) {
        this.sucess = sucess;
        this.result = result;
    }

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    protected WxInvoiceEvent(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
        // Any nonzero byte reads as true. writeToParcel writes only 1 for true and 0 for false.
        sucess = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventProcess);
        dest.writeString(result);
        // The boolean goes out as a single byte: true becomes 1, false becomes 0.
        dest.writeByte((byte) (sucess ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WxInvoiceEvent> CREATOR = new Creator<WxInvoiceEvent>() {
        @Override
        public WxInvoiceEvent createFromParcel(Parcel in) {
            return new WxInvoiceEvent(in);
        }

        @Override
        public WxInvoiceEvent[] newArray(int size) {
            return new WxInvoiceEvent[size];
        }
    };

    public void readFromParcel(Parcel in) {
        eventProcess = in.readString();
        result = in.readString();
        sucess = in.readByte() != 0;
    }

}
