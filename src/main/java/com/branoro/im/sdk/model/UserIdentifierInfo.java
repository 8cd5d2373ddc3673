/*
 * Identifies a user by account and appKey, with an optional member name, and defines how such
 * users compare as equal. The constructors are protected, so instances come from ConstantPool,
 * which shares them through an LruCache keyed by account and appKey and resets name and mode on
 * each fetch. Parcelable support carries account, appKey and name only.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LruCache;

import com.branoro.common.sdk.log.MLog;

import java.util.Collection;
import java.util.Iterator;

/**
 * 以账号和应用id标识的用户<br/>
 * 相等比较默认比较账号和成员备注，IGNORE_NAME模式下只比较账号
 */
public class UserIdentifierInfo implements Parcelable {
    
	/**
	 * Only IGNORE_NAME changes how equals compares. STRICT and IGNORE_APPKEY both compare account
	 * and name, and appKey is never compared.
	 */
	public static final int STRICT = 0;
	
	public static final int IGNORE_NAME = 1;
	
	public static final int IGNORE_APPKEY = 2;
	
    private String account;//用户名
    private String appKey;//应用id
    private String name;//成员备注
    private boolean canDelete = true;//用户是否可以被删除
    
    /**
     * Reset to STRICT each time ConstantPool returns this instance.
     */
    private int mode = STRICT;//比较模式

    protected UserIdentifierInfo(){
    }
    
    protected UserIdentifierInfo(String account,String appKey){
        this.account = account;
        this.appKey = appKey;
    }
    
    protected UserIdentifierInfo(String account,String appKey,String name){
        this.account = account;
        this.appKey = appKey;
        this.name = name;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Copies accounts in iteration order into an array sized up front. Any exception, such as a
     * null collection, a null element or a collection that grows while being read, yields an empty
     * array instead of a partial one.
     */
    public static String[] list2Uids(Collection<UserIdentifierInfo> userList){
        try{
            String[] uids = new String[userList.size()];
            int index = 0;
            Iterator<UserIdentifierInfo> iterator = userList.iterator();
            while ((iterator.hasNext())){
                UserIdentifierInfo userInfo = iterator.next();
                uids[index++] = userInfo.getAccount();
            }
            return uids;
        }catch (Exception e){
            return new String[0];
        }
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
	public void setMode(int mode) {
		this.mode = mode;
	}

    @Override
    public boolean equals(Object object) {
        try {
            // Only this object's mode is consulted; TextUtils.equals treats two nulls as equal.
            if (object instanceof UserIdentifierInfo) {
            	if(mode == IGNORE_NAME){
            		return TextUtils.equals(account, ((UserIdentifierInfo) object).account);
            	}else{
                    return TextUtils.equals(account, ((UserIdentifierInfo) object).account) &&
                            TextUtils.equals(name, ((UserIdentifierInfo) object).name);
            	}
            }
        } catch (Exception e) {
            MLog.e(e);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from account alone, so objects equal under either mode share a hash; a null
        // account hashes as the string "null".
        String key = account + "";
        return key.hashCode();
    }

    // Parcelable
    protected UserIdentifierInfo(Parcel in) {
        // canDelete and mode are not read here, so they keep their initial values true and STRICT.
        account = in.readString();
        appKey = in.readString();
        name = in.readString();
    }

    public static final Creator<UserIdentifierInfo> CREATOR =
            new Creator<UserIdentifierInfo>() {
                @Override
                public UserIdentifierInfo createFromParcel(Parcel in) {
                    return new UserIdentifierInfo(in);
                }

                @Override
                public UserIdentifierInfo[] newArray(int size) {
                    return new UserIdentifierInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(appKey);
        dest.writeString(name);
    }

    public static class ConstantPool {

        private static LruCache<String, UserIdentifierInfo> cachePool = new LruCache<String, UserIdentifierInfo>(2000);
        
        public static UserIdentifierInfo obtain(String account, String appKey) {
        	return obtain(account, appKey, null);
        }
        
        public static UserIdentifierInfo obtain(String account, String appKey,String name) {
        	// The key is a plain concatenation with null written as "null", e.g. account a1 and
        	// appKey b2 give a1b2.
        	String key = account + "" + appKey;
            UserIdentifierInfo userInfo = cachePool.get(key);
            if (userInfo == null) {
                userInfo = new UserIdentifierInfo(account, appKey, name);
                cachePool.put(key, userInfo);
            }else{
            	userInfo.setAccount(account);
            	userInfo.setAppKey(appKey);
            	userInfo.setName(name);
            }
            userInfo.setMode(STRICT);
            return userInfo;
        }
    }
}
