/*
 * Reports the update progress or a state change for one module, identified by id. Both values
 * cross processes together with the sender's process name.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RefreshModuleProgressEvent extends AidlBroadcastEvent  implements Parcelable {
    //模块更新进度
    String moduleId;
    int progress;
    int state;


    /**
     * The two constructors differ only in argument order. (String, int) takes a progress and
     * forces state to 5, while (int, String) takes a state and sets progress to 0, so swapping the
     * arguments selects the other meaning.
     */
    public RefreshModuleProgressEvent(String moduleId, int progress) {
        this.moduleId = moduleId;
        this.progress = progress;
        this.state = 5;
    }

    public RefreshModuleProgressEvent(int state, String moduleId) {
        this.state = state;
        this.moduleId = moduleId;
        this.progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    public static final Creator<RefreshModuleProgressEvent> CREATOR = new Creator<RefreshModuleProgressEvent>() {
        @Override
        public RefreshModuleProgressEvent createFromParcel(Parcel source) {
            return new RefreshModuleProgressEvent(source);
        }

        @Override
        public RefreshModuleProgressEvent[] newArray(int size) {
            return new RefreshModuleProgressEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order is progress, id, state, process, and readFromParcel must read in the
        // same order. Progress and state are both plain ints, so reversing the pair would swap
        // them with no error.
        dest.writeInt(this.progress);
        dest.writeString(this.moduleId);
        dest.writeInt(this.state);
        dest.writeString(this.getEventProcess());
    }

    /**
     * The base constructor stamps the local process first, and the read then overwrites it with
     * the sender's name.
     */
    protected RefreshModuleProgressEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.progress = in.readInt();
        this.moduleId = in.readString();
        this.state = in.readInt();
        this.eventProcess = in.readString();
    }
}
