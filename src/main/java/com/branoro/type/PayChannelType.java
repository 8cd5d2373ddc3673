package com.branoro.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the wallet is paying for: lucky money, a canteen card top-up or another page's order. It
 * crosses to the web process (IWallet), hence Parcelable.
 */
public enum PayChannelType implements Parcelable {
    LM, Ecard, OTHER;

    public static final Creator<PayChannelType> CREATOR = new Creator<PayChannelType>() {
        @Override
        public PayChannelType createFromParcel(Parcel in) {
            // An ordinal outside the constants throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public PayChannelType[] newArray(int size) {
            return new PayChannelType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as the ordinal, so reordering or inserting constants makes the reading process
        // decode a different channel.
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
