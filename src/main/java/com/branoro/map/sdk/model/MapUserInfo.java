/*
 * Carries the logged-in user in three forms: parsed from the login answers, stored by ORMLite as
 * one row per uid, and passed between Android components as a Parcelable. The row and the parcel
 * hold the same fourteen fields. Only arg is left out of both: it has no column, and being
 * transient it is also skipped by Gson.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user as the app server returns it (user/pwdlogin, user/autologin), kept in the
 * user's SDK database keyed by uid. extras is a JSON text read through getExtras.
 */
@DatabaseTable(tableName = "MapUserInfo")
public class MapUserInfo implements Parcelable {

    /**
     * The uid is the primary key, so saving a user whose uid is already stored replaces that row
     * rather than adding a second one.
     */
    @DatabaseField(columnName = "uid", id = true)
    private String uid;
    @DatabaseField(columnName = "username")
    private String username;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "sex")
    private String sex;
    @DatabaseField(columnName = "mobile")
    private String mobile;
    @DatabaseField(columnName = "email")
    private String email;
    @DatabaseField(columnName = "deptName")
    private String deptName;
    @DatabaseField(columnName = "fullDeptName")
    private String fullDeptName;
    @DatabaseField(columnName = "address")
    private String address;
    @DatabaseField(columnName = "positionName")
    private String positionName;
    @DatabaseField(columnName = "avatar")
    private String avatar;
    @DatabaseField(columnName = "deptCode")
    private String deptCode;
    @DatabaseField(columnName = "extras")
    private String extras;
    /**
     * Boxed so that a user whose login time was never set reads as null; setLastLoginTime takes a
     * primitive, so any value set through it is non-null.
     */
    @DatabaseField(columnName = "lastLoginTime")
    private Long lastLoginTime;

    /** The organization record of this user, looked up once by whoever needs it. */
    public transient Object arg;

    /**
     * ORMLite needs a no-argument constructor to build objects for the rows it reads.
     */
    public MapUserInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getFullDeptName() {
        return fullDeptName;
    }

    public String getAddress() {
        return address;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * The extras parsed into the given type; an empty or missing text gives an empty instance.
     */
    public <T> T getExtras(Class<T> type) {
        // A null or empty extras text is parsed as "{}", which gives an instance whose fields are
        // all null. A non-empty text that is not valid JSON makes Gson throw instead.
        String json = TextUtils.isEmpty(extras) ? "{}" : extras;
        return new Gson().fromJson(json, type);
    }

    /**
     * A target type for getExtras, filled from the keys employeeNumber and positionName in extras;
     * this positionName is separate from the positionName column.
     */
    public static class UserExtras {
        private String employeeNumber;
        private String positionName;

        public String getEmployeeNumber() {
            return employeeNumber;
        }

        public String getPositionName() {
            return positionName;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order that MapUserInfo(Parcel) reads them, so a field added to
     * one must be added at the same place in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(deptName);
        dest.writeString(fullDeptName);
        dest.writeString(address);
        dest.writeString(positionName);
        dest.writeString(avatar);
        dest.writeString(deptCode);
        dest.writeString(extras);
        // writeValue tags the value with its type, so a null lastLoginTime survives the parcel,
        // which writeLong could not carry.
        dest.writeValue(lastLoginTime);
    }

    protected MapUserInfo(Parcel in) {
        uid = in.readString();
        username = in.readString();
        name = in.readString();
        sex = in.readString();
        mobile = in.readString();
        email = in.readString();
        deptName = in.readString();
        fullDeptName = in.readString();
        address = in.readString();
        positionName = in.readString();
        avatar = in.readString();
        deptCode = in.readString();
        extras = in.readString();
        // Reads back the tagged value; when null was written, the cast yields null.
        lastLoginTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this CREATOR field to rebuild the user from a parcel, for example when it
     * is read from an Intent extra.
     */
    public static final Creator<MapUserInfo> CREATOR = new Creator<MapUserInfo>() {
        @Override
        public MapUserInfo createFromParcel(Parcel source) {
            return new MapUserInfo(source);
        }

        @Override
        public MapUserInfo[] newArray(int size) {
            return new MapUserInfo[size];
        }
    };
}
