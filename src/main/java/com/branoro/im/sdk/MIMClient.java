/*
 * Static facade over the IM SDK. Builder.init stores the context, keys and URLs in static fields.
 * connect checks the network and the current state, then hands one login attempt to a
 * single-thread pool that picks a server and opens the IMSocketClient. The result comes back
 * through setState, which on LOGIN_SUCCESS loads cached user and server data, marks the option for
 * automatic reconnects, binds push and records login history; reconnect and onResume reuse that
 * stored option. disconnect and release undo this by clearing user state, closing the IM and file
 * sockets and shutting both thread pools, and every caller shares the same static state and
 * ManagerFactory lookups.
 */
package com.branoro.im.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.decorate.IMOptionCallBack;
import com.branoro.im.sdk.exception.FileSocketException;
import com.branoro.im.sdk.exception.IMNotLoginException;
import com.branoro.im.sdk.interceptor.ImInterceptor;
import com.branoro.im.sdk.manager.BasicThreadFactory;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.LoginHistoryManager;
import com.branoro.im.sdk.manager.ManagerFactory;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.IMCommand;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.im.sdk.model.PrivilegesInfo;
import com.branoro.im.sdk.model.ServerInfo;
import com.branoro.im.sdk.network.IMSocketClient;
import com.branoro.im.sdk.network.file.FileSocketClient;
import com.branoro.im.sdk.network.file.FileSocketClientRec;
import com.branoro.im.sdk.service.PushService;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.utils.PreferencesUtil;
import com.branoro.im.sdk.utils.SdkUtil;
import com.branoro.im.sdk.utils.SecurityUtil;
import com.branoro.push.bean.PushBean;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.netty.resolver.NameResolverGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description : IM 客户端Facade，主要包含了 connect，disconnect，reconnect，getState，set 等操作
 */
@NBSInstrumented
public class MIMClient {
    /**
     * Cached current user id; disconnect clears it and getUsername refills it lazily from
     * preferences or login history.
     */
    private static String mUsername = null;
    private static String mAppKey;
    private static String mPackageName;
    private static Context mContext;
    private static String mSidDelimiter;
    /**
     * Lock guarding the creation of the two thread pools in initThreadPool.
     */
    private static final Object PULL_OBJ = new Object();
    /**
     * Single-thread executor that runs connection attempts one after another.
     */
    private static ExecutorService mIMPool;
    /**
     * General pool handed out by getThreadPool for other background work.
     */
    private static ExecutorService mThreadPool;
    private static IMSocketClient mSocketClient;
    private static IMCommand mIMCommand;
    private static IMUserInfo mUserInfo;
    private static ServerInfo mServerInfo;
    private static MIMClient client;
    private static AuthType mAuthType = AuthType.UNKNOWN;
    /**
     * Copy of the last option passed to connect. Its isRestart flag is set after a successful
     * login, and reconnect runs only when that flag is set.
     */
    private static MIMSdkOption mConnectOption;
    public static IMOptionCallBack imOptionCallBack;
    private static String pushBaseSecret;
    /**
     * True while a connection task is queued or running, so further connect calls return early.
     */
    private static AtomicBoolean isIMThreadRunning = new AtomicBoolean(false);
    /**
     * Set once a login succeeds; until then a saved access token is dropped before connecting.
     */
    private static AtomicBoolean userLogined = new AtomicBoolean(false);
    /**
     * Count of consecutive CONNECT_FAILED states; the other listed states and disconnect reset it.
     */
    private static AtomicInteger mConnectFailedTime = new AtomicInteger(0);
    private static String mOrgUrl;
    private static String mPushUrl;
    private static Builder builder;
    private static String loginRes; //登录状态返回结果

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms; once the saved last login time is older than this,
     * connect drops the access token.
     */
    private static final long TIME_ONE_DAY = 12 * 60 * 60 * 1000; //12小时
    /**
     * Zero means no heartbeat has been recorded since the last state change.
     */
    private static long mHeartBeatTime = 0; //最近一次心跳时间
    /**
     * Gap in ms between the last two heartbeats; zero after the first heartbeat that follows a
     * reset.
     */
    private static int mHeartBeatInterval = 0; //心跳间隔时间
    public static String IM_HOST;
    public static int IM_PORT;

    private static boolean isDebug = true;
    private static String mi_appid;
    private static String mi_appkey;

    //拦截器
    private static List<ImInterceptor> interceptors = new ArrayList<>();
    static {
        // Creating the instance at class load makes client non-null before any static method runs,
        // and the static methods rely on this when they call client.getManager.
        getInstance();
    }

