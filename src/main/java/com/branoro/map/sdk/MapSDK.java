/*
 * Acts as a static entry point that holds the client SDK's session and configuration state,
 * caching each value in a static field and mirroring several of them into one private
 * SharedPreferences file so they survive a restart. attach must run first, because every
 * preference access goes through the application context it stores; init then records the server
 * address and unpacks bundled apps. Network calls go through a Retrofit instance and REST client
 * built once on first use, login and auto-login are handed to ModuleBean, and download progress is
 * broadcast over EventBus. clearAuth resets the cached fields and the stored credentials together.
 */
package com.branoro.map.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.drarezo.http.UnsafeOkHttpClient;
import com.drarezo.http.error.AccessTokenExpiredException;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.ExecuteCallBack;
import com.branoro.map.sdk.rest.MapRestClient;
import com.branoro.map.sdk.rest.interceptor.MamLanguageInterceptor;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 客户端sdk操作入口
 */
@NBSInstrumented
public class MapSDK {
    /**
     * Keys in the single preference file; clearAuth removes the user info, secret key, app access,
     * uid and access token entries but keeps the base URL.
     */
    private static final String PREF_USER_INFO = "pref_user_info";
    private static final String PREF_NAME = "map_pref";
    private static final String PREF_APP_ACCESS = "pref_app_access";
    private static final String PREF_SECRET_KEY = "pref_secret_key";
    private static final String PREF_UID = "pref_uid";
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";
    @Deprecated
    private static final String PREF_ACCESS_TOKEN_TIME = "pref_access_token_update_time";

    private static final String PREF_BASE_URL = "pref_base_url";

    /**
     * In-memory copies of stored values; getters treat both null and an empty string as unset and
     * fall back to the preference file.
     */
    private static String baseAppKey;
    private static String uid;
    private static String appAccess;
    private static String secretKey;

    /**
     * Both are created lazily and kept for the life of the process, so the base URL chosen at
     * first creation stays in use.
     */
    private static MapRestClient mapRestClient;
    private static Retrofit retrofit;
    private static String ssoToken;
    private static String accessToken;
    /**
     * Zero until setEnableAutoLogin stamps it with the current time in milliseconds.
     */
    public static Long lastEnableAutoLoginTime = 0L;
    /**
     * Starts at class-load time, so accessTokenTimeout measures from class load until
     * setAccessToken records a non-empty token.
     */
    private static long updateTokenTime = System.currentTimeMillis();
    private static MapUserInfo currentUser;
    private static boolean enableAutoLogin =true;
    /**
     * Kept in memory only and never written to preferences; clearAuth sets it back to null.
     */
    private static String password;

    private static long lastUpdateTime;

    public final static String ACTION_ACCESS_TOKEN = "action_access_token";
    /**
     * Null until attach runs; getConfig dereferences it, so any preference-backed getter called
     * before attach throws a NullPointerException.
     */
    private static Context context;

    /**
     * Last-resort base address for provideRetrofit, used only when URL.ROOT_URL and the stored
     * base URL are both empty.
     */
    private static String default_mam_url   ;
    private static boolean isDebug;
    private static boolean auto_update_all;
    private static String rolesTag;
    private static String deptId;

    /**
     * Shorthand for urlFlag true and isDebug false.
     */
    public static void attach(Context context, String baseAppKey) {

        attach(context, baseAppKey, true);

    }

    public static void attach(Context context, String baseAppKey, boolean urlFlag) {

        attach(context, baseAppKey, urlFlag, false);

    }

