/*
 * Starts the app's shared services in onCreate: it installs the indexed event bus, configures
 * MapSDK and the IM client from build constants, then Countly, BuglyBean, the job manager, the
 * web, sticker, service-number and payment modules, and registers itself on the bus last. Login
 * results arrive as bus events. Both login paths store the uid and encrypted password through
 * rememberLogin and post a sticky McLoginEvent, and an IM login also copies the token, privileges
 * and user into MapSDK. The rest answers shared modules: user lookups from the organization DAO,
 * group members from the IM member cache, session values from MapSDK, and Glide image loading.
 */
package com.branoro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.branoro.bean.ServiceNoBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.SessionSubtextBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.sticker.StickerSDK;
import com.evernote.android.job.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.bean.BuglyBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.LinkBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.WalletNewBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.ActivityResumeEvent;
import com.branoro.commonui.event.MeetingAddEvent;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.BuildConfig;
import com.branoro.core.impl.Organization;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.MucServerListOkEvent;
import com.branoro.eventbus.ConnectEventBusIndex;
import com.branoro.events.McLoginEvent;
import com.branoro.events.VideoConferenceReceiveEvent;
import com.branoro.filepicker.model.FileEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.decorate.IMOptionCallBack;
import com.branoro.im.sdk.interceptor.ServiceNoInterceptor;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.ImActiveEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.job.DataEraseJob;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.serviceno.SNSDK;
import com.branoro.serviceno.event.ServiceOpenContentDcEvent;
import com.branoro.type.LoginType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.ConferenceUtil;
import com.branoro.web.WebAidlManger;
import com.drarezo.thirdpay.ThirdPayBean;
import com.drarezo.weex.WeexBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The app: sets up the event bus, the app server SDK, the IM client and the services the screens
 * rely on, keeps the session of the logged-in user and answers what the shared modules ask of it.
 */
public class ConnectApplication extends CommonApplication implements IOrgContext {

    /**
     * Other modules read and set this flag through isLock and setLock. rememberLogin and onLogout
     * both reset it to false, so it starts unset after each login and each logout.
     */
    private boolean lock;
    /**
     * Lives for the whole process and is handed out by reference in getStarContacts, so callers
     * change this very set. clearData empties it.
     */
    private final Set<String> starContacts = new HashSet<>();
    /**
     * Stored by setMailConfig and dropped in onLogout, so a value set during one session is gone
     * after logout.
     */
    private MailConfig mailConfig;