    /**
     * 单例模式：静态方法创建自己的唯一实例，构造函数私有化。
     */
    private MIMClient() {
        // The socket client is registered in ManagerFactory so managers can reach it through
        // getManager. release closes it but never unregisters it, so later connects reuse the same
        // object.
        mIMCommand = new IMCommand();
        mSocketClient = new IMSocketClient();
        ManagerFactory.put(IMSocketClient.class.getName(), mSocketClient);
    }

    /**
     * Not synchronized; the static initializer has normally created the instance already, so this
     * just returns it.
     */
    public static MIMClient getInstance() {
        if (client == null) {
            client = new MIMClient();
        }

        return client;
    }

    /**
     * Each call replaces the stored builder. getBuilder returns the latest one, and connect and
     * the file client getters read server fields from it.
     */
    public static Builder builder(Context context) {
        builder = new Builder(context);
        return builder;
    }

    /**
     * Starts the push service, then initialises push with the app key, secret, push URL and app id
     * and key that Builder.init stored, so init must have run first.
     */
    public void startUpPush(Context context) {
        startPushService();

        PushBean.builder(context, getAppKey(), pushBaseSecret)
                .rootUrl(mPushUrl)
                .miPush(mi_appid, mi_appkey).init();
    }

    /**
     * 启动 IM 服务器连接
     */
    public static void connect(final MIMSdkOption option) {
        // Pools are built or rebuilt here because release shuts them down and nulls them.
        initThreadPool();
        try {
            // The stored option is replaced only when equals reports a difference, so passing the
            // same option again keeps the isRestart flag set by an earlier login.
            if (mConnectOption == null || !mConnectOption.equals(option)) {
                // 深度拷贝
                mConnectOption = option.deepClone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // IMSQLiteOpenHelper.clear runs only for a connect that is not a restart. It sits in
            // finally, so it also runs when cloning fails.
            if(option != null && !option.isRestart){
                IMSQLiteOpenHelper.clear();
            }
        }

        // 检测网络是否可用
        if (!SdkUtil.isNetworkAvailable()) {
            // The NETWORK_ERROR event is skipped only when the state is already NETWORK_ERROR and
            // this is a restart, so repeated automatic retries while offline do not post it again.
            if (getState() != AuthType.NETWORK_ERROR || !mConnectOption.isRestart) {
                // 推送网络异常
                client.getManager(EventManager.class)
                        .postAuthConnectEvent(AuthType.NETWORK_ERROR);
            }
            // 复活消息状态
            if(option != null && client.getManager(LoginHistoryManager.class).exists(option.username)){
                // Only a user found in login history has send states restored here.
                restoreSendFailedState();
            }
            return;
        }

        // Rejects the call when an attempt is in flight, the socket is up, there is no option, or
        // a heartbeat arrived within the last measured interval. For example, with an interval of
        // 30,000 ms and the last heartbeat 20,000 ms ago, the connection counts as alive.
        if (isIMThreadRunning.get() || mSocketClient.isConnected() || option == null || isValidHearBeatTime()) {
            MLog.e("MIMClient is running : %s", mAuthType != null ? mAuthType.name() : " AuthType is null");
            return;
        }

        // Set before submitting, so a second connect that arrives before the task starts is also
        // rejected.
        isIMThreadRunning.set(true);

        // 开启连接
        mIMPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The task works on its own deepClone result, so clearing its accessToken
                    // below leaves the passed option and mConnectOption alone.
                    MIMSdkOption mOption = option.deepClone();
                    if(TextUtils.isEmpty(mUsername) || !TextUtils.equals(mUsername, mOption.username)){
                        mUsername = mOption.username;
                    }

                    //超过12小时或尚未登录成功时清空accessToken
                    String lastLogin = getContext().getSharedPreferences("im_pref", 0).getString("last_login_time", "");
                    // The token is dropped when any of these holds: no login time is saved, no
                    // token was given, no login has succeeded since process start or the last
                    // disconnect, or the saved time is over 12 hours old. In that case the current
                    // time is saved as the new last login time.
                    if (TextUtils.isEmpty(lastLogin) || TextUtils.isEmpty(mOption.accessToken)
                            || (!userLogined.get() && !TextUtils.isEmpty(mOption.accessToken)) || System.currentTimeMillis() - Long.valueOf(lastLogin) > TIME_ONE_DAY) {
                        mOption.accessToken = null;
                        //保存上次登录的时间
                        getContext().getSharedPreferences("im_pref", 0).edit().putString("last_login_time", String.valueOf(System.currentTimeMillis())).apply();
                    } else {
                        // 读取本地保存的服务器列表，随机选择一个
                        String servers = getManager(SettingManager.class).getLocal("servers");
                        // Otherwise a server is picked at random from the cached list; with three
                        // entries, Math.random() * 3 truncates to 0, 1 or 2. An entry with an
                        // empty ip or port 0 leaves the builder's current msgServer and msgPort in
                        // place.
                        if (!TextUtils.isEmpty(servers)) {
                            ServerInfo serverInfo = new Gson().fromJson(servers, ServerInfo.class);
                            if (serverInfo != null) {
                                ServerInfo.ServerEntity[] entity = serverInfo.getImServers();
                                if (entity != null && entity.length > 0) {
                                    int index = (int) (Math.random() * entity.length);
                                    ServerInfo.ServerEntity server = entity[index];
                                    if (server != null) {
                                        if (!TextUtils.isEmpty(server.getIp()) && server.getPort() != 0) {
                                            // 使用选中服务器的地址
                                            MIMClient.getInstance().getBuilder().msgServer(server.getIp()).msgPort(server.getPort());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The push service is started before the socket connect.
                    startPushService();
                    mSocketClient.connect(mOption);
                    // Sleeping one second keeps isIMThreadRunning true a little longer, so connect
                    // calls right after the attempt are still rejected.
                    SystemClock.sleep(1000);
                } catch (Exception e) {
                    MLog.e(e);
                } finally {
                    if (isDebug) MLog.d("MIMClient execute finally");
                    // Cleared in finally so a failed attempt never blocks later connect calls.
                    isIMThreadRunning.set(false);
                }
            }
        });
        MLog.i("MIMClient is running submit task");
    }

    /**
     * Android 8.0 (API 26) and later needs startForegroundService here. mContext comes from
     * Builder.init and must be set first.
     */
    private static void startPushService() {
        Intent intent = new Intent(mContext, PushService.class);
        intent.setAction("action_connect");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    /**
     * 退出登录，并解绑推送账号，然后断开连接
     *
     * @param username 当前用户名为空时用于解绑的用户名
     */
    public static void logout(String username) {
        // Unbinding uses the current username when one is known. It must come before disconnect,
        // which clears mUsername.
        PushBean.unbindAccount(getUsername() != null ? getUsername() : username);
        disconnect();
    }

    /**
     * Returns at once until a login has set isRestart on the stored option, so before the first
     * successful login this does nothing.
     */
    public void reconnect() {
        //只在CONNECT_FAILED, NETWORK_ERROR, TIMEOUT状态或登录成功但socket断开时重连
        //socket已连接且登录成功时不重连，只发送回执
        if (mConnectOption == null || !mConnectOption.isRestart)
            return;

        if (mAuthType == AuthType.CONNECT_FAILED
                || mAuthType == AuthType.NETWORK_ERROR || mAuthType == AuthType.TIMEOUT
                || (mAuthType == AuthType.LOGIN_SUCCESS && !mSocketClient.isConnected())) {
            connect(mConnectOption);
        }

        // Runs only when logged in with a live socket, which the branch above excludes. One call
        // therefore either reconnects or sends a receipt through TidManager, never both.
        if(mAuthType == AuthType.LOGIN_SUCCESS && mSocketClient.isConnected()){
            getManager(TidManager.class).receipt();
        }
    }

    /**
     * 在Activity[ getContext() ]的 onResume 调用，以达到重连效果
     *
     * @throws IMNotLoginException 未调用connect() 则抛出异常
     */
    public static void onResume() throws IMNotLoginException {
        startPushService();
        getInstance().reconnect();

        // The check runs after reconnect, which returns early when no option is stored. The
        // exception fires only when no option is stored and the state is still UNKNOWN.
        if(mConnectOption == null &&  mAuthType == AuthType.UNKNOWN){
            throw new IMNotLoginException("The user is not logged in yet");
        }
    }

    /**
     * 线程池
     */
    private static void initThreadPool() {
        synchronized (PULL_OBJ) {
            if (mThreadPool == null || mThreadPool.isShutdown()) {
                // With 4 processors this gives 5 core threads, at most 9 threads and a fair queue
                // of 9 tasks. When all of them are full, CallerRunsPolicy runs the task on the
                // submitting thread.
                int cpus = Runtime.getRuntime().availableProcessors();
                if (cpus <= 0) cpus = 1;

                int queues = cpus * 2 + 1;
                final BasicThreadFactory factory = new BasicThreadFactory.Builder()
                        .namingPattern("IM-Thread-pool-%d")
                        .daemon(true)
                        .build();
                mThreadPool = new ThreadPoolExecutor(cpus + 1, queues, 0L, TimeUnit.MINUTES,
                        new ArrayBlockingQueue<Runnable>(queues, true), factory
                        , new ThreadPoolExecutor.CallerRunsPolicy());
                MLog.d("MIMClient#static cpus: %d", cpus);
            }

            if (mIMPool == null || mIMPool.isShutdown()) {
                final BasicThreadFactory factory = new BasicThreadFactory.Builder()
                        .namingPattern("IM-Thread-single-pool-%d")
                        .daemon(true)
                        .build();
                // One thread and an unbounded queue make connection tasks run strictly in order.
                // DiscardPolicy only drops tasks submitted after shutdown.
                mIMPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS
                        , new LinkedBlockingQueue<Runnable>()
                        , factory, new ThreadPoolExecutor.DiscardPolicy());
            }
        }
    }

    /**
     * 关闭线程池
     */
    private static void closeThreadPool() {
        try {
            if (mIMPool != null) {
                // shutdownNow interrupts a running connect task. The field is nulled so
                // initThreadPool builds a fresh pool on the next connect.
                mIMPool.shutdownNow();
                mIMPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mThreadPool != null) {
                mThreadPool.shutdownNow();
                mThreadPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭IM、文件等连接 <br>
     */
    public synchronized static void release() {
        try {
            // The push service gets the release action through plain startService, unlike in
            // startPushService.
            Intent intent = new Intent(mContext, PushService.class);
            intent.setAction("action_release_socket");
            mContext.startService(intent);
            mSocketClient.close();
            FileSocketClient fileClient = MIMClient.getInstance().getManager(FileSocketClient.class);
            if (fileClient != null)
                fileClient.close();

            FileSocketClientRec fileClientRec = MIMClient.getInstance().getManager(FileSocketClientRec.class);
            if (fileClientRec != null)
                fileClientRec.close();
        } catch (Exception e) {
            MLog.e(e.getMessage());
        } finally {
            // This cleanup is in finally, so it runs even if closing a socket fails. Removing the
            // file clients from ManagerFactory makes getFileClient and getFileClientRec build new
            // ones later.
            closeThreadPool();
            MIMClient.getInstance().getManager(GroupChatManager.class).clearCacheTeamIds();
            MIMClient.getInstance().getManager(TidManager.class).clear();
            ManagerFactory.remove(FileSocketClient.class.getName());
            ManagerFactory.remove(FileSocketClientRec.class.getName());
        }
    }

    /**
     * 关闭IM所有连接 <br>
     */
    public synchronized static void disconnect() {
        try {
            // User, server and name caches are cleared first, so the getters fall back to local
            // storage afterwards.
            mUserInfo = null;
            mServerInfo = null;
            mUsername = null;
            // DISCONNECT is posted before the listeners are removed, so they still receive it.
            client.getManager(EventManager.class)
                    .postAuthConnectEvent(AuthType.DISCONNECT);
            client.getManager(EventManager.class)
                    .removeEvents();

            if (null != mConnectOption) {
                mConnectOption.clear();
                mConnectOption = null;
            }
            // Resetting userLogined makes the next connect drop any saved access token.
            userLogined.set(false);
            mConnectFailedTime.set(0);
            release();
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    /**
     * Returns the shared instance registered for the class in ManagerFactory. The file clients may
     * be absent, and their getters check for null.
     */
    public static <T> T getManager(Class<T> managerClazz) {
        return ManagerFactory.getManager(managerClazz);
    }

    /**
     * 返回Context
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * 获取文件服务
     */
    public synchronized FileSocketClient getFileClient() {
        // Created lazily, and only once mServerInfo is known; until then this returns null. The
        // address comes from the builder's fileServer and filePort, not from ServerInfo, and
        // construction errors are rethrown as FileSocketException.
        FileSocketClient fileSocketClient = getManager(FileSocketClient.class);
        if (null == fileSocketClient) {
            try {
                if (mServerInfo != null) {
                    String file_host = MIMClient.getInstance().getBuilder().fileServer;
                    int file_port = MIMClient.getInstance().getBuilder().filePort;
                    fileSocketClient = new FileSocketClient(file_host, file_port);
                    ManagerFactory.put(FileSocketClient.class.getName(), fileSocketClient);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new FileSocketException("FileBean Init FileSocketClient error: file ip may be null!",e);
            }
        }

        return fileSocketClient;
    }

    /**
     * 获取文件上传服务
     */
    public synchronized FileSocketClientRec getFileClientRec() {
        // Same lazy pattern as getFileClient, for the receiving client, which is kept under its
        // own ManagerFactory key.
        FileSocketClientRec fileSocketClient = getManager(FileSocketClientRec.class);
        if (null == fileSocketClient) {
            try {
                if (mServerInfo != null) {
                    String file_host = MIMClient.getInstance().getBuilder().fileServer;
                    int file_port = MIMClient.getInstance().getBuilder().filePort;
                    fileSocketClient = new FileSocketClientRec(file_host, file_port);
                    ManagerFactory.put(FileSocketClientRec.class.getName(), fileSocketClient);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new FileSocketException("FileBean Init FileSocketClient error: file ip may be null!",e);
            }
        }

        return fileSocketClient;
    }

    /**
     * 返回IM 客户端当前状态<> <br>
     * CONNECT_FAILED,//连接IM服务失败 <br>
     * NETWORK_ERROR,//网络异常 <br>
     * LOGIN_SUCCESS,//登录IM成功 <br>
     * LOGIN_FAILED,//登录IM失败 <br>
     * KICKED,//踢线，当同一账号在其他设备上登录会引起踢线 <br>
     *  <br>
     */
    public static AuthType getState() {
        return mAuthType;
    }

    /**
     * A failure in either manager is logged and ends the restore without reaching the caller.
     */
    private static void restoreSendFailedState(){
        try {
            client.getManager(SessionManager.class)
                    .restoreSendFailedState();
            client.getManager(MessageManager.class)
                    .restoreSendFailedState();
        } catch (Exception e) {
            MLog.e(e);
        }
    }
    /**
     * 设置IM 服务当前状态<br>
     * CONNECT_FAILED,//连接IM服务失败 <br>
     * NETWORK_ERROR,//网络异常 <br>
     * LOGIN_SUCCESS,//登录IM成功 <br>
     * LOGIN_FAILED,//登录IM失败 <br>
     * KICKED,//踢线，当同一账号在其他设备上登录会引起踢线 <br>
     *  <br>
     */
    public static void setState(AuthType type) {

        // The state is stored before the steps below, so it stays visible even if one of them
        // throws.
        mAuthType = type;

        try {
            // Every state change clears the heartbeat time. For LOGIN_SUCCESS, updateHeartBeatTime
            // then records now with interval 0, so isValidHearBeatTime stays false until a second
            // heartbeat.
            restoreHeartBeatTime();
            if (type == AuthType.LOGIN_SUCCESS) {
                // 复活消息状态
                if(client.getManager(LoginHistoryManager.class).exists(mUsername)) {
                    restoreSendFailedState();
                }
                //刷新最近一次心跳
                client.updateHeartBeatTime();
                userLogined.set(true);
                PreferencesUtil.saveUsername(mUsername);
                Object objUserInfo;
                // The locally stored option entry is emptied on every successful login.
                getManager(SettingManager.class).saveLocal("option", "");

                // User and server info fall back to the cached JSON when set(Object) did not
                // provide them during login.
                if (mUserInfo == null) {
                    objUserInfo = new Gson().fromJson(getManager(SettingManager.class).getLocal("imuser"), IMUserInfo.class);
                    mUserInfo = (IMUserInfo) objUserInfo;
                }
                if (mServerInfo == null) {
                    objUserInfo = new Gson().fromJson(getManager(SettingManager.class).getLocal("servers"), ServerInfo.class);
                    mServerInfo = (ServerInfo) objUserInfo;
                }
                try {
                    int versionCode = SdkUtil.getVersionCode(mContext);
                    String tempCode = getManager(SettingManager.class).getLocal("key_version_code");
                    // The stored version code only rises: with "10" stored, version 12 is saved
                    // and version 9 leaves it as is. Errors here are logged and do not stop the
                    // remaining login steps.
                    if (TextUtils.isEmpty(tempCode) || versionCode > Integer.valueOf(tempCode)) {
                        getManager(SettingManager.class).saveLocal("key_version_code", String.valueOf(versionCode));
                    }
                    FileDAO.clearSq();
                } catch (Exception e) {
                    MLog.e(e);
                }
                // Marks the option so reconnect and onResume reconnect automatically from now on.
                mConnectOption.isRestart = true;

                // Only passwordType 0 passwords are saved locally, and getPassword reads this
                // value back.
                if(mConnectOption.passwordType == 0) {
                    getManager(SettingManager.class).saveLocal("key_user_password", mConnectOption.password);
                }
                if(client.getIMUserInfo() != null && client.getIMUserInfo().getUser() != null &&
                        client.getIMUserInfo().getUser().getExtras()!=null && !TextUtils.isEmpty(client.getIMUserInfo().getUser().getExtras().getTokenPwd())){
                    //登录成功, 后端返回了tokenPwd
                    if(TextUtils.isEmpty(mConnectOption.password)){
                        // A login without a password switches the stored option to type 1 with the
                        // server's token password and an empty access token. Later reconnects use
                        // that value, and getTokenPassword returns it.
                        mConnectOption.passwordType = 1;
                        mConnectOption.accessToken = "";
                        mConnectOption.password = client.getIMUserInfo().getUser().getExtras().getTokenPwd();
                    }
                }

                // 获取群组
                getManager(GroupChatManager.class).getGroups(MIMClient.getUsername(), "");

                //绑定推送账号
                PushBean.bindAccount(getUsername());
                // Recorded last, so later logins and offline connects treat this user as known
                // when restoring send states.
                getManager(LoginHistoryManager.class).save(mUsername);
            }

            // CONNECT_FAILED is the only state that raises the counter. The listed states reset
            // it, and any other value such as UNKNOWN leaves it unchanged; an exception earlier in
            // the method skips this update.
            switch (type) {
                case LOGIN_SUCCESS:
                case DISCONNECT:
                case NETWORK_ERROR:
                case KICKED:
                case LOGIN_FAILED:
                case TIMEOUT:
                    //其他情况为正常
                    mConnectFailedTime.set(0);
                    break;
                case CONNECT_FAILED:
                    //连接失败，累计失败次数
                    mConnectFailedTime.incrementAndGet();
                    break;
            }
        } catch (Exception e) {
            MLog.e(e.getLocalizedMessage());
        }
    }

    /**
     * 设置Object<br>
     * 1.IMUserInfo用户信息 <br>
     * 2.ServerInfo用户服务器信息 <br>
     * 3.IMCommand其他值 <br>
     */
    public static void set(Object obj) {
        // Dispatch is by runtime type. Null, other types and integers other than the four listed
        // command codes are ignored.
        if (obj != null) {
            if (IMUserInfo.class.isAssignableFrom(obj.getClass())) {
                mUserInfo = (IMUserInfo) obj;
            } else if (ServerInfo.class.isAssignableFrom(obj.getClass())) {
                mServerInfo = (ServerInfo) obj;
            } else if (Integer.class.isAssignableFrom(obj.getClass())) {
                int commandCode = (int) obj;
                switch (commandCode) {
                    case IMCommand.LOGIN_CODE_SUCCESS:
                    case IMCommand.LOGIN_CODE_FAILED:
                        mIMCommand.loginCode = commandCode;
                        break;
                    case IMCommand.HEARTBEAT_CODE_OPEN:
                    case IMCommand.HEARTBEAT_CODE_CLOSE:
                        mIMCommand.heartBeatCode = commandCode;
                        break;
                }
            }
        }
    }

    /**
     * 获取用户信息，可能为null <br>
     */
    public static synchronized IMUserInfo getIMUserInfo() {
        // A missing user is loaded from local storage and cached. When no JSON is stored an empty
        // IMUserInfo comes back, so this is null only when no username can be found.
        if(mUserInfo == null && getUsername()!=null){
            mUserInfo = getIMUserInfoLocal();
        }

        return mUserInfo;
    }

    /**
     * 只读接口：获取用户信息，可能为null <br>
     */
    public static synchronized IMUserInfo getIMUserInfoReadOnly() {
        // Same lookup as getIMUserInfo, but the loaded value is not cached and mUserInfo stays
        // null.
        if(mUserInfo == null && getUsername()!=null){
            return getIMUserInfoLocal();
        }

        return mUserInfo;
    }

    /**
     * 获取服务器信息，可能为null <br>
     */
    public static ServerInfo getServerInfo() {
        // Loaded from the stored servers JSON and cached; Gson yields null for a missing entry, so
        // this can still return null.
        if(mServerInfo == null && getUsername()!=null){
            mServerInfo = getServerInfoLocal();
        }

        return mServerInfo;
    }

    public static String getLoginRes() {
        return loginRes;
    }

    public static void setLoginRes(String loginRes) {
        MIMClient.loginRes = loginRes;
    }

    /**
     * 更新心跳时间
     */
    public void updateHeartBeatTime() {
        // The first call after a reset records the time with interval 0. Later calls set the
        // interval to the gap: calls at 1,000 and 31,000 ms give 30,000.
        long cTime = System.currentTimeMillis();
        if (mHeartBeatTime == 0) {
            mHeartBeatTime = cTime;
            mHeartBeatInterval = 0;
        } else {
            mHeartBeatInterval = (int) (cTime - mHeartBeatTime);
            mHeartBeatTime = cTime;
        }
    }

    private static void restoreHeartBeatTime(){
        mHeartBeatTime = 0;
    }

    private static boolean isValidHearBeatTime() {
        if (mHeartBeatInterval == 0 || mHeartBeatTime == 0) {
            return false;
        }

        // True while the time since the last heartbeat is no longer than the last interval;
        // connect uses this to skip attempts on a connection that still looks alive.
        return  System.currentTimeMillis() - mHeartBeatTime <= mHeartBeatInterval;
    }

    /**
     * 返回处理耗时业务的线程池
     */
    public ExecutorService getThreadPool() {
        return mThreadPool;
    }

    /**
     * 是否是debug模式
     */
    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置是否是debug模式
     *
     * @param debug 是否开启debug模式
     */
    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 是否为开发环境（包名以test、uat、poc、exdemo或dev结尾）
     */
    private boolean isDevelopVersion() {
        // Plain suffix checks on the package name, so any name ending in, for example, "appdev"
        // matches as well.
        return mPackageName.endsWith("test")
                || mPackageName.endsWith("uat")
                || mPackageName.endsWith("poc")
                || mPackageName.endsWith("exdemo")
                || mPackageName.endsWith("dev");

    }

    /**
     * 获取源库密钥（动态）
     * 每个用户的数据库密码都不同
     */
    public String getDatabasePassword() {
        // Development packages get an empty string here.
        if (isDevelopVersion()) {
            return "";
        }


        String resource128 = getSecurityString("LDzZSCcHMjicDkjgM4m7Ge4qijEHHLkhYwwehHVtvou4cJ1RsGlLmqDI6z", R.string.r_128);
        String resource256 = getSecurityString("QgWoDnvuMUTPTSEE1UyZ92gpo1hpduUjzfiL1jg279GkyxM2JHqBsQHmni5X3GCO4kyn653vy2ljtttzdbgoYcFMUL7k3kyS", R.string.r_256);
        String resource512 = getSecurityString("FQ7yzPo4JdtaG54SPqMVplprR2PvHo3K7XHq16nlE4L7pEAo5bYWiBGQrg1xn1bnpBveMpxH76GSnmOztnurY6j1SRMem8NSsByGY0ROzBOMszrUZjEuwtGuU0p0tVdhZSLiggCZa4Ozffa6f7BQ7KxQEl8bdYWUyH4GaoxmX0VjCWRDLUWcBdTC6eGgjwiQR0e5rVlr1k3srDUPbzreq", R.string.r_512);
        // The username is concatenated with three strings, each a literal followed by a string
        // resource through getSecurityString, and the MD5 of the result is returned. The value
        // therefore differs per user.
        String str = getUsername() + resource128 + resource256 + resource512;
        String password = SecurityUtil.getMd5(str);

        return password;
    }

    /**
     * 获取公用(非注册)数据库源库密钥
     */
    public String getCommonDatabasePassword() {
        // Outside development packages the package name itself is returned.
        if (isDevelopVersion()) {
            return "";
        }

        return mPackageName;
    }

    /**
     * 获取当前登录用户ID
     */
    public static String getUsername() {
        // Falls back from memory to saved preferences, then to the last user in login history, and
        // caches whichever is found. It may still return empty or null when none exists.
        if (TextUtils.isEmpty(mUsername)) {
            mUsername = PreferencesUtil.getUsername();
            if(TextUtils.isEmpty(mUsername)){
                mUsername = getManager(LoginHistoryManager.class).getLastUser();
            }
        }

        return mUsername;
    }

    public static void updateUsername(@NonNull String username) {
        // Only a non-empty, different name triggers the save and IMSQLiteOpenHelper.resetHelper.
        // getDatabasePassword also derives its value from the username.
        if (!TextUtils.isEmpty(username) && !TextUtils.equals(mUsername, username)) {
            mUsername = username;
            PreferencesUtil.saveUsername(username);
            IMSQLiteOpenHelper.resetHelper();
        }
    }

    public static PrivilegesInfo getPrivileges() {
        if (mUserInfo != null && mUserInfo.getPrivileges() != null) {
            return mUserInfo.getPrivileges();
        }

        // Falls back to local storage, which returns an empty IMUserInfo when nothing is stored,
        // and its getPrivileges is used then.
        return getIMUserInfoLocal().getPrivileges();
    }

    private static IMUserInfo getIMUserInfoLocal() {
        String json = getManager(SettingManager.class).getLocal("imuser");
        return TextUtils.isEmpty(json) ? new IMUserInfo() : new Gson().fromJson(json, IMUserInfo.class);
    }

    private static ServerInfo getServerInfoLocal() {
        String json = getManager(SettingManager.class).getLocal("servers");
        return new Gson().fromJson(json, ServerInfo.class);
    }

    public static String getSidDelimiter() {
        return mSidDelimiter;
    }

    public static String getAppKey() {
        return mAppKey;
    }

    /**
     * 返回本地保存的登录密码
     */
    public static String getPassword() {
        // Reads the password that setState saved for passwordType 0 logins.
        return MIMClient.getInstance().getManager(SettingManager.class).getLocal("key_user_password");
    }

    public static String getTokenPassword(){
        // After a login without a password, this is the token password that setState placed in the
        // option. It is an empty string when no option is stored.
        return mConnectOption != null ?  mConnectOption.password : "";
    }

    public static IMCommand getIMCommand() {
        return mIMCommand;
    }

    /**
     * Collects configuration, which only init copies into MIMClient's static fields;
     * addInterceptor is the exception and adds to the shared list at once. connect and the file
     * client getters read the public server and port fields later.
     */
    public static class Builder{
        public String fileServer;
        public int filePort;
        public String msgServer;
        public int msgPort;
        public NameResolverGroup<?> resolver;

        private String appkey;
        private String sidDelimiter;
        private IMOptionCallBack callBack;
        private boolean debug;
        private String orgUrl;
        private String baseSecret;
        private String pushUrl;
        private String mi_appid;
        private String mi_appkey;

        private Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder appkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Builder baseSecret(String baseSecret) {
            this.baseSecret = baseSecret;
            return this;
        }

        public Builder pushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
            return this;
        }

        public Builder sidDelimiter(String sidDelimiter) {
            this.sidDelimiter = sidDelimiter;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder optionCallBack(IMOptionCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder miPush(String mi_appid, String mi_appkey) {
            this.mi_appid = mi_appid;
            this.mi_appkey = mi_appkey;
            return this;
        }

        public Builder orgUrl(String orgUrl) {
            this.orgUrl = orgUrl;
            return this;
        }

        public Builder addInterceptor(ImInterceptor interceptor) {
            // Goes straight into the static list, so interceptors from every builder accumulate.
            interceptors.add(interceptor);
            return this;
        }

        public Builder filePort(int filePort) {
            this.filePort = filePort;
            return this;
        }

        public Builder msgPort(int msgPort) {
            this.msgPort = msgPort;
            return this;
        }

        public Builder fileServer(String fileServer) {
            this.fileServer = fileServer;
            return this;
        }

        public Builder msgServer(String msgServer) {
            this.msgServer = msgServer;
            return this;
        }

        public Builder resolver(NameResolverGroup<?> resolver) {
            this.resolver = resolver;
            return this;
        }

        /**
         * 初始化，IM设置
         */
        public void init() {
            // Must run before connect, startUpPush or release, all of which use mContext.
            mContext = context;
            mAppKey = appkey;
            mSidDelimiter = sidDelimiter;
            isDebug = debug;
            mPackageName = context.getPackageName();
            imOptionCallBack = callBack;
            mOrgUrl = orgUrl;
            pushBaseSecret = baseSecret;
            mPushUrl = pushUrl;
            MIMClient.mi_appid = mi_appid;
            MIMClient.mi_appkey = mi_appkey;

            // PreferencesUtil and the option paths are initialised here with the same context.
            PreferencesUtil.init(context);
            MIMSdkOption.initPath(context);
        }
    }

    public String getSecurityString(String baseString, int resId) {
        // Appends the text of the given string resource to the base string.
        return baseString + mContext.getString(resId);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<ImInterceptor> getInterceptors() {
        return interceptors;
    }

    public String getOrgUrl() {
        return mOrgUrl;
    }

    public Builder getBuilder() {
        // Null until builder(Context) has been called.
        return builder;
    }
}
