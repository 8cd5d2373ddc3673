/*
 * Carries a login outcome, an optional message and an error code. It can be rebuilt in another
 * process with the sender's process name intact.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login result that can cross process boundaries; fields travel in the order status, process,
 * message, error code.
 */
public class LoginEvent extends AidlBroadcastEvent implements Parcelable {

    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 登录反馈信息
     */
    private String msg;

    private MdEvent.Status status;


    public LoginEvent(MdEvent.Status status) {
        this.status = status;
    }

    public LoginEvent(MdEvent.Status status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public MdEvent.Status getStatus() {
        return status;
    }

    /**
     * Alias of getStatus, and both return the same field.
     */
    public MdEvent.Status getState() {
        return status;
    }

    public void setStatus(MdEvent.Status status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status travels as its enum ordinal, with -1 standing for null. Today 0 decodes to
        // Success and 1 to Fail, so reordering or inserting Status constants changes what an
        // in-flight value means.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.getEventProcess());
        dest.writeString(this.getMsg());
        // errorCode is sent even when it was never set, in which case it arrives as 0.
        dest.writeInt(this.errorCode);
    }

    /**
     * The implicit base constructor runs first and stamps the local process. readFromParcel then
     * replaces that name with the one the sender wrote.
     */
    protected LoginEvent(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Each read must mirror writeToParcel step for step, because one read out of order shifts
     * every later field.
     */
    public void readFromParcel(Parcel in) {
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : MdEvent.Status.values()[tmpStatus];
        this.eventProcess = in.readString();
        this.msg = in.readString();
        this.errorCode = in.readInt();
    }

    public static final Parcelable.Creator<LoginEvent> CREATOR = new Parcelable.Creator<LoginEvent>() {
        @Override
        public LoginEvent createFromParcel(Parcel source) {
            return new LoginEvent(source);
        }

        @Override
        public LoginEvent[] newArray(int size) {
            return new LoginEvent[size];
        }
    };
}
