/*
 * ORMLite entity holding a user's avatar URL and signature by uid. It is also Parcelable, so it
 * can be passed between Android components. appkey and cacheKey have no database annotation, so
 * they are not persisted, but they do travel in the parcel. getCacheKey picks the key for caching:
 * headUrl when it is present, otherwise a stored or newly generated key.
 */
package com.branoro.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserHeadInfo implements Parcelable {
    /**
     * The database assigns the id on insert, so an object that has not been saved yet has id 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String headUrl;
    @DatabaseField
    private String sign;
    /**
     * Not persisted, so an instance read back from the database has a null appkey.
     */
    private String appkey;

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public UserHeadInfo() {
    }
    //缓存的时候，保证唯一
    private String cacheKey;

    /**
     * 如果headUrl不为null，则使用headUrl作为缓存键值
     * 否则使用cacheKey作为缓存键值，cacheKey为空时由uid、appkey和当前时间生成
     */
    public String getCacheKey(){
        // Only null is checked, so an empty headUrl "" is still returned as the key.
        if(headUrl != null){
            return headUrl;
        }
        if(TextUtils.isEmpty(cacheKey)){
            // A null uid or appkey is concatenated as "null". Example: uid "u1", appkey "k" at 123
            // ms gives "u1k123". The key is stored, so later calls on the same instance return it,
            // but two instances with the same uid get different keys.
            cacheKey = uid + appkey + String.valueOf(System.currentTimeMillis());
        }
        return cacheKey;
    }

    /**
     * Used by build(uid); appkey stays null, so a generated cache key contains "null".
     */
    private UserHeadInfo(String uid){
        this.uid = uid;
    }

    public UserHeadInfo(String uid,String appkey){
        this.uid = uid;
        this.appkey = appkey;
    }


    public static UserHeadInfo build(String uid){
        return new UserHeadInfo(uid);
    }

    public static UserHeadInfo build(String uid,String appkey){
        return new UserHeadInfo(uid, appkey);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back in the
        // same order; changing one order without the other mixes up the fields.
        dest.writeInt(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.headUrl);
        dest.writeString(this.sign);
        dest.writeString(this.appkey);
        dest.writeString(this.cacheKey);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected UserHeadInfo(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readString();
        this.headUrl = in.readString();
        this.sign = in.readString();
        this.appkey = in.readString();
        this.cacheKey = in.readString();
    }

    /**
     * Android needs this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<UserHeadInfo> CREATOR = new Parcelable.Creator<UserHeadInfo>() {
        @Override
        public UserHeadInfo createFromParcel(Parcel source) {
            return new UserHeadInfo(source);
        }

        @Override
        public UserHeadInfo[] newArray(int size) {
            return new UserHeadInfo[size];
        }
    };
}