    public static void attach(Context context, String baseAppKey, boolean urlFlag, boolean isDebug) {
        // Storing the application context means an Activity passed by the caller is not held by
        // this static field.
        MapSDK.context = context.getApplicationContext();
        MapSDK.baseAppKey = baseAppKey;
        MapSDK.isDebug = isDebug;
        URL.init(context, urlFlag);
        MideaFileDownloader.init(context, isDebug);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The parse result is discarded; only an exception matters, and then the previously stored
     * base URL is used. A valid non-empty url is stored and used; for init("") nothing is stored
     * and URL.initUrl receives the earlier saved address, or "" if none.
     */
    public static void init(String url) {

        try {
            HttpUrl.parse(url);
            setBaseUrl(url);
            URL.initUrl(TextUtils.isEmpty(url) ? getBaseUrl() : url);
        } catch (Exception e) {
            URL.initUrl(getBaseUrl());
        }

        // Runs whichever branch above was taken.
        ModuleBean.getInstance(context).unzipApp();
    }


    private static SharedPreferences getConfig(Context context) {

        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

    }


    /**
     * Reads the preference on every call while the field is empty without caching it; returns null
     * if no uid was ever stored.
     */
    public static String getUid() {
        if (TextUtils.isEmpty(uid)) {
            return getConfig(context).getString(PREF_UID, null);
        }
        return uid;
    }

    /**
     * Null or empty input is ignored, so an earlier stored address survives.
     */
    public static void setBaseUrl(String pBaseUrl) {
        if (!TextUtils.isEmpty(pBaseUrl)) {
            getConfig(context).edit().putString(PREF_BASE_URL, pBaseUrl).apply();
        }
    }

    /**
     * Returns "" when no address has been stored.
     */
    public static String getBaseUrl() {

        return getConfig(context).getString(PREF_BASE_URL, "");

    }

    public static String getAppAccess() {
        if (TextUtils.isEmpty(appAccess)) {
            return getConfig(context).getString(PREF_APP_ACCESS, "");
        }
        return appAccess;
    }

    /**
     * The field is always replaced, but only a non-empty value is persisted; after
     * setAppAccess("") the getter falls back to the previously stored value.
     */
    public static void setAppAccess(String appAccess) {

        MapSDK.appAccess = appAccess;

        if (!TextUtils.isEmpty(appAccess)) {
            getConfig(context).edit().putString(PREF_APP_ACCESS, appAccess).apply();
        }

    }

    /**
     * Unlike getUid and getAppAccess, the value read from preferences is cached into the field.
     */
    public static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = getConfig(context).getString(PREF_SECRET_KEY, "");
        }
        return secretKey;
    }

    /**
     * Same rule as setAppAccess: an empty value clears the field but leaves the stored key.
     */
    public static void setSecretKey(String secretKey) {
        MapSDK.secretKey = secretKey;
        if (!TextUtils.isEmpty(secretKey)) {
            getConfig(context).edit().putString(PREF_SECRET_KEY, secretKey).apply();
        }
    }

    public static String getBaseAppKey() {
        return baseAppKey;
    }


    /**
     * For a null user a null string is written, which the preferences editor treats as removing
     * the entry, so getCurrentUser later finds nothing and isLogin returns false.
     */
    public static void setCurrentUser(MapUserInfo currentUser) {
        String userInfoJson = null;

        if (currentUser != null) {
            Gson gson = new Gson();

            userInfoJson = NBSGsonInstrumentation.toJson(gson, currentUser);
        }

            getConfig(context).edit().putString(PREF_USER_INFO, userInfoJson).apply();

        MapSDK.currentUser = currentUser;
    }

    public static MapUserInfo getCurrentUser() {

        // Restores the user from its stored JSON on first access after a restart; stays null when
        // no JSON is stored.
        if (currentUser == null) {
            String userInfoJson = getConfig(context).getString(PREF_USER_INFO, null);

            if (!TextUtils.isEmpty(userInfoJson)) {
                Gson gson = new Gson();
                currentUser = NBSGsonInstrumentation.fromJson(gson, userInfoJson, MapUserInfo.class);
            }
        }
        return currentUser;
    }


    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        MapSDK.password = password;
    }

    /**
     * Memory only, starting at 0 and not restored after a restart.
     */
    public static void setLastUpdateTime(long lastUpdateTime) {
        MapSDK.lastUpdateTime = lastUpdateTime;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Goes through getCurrentUser, so a user persisted in an earlier session still counts as
     * logged in.
     */
    public static boolean isLogin() {

        return getCurrentUser() != null;

    }

    public static void setSsoToken(String ssoToken) {
        MapSDK.ssoToken = ssoToken;
    }


    /**
     * Empty input is ignored; clearAuth is the only place that resets the field to null.
     */
    public static void setUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            MapSDK.uid = uid;

            getConfig(context).edit().putString(PREF_UID, MapSDK.uid).apply();
        }
    }

    public static void setRolesTag(String rolesTag){
        MapSDK.rolesTag = rolesTag;
    }
    public static String getRolesTag(){
        return rolesTag;
    }
    /**
     * Tries two formats in turn; an exception in either pass is swallowed, so malformed or empty
     * tags yield false rather than an error. For "" the JSON parse fails and substring(1, -1)
     * throws, giving false.
     */
    public static boolean hasRole(@NonNull String roleTag){
        try {
            if(getRolesTag()!=null){
                JSONArray array = new JSONArray(getRolesTag());
                for(int i=0;i<array.length();i++){
                    if(TextUtils.equals(array.optString(i),roleTag))
                        return true;
                }
            }
        } catch (Exception e) {}

        // Reached when the JSON pass threw or found no match: drops the first and last characters
        // and splits on commas without trimming, so "[a,b]" compares "a" and "b", while "[a, b]"
        // leaves a leading space on " b".
        try {
            if(getRolesTag()!=null) {
                String[] strings = getRolesTag().substring(1, getRolesTag().length() - 1).split(",");

                for(int i=0;i<strings.length;i++){
                    if(TextUtils.equals(strings[i],roleTag))
                        return true;
                }
            }
        } catch (Exception e) {}

        return false;
    }

    @Deprecated
    public static String getSsoToken() {
        return ssoToken;
    }

    /**
     * Falls back to the stored entry and caches it; setAccessToken itself only updates the field
     * and the timestamp.
     */
    public static String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = getConfig(context).getString(PREF_ACCESS_TOKEN, "");
        }
        return accessToken;
    }

    public static long getAccessTokenUpdateTime() {
        return updateTokenTime;
    }

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so a token set at 10:00:00 counts as timed out from 10:30:00
     * on.
     */
    public static boolean accessTokenTimeout() {
        return System.currentTimeMillis() - getAccessTokenUpdateTime() >= 30 * 60 * 1000;
    }


    /**
     * Only a non-empty token refreshes the timestamp; passing null clears the field, after which
     * getAccessToken falls back to the stored entry.
     */
    public static void setAccessToken(String accessToken) {
        MapSDK.accessToken = accessToken;

        if (!TextUtils.isEmpty(accessToken)){
            updateTokenTime = System.currentTimeMillis();
        }
    }

    /**
     * Order matters: the database helper is closed while uid still holds the signed-in user,
     * before the fields are nulled; the null strings passed to the editor remove those keys.
     */
    public static void clearAuth(){
        setCurrentUser(null);
        // Reads the uid field directly rather than getUid(), so the preference fallback is not
        // consulted here.
        MSSqliteOpenHelper.getHelperWithUid(context,uid).close();
        password = null;
        uid = null;
        ssoToken = null;
        accessToken = null;
        getConfig(context).edit()
                .putString(PREF_ACCESS_TOKEN,null)
                .putString(PREF_SECRET_KEY,null)
                .putString(PREF_APP_ACCESS,null)
                .putString(PREF_UID,null)
                .putString(PREF_USER_INFO,null)
                .apply();

    }

    public static void setBaseAppKey(String baseAppKey) {
        MapSDK.baseAppKey = baseAppKey;
    }

    /**
     * 登录
     *
     * @param context
     * @param username 用户名
     * @param password 密码
     */
    @Deprecated
    public static void login(Context context, String username, String password) {

        // Hands the credentials to ModuleBean's password login; no result is returned here.
        ModuleBean.getInstance(context).pwdLogin(username, password);

    }

    /**
     * A null builder or a builder without a context is dropped silently, and its listener is never
     * called.
     */
    public static void login(LoginBuilder loginBuilder){
        if(loginBuilder==null||loginBuilder.context==null) return;
        ModuleBean.getInstance(loginBuilder.context).login(loginBuilder);
    }

    /**
     * Picks the base address in order URL.ROOT_URL, then the stored base URL, then
     * default_mam_url; the result is cached, so later URL changes need a new process to take
     * effect.
     */
    public static Retrofit provideRetrofit(Context context) {
        if (retrofit == null) {

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // request bodies carry credentials and tokens, so full logging is limited to debug builds
            loggingInterceptor.setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


            // OkHttp runs network interceptors in the order added, each seeing the request as
            // changed by the ones before, so the logger sees changes made by MapRestInterceptor
            // but not by MamLanguageInterceptor.
            httpClientBuilder
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addNetworkInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(new MamLanguageInterceptor());

            // The client is built through the instrumentation wrapper instead of calling build()
            // directly.
            OkHttpClient okHttpClient = NBSOkHttp3Instrumentation.builderInit(httpClientBuilder);

            String baseApi;
            if(TextUtils.isEmpty(URL.ROOT_URL)){
                baseApi = getBaseUrl();
            }else{
                baseApi = URL.ROOT_URL;
            }

            if(TextUtils.isEmpty(baseApi)){
                baseApi = default_mam_url;
                MLog.e("use default mam"+" :"+baseApi);
            }

            // Retrofit's baseUrl throws when the address is null or unparseable; the field then
            // stays null and the next call tries again.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseApi)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

        }

        return retrofit;
    }

    /**
     * Shares the cached Retrofit, so it uses whatever base address that instance was built with.
     */
    public static MapRestClient provideMapRestClient(Context context) {
        if (mapRestClient == null) {

            mapRestClient = provideRetrofit(context).create(MapRestClient.class);
        }

        return mapRestClient;

    }

    /**
     * The target file is filePath + File.separator + fileName, and callbacks run synchronously on
     * the downloader's thread because of setSyncCallback(true).
     */
    public static BaseDownloadTask getUpdateAppTask(String url, String filePath, String fileName) {


        return MideaFileDownloader.getInstance().newTask(url, TextUtils.concat(filePath, File.separator, fileName).toString(), new MideaFileDownloadListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Widening to long before multiplying avoids int overflow: 30,000,000
                        // bytes done of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50, where
                        // int arithmetic would overflow past 2,147,483,647.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent((int) (((long) soFarBytes) * 100 / totalBytes), task.getTargetFilePath()));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Integer.MAX_VALUE is the completion marker, outside the 0–100 progress
                        // range.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MAX_VALUE, task.getTargetFilePath()));
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        // Integer.MIN_VALUE marks failure, and this event carries no file path.
                        EventBus.getDefault().post(new MdEvent.RefreshAppUpdateProgressEvent(Integer.MIN_VALUE));
                    }
                })
                .setSyncCallback(true);
    }

    /**
     * Returns null when no user is found or when the query throws SQLException, which is only
     * logged.
     */
    public static MapUserInfo getLastUser() {

        MapUserInfo userInfo = null;

        try {
            userInfo = UserDao.getInstance(context).getLastLoginUser();
        } catch (SQLException e) {
            MLog.e(e);

        }

        return userInfo;
    }


    /**
     * Joins each entry with a non-empty value as key=value& in the map's iteration order, appends
     * key= and the signing constant, and returns the MD5 of that string. For {a=1, b=""} the input
     * is "a=1&key=" plus the constant; a sorted map such as TreeMap is needed for a repeatable
     * result.
     */
    public static String sign(Map<String, String> paramsMap) {
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {

            if (entry.getValue() != null && !TextUtils.isEmpty(entry.getValue())) {
                signBuilder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");

            }

        }

        signBuilder.append("key=").append("SIGN_KEY_PLACEHOLDER");
        return AlgorithmUtil.MD5.toMD5(signBuilder.toString());
    }

    /**
     * token 失效兼容多一次重新登录的操作
     */
    @WorkerThread
    @Deprecated
    public static void compact(final ExecuteCallBack callBack) {

        // On an expired token, auto-login runs on the io scheduler and the callback is retried
        // once after it succeeds; if the retry throws, RxJava's lambda observer passes the
        // exception to the error consumer, which logs it.
        try {
            callBack.doExecute();
        } catch (AccessTokenExpiredException e) {
            ModuleBean.getInstance(context).getAutoLoginObservable()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Result<PwdLogin>>() {
                        @Override
                        public void accept(Result<PwdLogin> result)
                                throws Exception {
                            callBack.doExecute();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable)
                                throws Exception {
                            MLog.e(throwable);
                        }
                    });
        }
    }

    public static void getUserInfo(String userInfoJson, List<String> roles) {
        ModuleBean.getInstance(context).getUserInfo(userInfoJson, roles);
    }

    public static void pauseDownloadTask() {
        MideaFileDownloader.getInstance().pauseQueue();
    }

    public static void resumeDownloadTask() {
        MideaFileDownloader.getInstance().resumePauseTasks();
    }

    public static void clearDownloadTask() {
        MideaFileDownloader.getInstance().shutdownQueue();
    }

    /**
     * True while any download is running in the queue or sitting paused.
     */
    public static boolean hasDownloadTask() {
        return MideaFileDownloader.getInstance().hasRunningQueueTask() || MideaFileDownloader.getInstance().hasPauseTask();
    }

    /**
     * Needs attach first, since it reads the stored application context.
     */
    public static Locale getLocale(){
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isAuto_update_all() {
        return auto_update_all;
    }

    /**
     * Memory only; resets to false on each process start.
     */
    public static void setAuto_update_all(boolean pAuto_update_all) {
        auto_update_all = pAuto_update_all;
    }

    public static void setDefault_mam_url(String default_mam_url) {
        MapSDK.default_mam_url = default_mam_url;
    }



    /**
     * Fluent holder for login data; login(LoginBuilder) requires context to be set and otherwise
     * does nothing.
     */
    public static class LoginBuilder {
        public String username;
        public String password;
        public Context context;
        public LoginListener listener;


        public LoginBuilder context(Context context){
            this.context = context;
            return this;
        }

        public LoginBuilder username(String username){
            this.username = username;
            return this;
        }

        public LoginBuilder password(String password){
            this.password = password;
            return this;
        }

        public LoginBuilder listener(LoginListener listener){
            this.listener = listener;
            return this;
        }

    }

    public static String getDeptId() {
        return deptId;
    }

    public static void setDeptId(String deptId) {
        MapSDK.deptId = deptId;
    }

    public static boolean enableAutoLogin() {
        return enableAutoLogin;
    }

    /**
     * Re-enables auto-login and records when that happened in lastEnableAutoLoginTime.
     */
    public static void setEnableAutoLogin() {
        MapSDK.enableAutoLogin = true;
        lastEnableAutoLoginTime = System.currentTimeMillis();
    }

    public static void disAbleAutoLogin(){
        MapSDK.enableAutoLogin = false;
    }


    /**
     * Callback for login(LoginBuilder); onFailed receives a numeric code and a message.
     */
    public interface LoginListener {
        void onSucccess();

        void onFailed(int code, String message);
    }



}
