/*
 * Abstract application layer that publishes the running instance through a static field. It
 * declares what the shared UI code needs from the host app: user and session lookup, login and
 * lock state, tokens, image loading, link registration and error reporting. Methods with bodies
 * here are defaults that return null, false, 0 or an empty string, or do nothing, until a subclass
 * overrides them. It also keeps small mutable fields for the phone number, a phone list and the
 * call state, and it resets the font scale the same way its parent does.
 */
package com.branoro.commonui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.widget.swipebacklayout.SwipeBackHelper;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class CommonApplication extends BaseApplication {
    /**
     * Set in onCreate; both static getters return this field, so they give null until the
     * application has been created.
     */
    protected static CommonApplication appContext;
    String phone;
    ArrayList<String> phoneList;
    /**
     * Starts at CALL_STATE_IDLE; setCallState stores any int without checking it.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so code running inside the parent's onCreate still sees
        // getAppContext() return null.
        appContext = this;
        AppManager.attach(this);
        SwipeBackHelper.init(this, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public static CommonApplication getAppContext() {
        return appContext;
    }

    public static CommonApplication getApp() {
        return appContext;
    }

    public abstract void clearData();

    public String getStringByName(String stringName){
        // Resolves the resource id by name at run time, so "app_name" gives the text of
        // R.string.app_name. An unknown name yields id 0, and getString then throws
        // Resources.NotFoundException.
        return getString(getResources().getIdentifier(stringName, "string", getPackageName()));
    }

    public abstract void onLogout();

    /**
     * 用户语言
     */
    public abstract String getLanguage();

    /**
     * 解析并注册双跳
     */
    public abstract Object regLinkBean(FragmentActivity activity);

    /**
     * Counterpart of regLinkBean, which returns the same plain Object type.
     */
    public abstract void unRegLinkBean(Object object);

    /**
     * 上报错误，例如崩溃错误
     */
    public abstract void reportError(Exception ex);

    public abstract void loadUrlImage(ImageView imageView, String fileURL, int width);

    /**
     * The default does nothing and never throws, even though it declares IOException.
     */
    public void compressPlugin(JSONArray array, Object object) throws IOException {

    }

    public abstract String getServerPackageName();

    /**
     * 是否是sdk test版
     */
    public boolean isWhiteList(String pkg){
        // Returns false for any package unless a subclass overrides it.
        return false;
    }

    public abstract boolean isLock();

    public abstract void setLock(boolean lock);

    public abstract boolean isLogin();

    public abstract UserInfo getMcUser();

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public void sendMessage(String localSessionId, String content, String objectId){

    }

    public ArrayList<String> getPhoneList() {
        // Returns the same list that was passed to setPhoneList, or null if it was never set.
        return phoneList;
    }

    public void setPhoneList(ArrayList<String> phoneList) {
        this.phoneList = phoneList;
    }

    public String getPhone() {
        // Prefers the mobile number and falls back to the telephone number when mobile is null or
        // empty. The result overwrites the cached field, so a value from setPhone is returned only
        // while getMcUser gives null.
        if (getMcUser() != null){
            phone = TextUtils.isEmpty(getMcUser().getMobile()) ? getMcUser().getTelephonenumber() : getMcUser().getMobile();
        }
        return phone;
    }

    public String getMail(){
        if (getMcUser() != null) {
            return getMcUser().getMail();
        }
        return null;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBuildApkInfo(){
        return "";
    }

    /**
     * 管家配置服务信息
     */
    public String getHost(){
        // The default reports no configured host.
        return null;
    }

    /**
     * 管家配置的Rec 中，是否有我方
     */
    public boolean hasVideoConferenceDdnAccess(){
        // The default reports no access.
        return false;
    }

    /**
     * 获取美信和大屏配的rec 集合
     * @param conferenceType
     */
    public abstract int getServiceRecMode(int conferenceType);

    /**
     * 获取当前登陆的access_Token
     */
    @NonNull
    public abstract String getAccessToken();

    public long getAccessTokenUpdateTime(){
        return 0;
    }

    @Nullable
    @WorkerThread
    public Observable preLoadUsers(String... uids) {
        // The default returns null instead of an Observable, which the @Nullable mark allows, so
        // callers must check the result before subscribing.
        return null;
    }

    public abstract void loadProfilePicture(ImageView ivHead, String uid, @Nullable RequestListener<Drawable> listener);

    /**
     * Does nothing by default and does not fall back to the three-argument overload, so the image
     * stays unset unless a subclass overrides this method.
     */
    public void loadProfilePicture(ImageView ivHead, String uid, boolean isInGroup, @Nullable RequestListener<Drawable> listener) {

    }

    public void loadProfilePicture(ImageView ivHead, String uid, boolean isInGroup, boolean isCircle,@Nullable RequestListener<Drawable> listener) {

    }

    /**
     * Ignores nickName and calls the abstract three-argument loadProfilePicture with no listener.
     */
    @Deprecated
    public void loadHeadImage(ImageView ivHead, String uid, String nickName) {
        loadProfilePicture(ivHead, uid, null);
    }

    public void loadProfile(TextView tvNick, String uid, String nickName,String imUrl) {

    }

    public abstract UserInfo getUserByUid(String uid);

    public abstract List<String> getGroupMembers(String session);

    public abstract String getLastUid();

    public abstract String getLastName();

    public abstract IBinder matchBinder(String service);

    public abstract void glideResume();

    public abstract void glidePause();

    @NonNull
    public abstract String getBaseAppKey();

    public abstract List<UserInfo> getMembersById(String sessionId);

    public abstract String getNickName(String uid);

    public abstract String getNickName(String uid,String extra);

    public abstract JSONObject createH5Extra(Map<String,String> params);

    /**
     * 美信用灯组件
     * @param linkData
     */
    public void startUpForeignApp(FragmentActivity activity, Object linkData){

    }

}
