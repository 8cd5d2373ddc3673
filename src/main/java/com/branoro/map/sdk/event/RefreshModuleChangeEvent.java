/*
 * Announces a change to one module or to all modules. It can be rebuilt in another process
 * together with the sender's process name.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.ModuleInfo;

public class RefreshModuleChangeEvent extends AidlBroadcastEvent implements Parcelable {
    ModuleInfo module;
    /**
     * Starts true, so isAllModule reports true unless setAllModule(false) is called before the
     * event is sent or parceled.
     */
    boolean allModule = true;

    /**
     * The field initializer and the base constructor run before readFromParcel, which then
     * overwrites both allModule and the process name.
     */
    protected RefreshModuleChangeEvent(Parcel in) {
        readFromParcel(in);
    }

    public RefreshModuleChangeEvent(ModuleInfo module) {
        this.module = module;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public boolean isAllModule() {
        return allModule;
    }

    public void setAllModule(boolean allModule) {
        this.allModule = allModule;
    }


    public static final Creator<RefreshModuleChangeEvent> CREATOR = new Creator<RefreshModuleChangeEvent>() {
        @Override
        public RefreshModuleChangeEvent createFromParcel(Parcel source) {
            return new RefreshModuleChangeEvent(source);
        }

        @Override
        public RefreshModuleChangeEvent[] newArray(int size) {
            return new RefreshModuleChangeEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields go out in the order module, flag, process, matching readFromParcel. The flag
        // is written as one byte, 1 for true.
        dest.writeParcelable(this.module,flags);
        dest.writeByte(this.allModule?(byte)1:(byte)0);
        dest.writeString(this.getEventProcess());
    }

    public void readFromParcel(Parcel in) {
        // ModuleInfo's class loader is passed so the module can be rebuilt in a process whose
        // default loader would not find that class.
        this.module = in.readParcelable(ModuleInfo.class.getClassLoader());
        this.allModule = in.readByte()!=0;
        this.eventProcess = in.readString();
    }
}
