/*
 * Carries one version record (identifier, version name, integer build number, modified time, force
 * flag, bundle and release note) and passes it between Android components as a Parcel.
 * hasNewVersion compares the build number with URL.APP_BUILD, and toString renders the whole
 * object as JSON with Gson.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.branoro.common.sdk.util.URL;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VersionInfo implements Parcelable {
    private String identifier;
    private String version;
    private int buildNo;
    private String modifiedTime;
    private boolean forceUpdate;
    private String bundle;
    private String releaseNote;

    /**
     * The comparison is strict. buildNo 120 against APP_BUILD 118 gives true, while an equal build
     * gives false, and so does the default 0 when APP_BUILD is 0 or more.
     */
    public boolean hasNewVersion() {
        return buildNo > URL.APP_BUILD;
    }

    /**
     * Serializes all fields to JSON. The new object is always a Gson, so the
     * NBSGsonInstrumentation branch is the one taken.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return !(gson instanceof Gson) ? gson.toJson(this) : NBSGsonInstrumentation.toJson(gson, this);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor; forceUpdate is written as a single
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.version);
        dest.writeInt(this.buildNo);
        dest.writeString(this.modifiedTime);
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.bundle);
        dest.writeString(this.releaseNote);
    }

    public VersionInfo() {
    }

    /**
     * Reads back in writeToParcel's order; any nonzero byte makes forceUpdate true.
     */
    protected VersionInfo(Parcel in) {
        this.identifier = in.readString();
        this.version = in.readString();
        this.buildNo = in.readInt();
        this.modifiedTime = in.readString();
        this.forceUpdate = in.readByte() != 0;
        this.bundle = in.readString();
        this.releaseNote = in.readString();
    }

    /**
     * Android locates this Parcelable factory through the public static CREATOR field.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