    /**
     * Casts the context kept by CommonApplication; the cast throws ClassCastException if that
     * field holds any other type.
     */
    public static ConnectApplication getInstance() {
        return (ConnectApplication) appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before anything calls EventBus.getDefault(), because installing the
        // default bus fails once it exists. The generated index lets the bus find the @Subscribe
        // methods below without reflection.
        EventBus.builder().addIndex(new ConnectEventBusIndex()).installDefaultEventBus();
        // MapSDK gets the app key before its setters and init. The same MC_MAM_API value serves as
        // both the default URL and the init argument.
        MapSDK.attach(this, BuildConfig.C_MAM_APPKEY, true, BuildConfig.DEBUG);
        MapSDK.setDefault_mam_url(BuildConfig.MC_MAM_API);
        MapSDK.setAuto_update_all(BuildConfig.APP_MAM_AUTO_UPDATE_ALL_H5);
        MapSDK.init(BuildConfig.MC_MAM_API);
        // The IM client's hosts, ports, org and push URLs come from build constants. The callbacks
        // below send its errors to reportError and take its username from getLastUid, so IM and
        // the app share the last logged-in uid.
        MIMClient.builder(this)
                .appkey(BuildConfig.C_MAM_APPKEY)
                .sidDelimiter(BuildConfig.APP_SID_DELIMITER)
                .msgServer(BuildConfig.C_IM_HOST)
                .msgPort(BuildConfig.C_IM_PORT)
                .fileServer(BuildConfig.C_FILE_HOST)
                .filePort(BuildConfig.C_FILE_PORT)
                .orgUrl(BuildConfig.MC_IMM_API)
                .pushUrl(BuildConfig.MC_IM_PUSH_URL)
                .addInterceptor((ServiceNoInterceptor) message -> {
                    ServiceNoBean.savePushByIM(message);
                    return true;
                })
                .baseSecret(BuildConfig.C_IM_PUSH_SECRET)
                .miPush(String.valueOf(BuildConfig.PUSH_XIAOMI_APPID), String.valueOf(BuildConfig.PUSH_XIAOMI_APPKEY))
                .debug(BuildConfig.LOG_DEBUG)
                .optionCallBack(new IMOptionCallBack() {
                    @Override
                    public void report(Exception e) {
                        reportError(e);
                    }

                    @Override
                    public String getUsername() {
                        return getLastUid();
                    }
                })
                .init();
        // Any value other than exactly "mam" selects IM, including null, because TextUtils.equals
        // accepts null; for example "MAM" in capitals gives IM. The LoginEvent handler checks this
        // to decide whether app server logins are recorded.
        LoginBean.loginType = TextUtils.equals(BuildConfig.APP_LOGIN_TYPE, "mam") ? LoginType.MAM : LoginType.IM;
        Countly.sharedInstance().init(this, BuildConfig.MC_COUNTLY_URL, BuildConfig.C_MAM_APPKEY);
        BuglyBean.builder().context(this).key(BuildConfig.BUGLY_KEY)
                .processName(AppUtil.getProcessName()).packageName(getPackageName()).debug(BuildConfig.DEBUG)
                .buildApkTime(BuildConfig.BUILD_APK_TIME).buildApkUser(BuildConfig.BUILD_APK_USER)
                .buildApkBranch(BuildConfig.BUILD_APK_BRANCH).init();
        // The creator builds a DataEraseJob only for that job's tag and returns null for any other
        // tag, which tells the job library that this creator doesn't handle it.
        JobManager.create(this).addJobCreator(tag -> TextUtils.equals(tag, DataEraseJob.TAG) ? new DataEraseJob() : null);
        WebAidlManger.bindService(this);
        WeexBean.init(this);
        StickerSDK.setStickerUrl(BuildConfig.MC_STICKER_URL);
        SNSDK.setAPPKEY(BuildConfig.C_MAM_APPKEY);
        SNSDK.setSnHost(BuildConfig.MC_MPM_API);
        SNSDK.setSnImgtextDetailUrl(BuildConfig.MC_SERVICE_IMGTEXT_DETAIL_URL);
        ThirdPayBean.getInstance().init(this);
        WalletNewBean.init(this);
        SessionSubtextBean.init(this);
        // Registration comes after every SDK is set up, so no handler runs against an unconfigured
        // MapSDK or IM client. The sticky subscribers receive the latest matching sticky event at
        // this moment.
        EventBus.getDefault().register(this);
    }

