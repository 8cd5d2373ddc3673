/*
 * Holds one favorites entry and passes it between Android components as a Parcel. The body may be
 * set to any object: getBody turns a non-string body into JSON with Gson and stores that string
 * back in body. serialize then parses the string into a requested class or type and caches the
 * result in element. element is not parceled, so a copy rebuilt from a Parcel holds body as a
 * String and parses it again on its first serialize call.
 */
package com.branoro.map.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;

/**
 * 收藏夹item对应的数据实体
 */
@NBSInstrumented
public class MyFavoriteInfo implements Parcelable {

    //    sId 服务id
    private String sId;

    //    Scene 场景<String> *
    private String scene;

    //    FId 文件id<String> *
    private String fId;

    //    FName 文件名称<String> 该服务下的收藏项名称 *
    private String fName;

    //    toId 收藏服务的所有者的用户id<string>
    private String toId;

    //    type 服务被推送目标类型
    private int type;

    //    subtype
    private int subType;

    /**
     * Holds either a JSON string or any object, until getBody replaces a non-string value with its
     * JSON text.
     */
    private Object body;

    //    setting 收藏项属性配置<String>
    private String setting;

    //    push 显示在消息列表里的内容 <String>
    private String push;

    //    MId 扩展信息<String>
    private String mid;

    //    Timestamp 更新时间戳<Number>
    private long timestamp;

    //    remoteExt: 对应Jsonobject格式<String>
    private String remoteExt;

    public MyFavoriteInfo() {

    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getFName() {
        return fName;
    }

    public void setFName(String fName) {
        this.fName = fName;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }


    public void setBody(Object body) {
        this.body = body;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemoteExt() {
        return remoteExt;
    }

    public void setRemoteExt(String remoteExt) {
        this.remoteExt = remoteExt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Result of the first serialize call. It is transient and not parceled, so a copy built from a
     * Parcel starts with it null.
     */
    private transient Object element;

    public Object getElement() {
        return element;
    }

    public void setElement(Object element) {
        this.element = element;
    }

    /**
     * Once element is set, later calls return it whatever class is passed, so asking for a second
     * class on the same object gives the first result; setElement(null) makes the next call parse
     * again. gson was just created as a Gson, so the instanceof test is true and the
     * NBSGsonInstrumentation call is the one that runs.
     */
    public Object serialize(Class c) {
        if (element == null) {
            Gson gson = new Gson();
            String json = getBody();
            setElement(!(gson instanceof Gson) ? gson.fromJson(json, c)
                    : NBSGsonInstrumentation.fromJson(gson, json, c));
        }
        return element;
    }


    /**
     * Works like the Class overload but takes a Type, such as a generic list type, and shares the
     * same cache in element.
     */
    public Object serialize(Type t) {
        if (element == null) {
            Gson gson = new Gson();
            String json = getBody();
            setElement(!(gson instanceof Gson) ? gson.fromJson(json, t)
                    : NBSGsonInstrumentation.fromJson(gson, json, t));
        }
        return element;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sId);
        dest.writeString(scene);
        dest.writeString(fId);
        dest.writeString(fName);
        dest.writeString(toId);
        dest.writeInt(type);
        dest.writeInt(subType);
        // A null body is written as null. Otherwise getBody() is written, so a non-string body
        // goes out as JSON.
        dest.writeString(body == null ? null : getBody());
        dest.writeString(setting);
        dest.writeString(push);
        dest.writeString(mid);
        dest.writeLong(timestamp);
        dest.writeString(remoteExt);
    }

    /**
     * Reads in the exact order writeToParcel writes. body comes back as a String, so getBody
     * returns it without converting it again.
     */
    public MyFavoriteInfo(Parcel src) {
        sId = src.readString();
        scene = src.readString();
        fId = src.readString();
        fName = src.readString();
        toId = src.readString();
        type = src.readInt();
        subType = src.readInt();
        body = src.readString();
        setting = src.readString();
        push = src.readString();
        mid = src.readString();
        timestamp = src.readLong();
        remoteExt = src.readString();
    }

    public static final Creator<MyFavoriteInfo> CREATOR = new Creator<MyFavoriteInfo>() {
        @Override
        public MyFavoriteInfo createFromParcel(Parcel source) {
            return new MyFavoriteInfo(source);
        }

        @Override
        public MyFavoriteInfo[] newArray(int size) {
            return new MyFavoriteInfo[size];
        }
    };

    /**
     * A non-string body is converted once and replaced by its JSON string. Later calls therefore
     * skip Gson, and changes made to the original object after the first call no longer show up.
     */
    public String getBody() {
        if (!(body instanceof String)) {
            Gson gson = new Gson();
            Object data = body;
            body = !(gson instanceof Gson) ? gson.toJson(data) : NBSGsonInstrumentation.toJson(gson, data);
        }
        return body.toString();
    }
}
