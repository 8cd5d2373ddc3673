/*
 * Reports that refreshing one module failed. It carries that module and the sender's process name
 * through a parcel.
 */
package com.branoro.map.sdk.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.model.ModuleInfo;

public class RefreshModuleFailEvent  extends AidlBroadcastEvent implements Parcelable {
    ModuleInfo module;

    public RefreshModuleFailEvent(ModuleInfo module) {
        this.module = module;
    }

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }



    public static final Creator<RefreshModuleFailEvent> CREATOR = new Creator<RefreshModuleFailEvent>() {
        @Override
        public RefreshModuleFailEvent createFromParcel(Parcel source) {
            return new RefreshModuleFailEvent(source);
        }

        @Override
        public RefreshModuleFailEvent[] newArray(int size) {
            return new RefreshModuleFailEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the module and then the process. readFromParcel reads them in the same order, so
        // adding a field means changing both methods.
        dest.writeParcelable(this.module,flags);
        dest.writeString(this.getEventProcess());
    }

    /**
     * The base constructor runs first and stamps the local process name. readFromParcel then
     * replaces it with the sender's.
     */
    protected RefreshModuleFailEvent(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.module = in.readParcelable(ModuleInfo.class.getClassLoader());
        this.eventProcess = in.readString();
    }
}