    /**
     * The IM login's outcome. On success the user and the encrypted password are kept for the next
     * start, the app server session is taken from the IM login, and the screens are told.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, priority = 3, sticky = true)
    public void onEvent(AuthEvent event) {
        // Only LOGIN_SUCCESS is acted on. Every other auth type falls to default and changes
        // nothing, so a failed login leaves the stored uid and password as they were.
        switch (event.getAuthType()) {
            case LOGIN_SUCCESS:
                IMUserInfo info = MIMClient.getIMUserInfo();
                // This runs before the null check on info, so even when getIMUserInfo gives null
                // the uid and encrypted password are kept and lock is cleared.
                rememberLogin(MIMClient.getUsername(), MIMClient.getPassword());
                MapSDK.setPassword(MIMClient.getPassword()); // mail signs in with it (MailUtil)
                // Without user info, no token, privileges or user reach ConfigBean or MapSDK, yet
                // McLoginEvent is still posted below.
                if (info != null) {
                    ConfigBean.getInstance().config("user_accesstoken", info.getAccessToken());
                    MapSDK.setAccessToken(info.getAccessToken());
                    MapSDK.setSecretKey(info.getSecretKey());
                    // Gson writes null as the text "null", so a login without privileges stores
                    // "null" instead of a list; with privileges, app_access goes in as its JSON
                    // form.
                    MapSDK.setAppAccess(new Gson().toJson(info.getPrivileges() != null ? info.getPrivileges().getApp_access() : null));
                    if (info.getUser() != null) {
                        // The map SDK keeps the user's extras as JSON text, the IM login gives them as an object.
                        JsonObject user = new Gson().toJsonTree(info.getUser()).getAsJsonObject();
                        if (user.has("extras")) {
                            // For example, extras {"k":1} becomes the string "{\"k\":1}" inside
                            // the user object, and the other properties stay as they are.
                            user.addProperty("extras", user.get("extras").toString());
                        }
                        // Roles go in as null when the login carried no privileges.
                        MapSDK.getUserInfo(user.toString(), info.getPrivileges() != null ? info.getPrivileges().getRoles() : null);
                    }
                }
                // Posted sticky, so a screen that registers after the login still receives it when
                // it registers.
                EventBus.getDefault().postSticky(new McLoginEvent(true));
                break;
            default:
                break;
        }
    }

    /**
     * The app server login's outcome (login type MAM): the same bookkeeping as an IM login.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LoginEvent event) {
        // With login type IM only the AuthEvent handler records the login. A LoginEvent in any
        // other state is ignored.
        if (LoginBean.loginType == LoginType.MAM && event.getState() == MdEvent.Status.Success) {
            rememberLogin(MapSDK.getUid(), MapSDK.getPassword());
            EventBus.getDefault().postSticky(new McLoginEvent(true));
        }
    }

    /**
     * Both login paths use this. The uid goes to sys_last_login_uid, and the password is stored
     * only after AlgorithmUtil.MdCipher encrypts it. Clearing lock here makes each successful
     * login start unlocked.
     */
    private void rememberLogin(String uid, String password) {
        ConfigBean.getInstance().config("sys_last_login_uid", uid);
        ConfigBean.getInstance().config("user_password", AlgorithmUtil.MdCipher.encryptString(password));
        lock = false;
    }

