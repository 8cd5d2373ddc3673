/*
 * Represents one access entry made of code, deptCode and value, which can be passed through an
 * Android Parcel and sorted. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel returns strings in the order they were written.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ContactAccess implements Parcelable, Comparable<ContactAccess> {

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor, and
     * to create typed arrays.
     */
    public static final Creator<ContactAccess> CREATOR = new Creator<ContactAccess>() {
        @Override
        public ContactAccess createFromParcel(Parcel in) {
            return new ContactAccess(in);
        }

        @Override
        public ContactAccess[] newArray(int size) {
            return new ContactAccess[size];
        }
    };

    private String code;
    private String deptCode;
    private String value;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.deptCode);
        dest.writeString(this.value);
    }

    public ContactAccess() {
    }

    protected ContactAccess(Parcel in) {
        this.code = in.readString();
        this.deptCode = in.readString();
        this.value = in.readString();
    }

    @Override
    public int compareTo(@NonNull ContactAccess another) {
        // Entries are ordered by code first, then by deptCode only when both sides have one, then
        // by value. Example: with equal codes and deptCodes "A" and empty, the deptCode step is
        // skipped and value decides.
        int result = code.compareTo(another.code);
        if (result == 0) {
            if (!TextUtils.isEmpty(this.deptCode) && !TextUtils.isEmpty(another.deptCode)) {
                result = deptCode.compareTo(another.deptCode);
            }
            if (result == 0) {
                return value.compareTo(another.value);
            }
        }
        return result;
    }
}