    /**
     * Hands a conference message to the video conference module, which is not part of this app;
     * without it the user is told so.
     */
    public void joinMeeting(String body, String sid, boolean fromChat) {
        // The activity is named by a string, so this app needs no compile-time link to that
        // module. FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
        // application context, not on an activity.
        Intent intent = new Intent().setComponent(new ComponentName(this, "com.branoro.videoconference.activity.VideoConferenceActivity"))
                .putExtra("body", body).putExtra("sid", sid).putExtra("fromChat", fromChat).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastBean.getInstance().showToast(R.string.video_conference_missing);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoConferenceReceiveEvent event) {
        ConferenceUtil.handleConference(event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeetingAddEvent event) {
        MLog.d("meeting added");
    }

    /**
     * Sticky, so a list posted before onCreate registers the app is still delivered once, at
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(MucServerListOkEvent event) {
        MLog.d("file server list ready");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceOpenContentDcEvent event) {
        MLog.d("service content opened");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageReceivedEvent event) {
        // Each message updates its session in list order on a background thread, so a large batch
        // doesn't block the main thread.
        for (IMMessage message : event.getList()) {
            SessionBean.getInstance().updateSession(message);
        }
        // The batch's tid info reaches TidManager and a receipt is sent only after every session
        // update. An empty message list still reaches both calls.
        MIMClient.getManager(TidManager.class).add(event.getTidInfo());
        MIMClient.getManager(TidManager.class).receipt();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FileEvent event) {
        MLog.d("file event");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ImActiveEvent event) {
        MLog.d("IM channel active for %d ms", event.getActiveTime());
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ActivityResumeEvent event) {
        MLog.d("activity resumed");
    }

    /**
     * Forgets the saved login and the app server session; the IM and organization data go with the
     * logout itself.
     */
    @Override
    public void clearData() {
        // Blank strings overwrite the stored password and token; the keys are not removed. lock
        // and mailConfig are reset in onLogout, not here.
        ConfigBean.getInstance().config("user_password", "");
        ConfigBean.getInstance().config("user_accesstoken", "");
        starContacts.clear();
        MapSDK.clearAuth();
    }

    @Override
    public void onLogout() {
        // Unlike clearData, this leaves the stored password, token and star contacts untouched.
        lock = false;
        mailConfig = null;
    }

    @Override
    public String getLanguage() {
        return LocaleHelper.getLanguage(this);
    }

    @Override
    public Object regLinkBean(FragmentActivity activity) {
        // The new LinkBean is registered before it is returned as a plain Object. The caller hands
        // that same object back to unRegLinkBean.
        LinkBean linkBean = LinkBean.newInstance(activity);
        linkBean.register();
        return linkBean;
    }

    @Override
    public void unRegLinkBean(Object object) {
        // A null or any other type fails instanceof and is ignored.
        if (object instanceof LinkBean) {
            ((LinkBean) object).unregister();
        }
    }

    @Override
    public void reportError(Exception ex) {
        MLog.e(ex);
    }

    @Override
    public void reportException(Throwable throwable) {
        MLog.e(throwable);
    }

    @Override
    public void loadUrlImage(ImageView imageView, String fileURL, int width) {
        // RequestOptions.overrideOf with one size sets both width and height, so width 120 loads
        // the image at a 120 by 120 target. Glide.with(imageView) ties the request to the view's
        // host lifecycle.
        Glide.with(imageView).load(fileURL).apply(RequestOptions.overrideOf(width)).into(imageView);
    }

    @Override
    public String getServerPackageName() {
        return getPackageName();
    }

    @Override
    public boolean isLock() {
        return lock;
    }

    @Override
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public boolean isLogin() {
        // Login state comes from MapSDK alone, not from the IM client.
        return MapSDK.isLogin();
    }

    /**
     * The logged-in user's own entry of the organization, with the session's access token.
     */
    @Override
    public UserInfo getMcUser() {
        // Looks up the uid from LoginBean in the local organization table. The result is null when
        // that user isn't stored there.
        OrganizationUser user = OrganizationUserDao.getInstance().queryForId(getLastUid());
        if (user == null) {
            return null;
        }
        UserInfo info = toUserInfo(user);
        info.setAccessToken(getAccessToken());
        return info;
    }

    /**
     * Copies uid, cn, mobile and mail only. The access token stays unset, so getUserByUid and
     * getMembersById return entries without it.
     */
    private static UserInfo toUserInfo(OrganizationUser user) {
        UserInfo info = new UserInfo();
        info.setUid(user.getUid());
        info.setCn(user.getCn());
        info.setMobile(user.getMobile());
        info.setMail(user.getMail());
        return info;
    }

    @Override
    public int getServiceRecMode(int conferenceType) {
        // Gives 0 for every conference type.
        return 0;
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return MapSDK.getAccessToken();
    }

    @Override
    public void loadProfilePicture(ImageView ivHead, String uid, @Nullable RequestListener<Drawable> listener) {
        GlideUtil.createContactHead(ivHead, uid);
    }

    @Override
    public UserInfo getUserByUid(String uid) {
        OrganizationUser user = OrganizationUserDao.getInstance().queryForId(uid);
        return user == null ? null : toUserInfo(user);
    }

    /**
     * The accounts of a group's members as last loaded from the IM server; empty when not loaded.
     */
    @Override
    public List<String> getGroupMembers(String session) {
        // A fresh list on each call, so callers may change it. The order follows MemberList.
        List<String> members = new ArrayList<>();
        List<Member> list = MemberList.getMemberList(session);
        if (list != null) {
            for (Member member : list) {
                members.add(member.getAccount());
            }
        }
        return members;
    }

    @Override
    public String getLastUid() {
        return LoginBean.getLastUid();
    }

    /**
     * The logged-in user's name as the server knows it, the user id when it isn't known yet.
     */
    @Override
    public String getLastName() {
        MapUserInfo user = MapSDK.getCurrentUser();
        // Falls back when there is no current user or its name is empty; for example, name "" with
        // last uid "u1001" gives "u1001".
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : getLastUid();
    }

    @Override
    public IBinder matchBinder(String service) {
        return null;
    }

    @Override
    public void glideResume() {
        // Both this and glidePause act on Glide's application-level request manager, so they
        // affect requests started with the application context.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void glidePause() {
        Glide.with(this).pauseRequests();
    }

    @NonNull
    @Override
    public String getBaseAppKey() {
        return MapSDK.getBaseAppKey();
    }

    /**
     * The members of a group session known to the organization directory.
     */
    @Override
    public List<UserInfo> getMembersById(String sessionId) {
        List<UserInfo> members = new ArrayList<>();
        List<String> ids = getGroupMembers(sessionId);
        // The ids go to the directory as an array. The result's order and count follow
        // getUsersByIds.
        for (OrganizationUser user : Organization.getInstance(this).getUsersByIds(ids.toArray(new String[0]))) {
            members.add(toUserInfo(user));
        }
        return members;
    }

    @Override
    public String getNickName(String uid) {
        OrganizationUser user = OrganizationUserDao.getInstance().queryForId(uid);
        // Gives the uid itself when the user isn't stored, so an unknown sender still gets a
        // label.
        return user == null ? uid : user.getCn();
    }

    @Override
    public String getNickName(String uid, String extra) {
        return getNickName(uid);
    }

    @Override
    public JSONObject createH5Extra(Map<String, String> params) {
        // Each map entry becomes a string property of the new JSON object.
        return new JSONObject(params);
    }

    /**
     * The app server, which also answers the IDM sign-on.
     */
    @Override
    public String getHost() {
        return BuildConfig.C_HOST;
    }

    @Override
    public String getOrgServerUrl() {
        return BuildConfig.MC_IMM_API;
    }

    @Override
    public String getUid() {
        // Read from MapSDK, while getLastUid reads LoginBean; the two come from different stores.
        return MapSDK.getUid();
    }

    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public String getContactAccessList() {
        PrivilegesInfo privileges = getPrivilegesInfo();
        // Gives the empty JSON array text "[]" when no privileges or no contact access are known;
        // otherwise it gives that value's own toString.
        return privileges == null || privileges.getContact_access() == null ? "[]" : privileges.getContact_access().toString();
    }

    public PrivilegesInfo getPrivilegesInfo() {
        return MIMClient.getPrivileges();
    }

    public Observable<List<OrganizationUser>> preLoadUsersWithHeader(OrgRequestHeaderBuilder headerBuilder, String... uids) {
        // Fetches with the caller's request headers. The users come through the returned
        // Observable.
        return Organization.getInstance(this).getUsers(headerBuilder, uids);
    }

    public Set<String> getStarContacts() {
        // Returns the live set, not a copy.
        return starContacts;
    }

    public void setMailConfig(MailConfig mailConfig) {
        this.mailConfig = mailConfig;
    }

    public Activity getCurrentActivity() {
        return AppManager.getCurrentActivity();
    }

    /**
     * Finishes the activities above the newest one of the given class.
     */
    public void goBackToActivity(Class<? extends Activity> activityClass) {
        AppManager.goBackToActivity(activityClass);
    }
}
