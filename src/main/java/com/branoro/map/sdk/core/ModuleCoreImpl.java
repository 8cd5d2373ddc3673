/*
 * Manages a catalog of modules for an Android host: it logs users in, fetches the server's
 * categories and modules into local DAOs, downloads module packages, unpacks them and keeps each
 * module's numeric state in the database while posting progress over EventBus. Almost every
 * operation is an RxJava chain whose disposable goes into one shared CompositeDisposable, so init
 * must run before any other call, and release tears the chains down. Downloads go through one
 * shared listener: update builds a task tagged with its ModuleInfo, the listener's callbacks move
 * the stored state, and completion calls install, which unpacks or only promotes the version. An
 * AtomicInteger counts running unpack jobs, so hasLongTimeTask can hold back catalog refreshes
 * while downloads or unpacks run. Auto-login results are cached for a short window under a lock.
 */
package com.branoro.map.sdk.core;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.misc.TransactionManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.FileCopeTool;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.ZipUtils;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.AfterGetWidgets;
import com.branoro.map.sdk.bean.LogoutListener;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.ModuleCore;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.branoro.map.sdk.database.dao.CategoryDao;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.database.dao.ModuleHistoryDao;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.CategoryInfo;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.model.ModuleHistoryInfo;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.GetWidgets;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.map.sdk.util.SystemUtil;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.reactivestreams.Subscription;

public class ModuleCoreImpl implements ModuleCore {
    private Context context;
    /**
     * Collects every subscription started here, including MapObserver instances, which are added
     * directly and so must themselves be Disposable; release disposes them all at once.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Counts unpack or install jobs that are between subscription and termination; each job adds
     * one on subscribe and removes one, floored at zero, on cancel or terminate. For example, two
     * H5 unpacks in progress give 2, and hasLongTimeTask reports true until both finish.
     */
    private AtomicInteger mZipCount;
    private ModuleDao mModuleDao;
    private CategoryDao mCategoryDao;
    private ModuleHistoryDao mModuleHistoryDao;
    /**
     * One listener object is shared by every download task built in update; it finds its module
     * through the task tag, so each task must carry its ModuleInfo as the tag.
     */
    private MideaFileDownloadListener mMideaFileDownloadListener;
    /**
     * Read once in init; when true, the automatic download pass considers every stored module
     * rather than only the rows returned for auto update.
     */
    private boolean autoUpdateAll;

    public ModuleCoreImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // The DAOs, counter, listener and disposable set are created here rather than in the
        // constructor, so no method that touches them may run before init.
        mCompositeDisposable = new CompositeDisposable();
        mZipCount = new AtomicInteger(0);
        mModuleDao = ModuleDao.getInstance(context);
        mCategoryDao = CategoryDao.getInstance(context);
        mModuleHistoryDao = ModuleHistoryDao.getInstance(context);
        mMideaFileDownloadListener = getModuleDownloadListener();
        autoUpdateAll = MapSDK.isAuto_update_all();
    }


    /**
     * Builds the listener that turns download callbacks into state writes and progress events. The
     * callbacks use two RefreshModuleProgressEvent constructors: one takes a state and then an
     * identifier, the other an identifier and then a percentage.
     */
    private MideaFileDownloadListener getModuleDownloadListener() {
        return new MideaFileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The tag is the ModuleInfo attached in update; every callback below depends on
                // that cast.
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download pending");
                EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo.getIdentifier()));

                // State 6 is written only when the in-memory copy isn't already 6, which saves a
                // database write; the event is posted either way.
                if (moduleInfo.getState() != 6) {
                    mModuleDao.setState(moduleInfo.getIdentifier(), 6);
                }
            }

            @Override
            protected void started(BaseDownloadTask task) {
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download started");
                String path, oldPath;
                // Native modules and zip packages live under different path schemes, so both the
                // new and the previous version's paths are built with the same scheme.
                if (moduleInfo.isNative()) { // native
                    path = URL.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                    oldPath = URL.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getOldVersion());
                } else {
                    path = URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                    oldPath = URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getOldVersion());
                }
                // The same identifier and version give the same path, so the old file is removed
                // only when the version changed; deleting it when the paths are equal would remove
                // the file now being downloaded. For example, old 1.0 and new 1.1 give two
                // different zip paths, and the 1.0 archive is deleted.
                if (!TextUtils.equals(path, oldPath)) {
                    deleteFile(oldPath);
                }
                EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo.getIdentifier(), 0));
                // State 5 is stored while bytes arrive; fixState later turns a module left at 5
                // without files back into 0.
                mModuleDao.setState(moduleInfo.getIdentifier(), 5);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                // The percentage is computed in float and truncated: 512 of 2048 bytes gives 0.25
                // * 100 = 25, and 2047 of 2048 gives 99, so 100 appears only when soFarBytes
                // equals totalBytes.
                EventBus.getDefault().post(new RefreshModuleProgressEvent(moduleInfo.getIdentifier(), (int) (soFarBytes * 1.0f / totalBytes * 100f)));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download paused");
                // Pausing returns the module to state 0, the same state the error path uses.
                mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                EventBus.getDefault().post(new RefreshModuleProgressEvent(0, moduleInfo.getIdentifier()));

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                MLog.i(moduleInfo.getName() + " download completed");
                // State 1 marks the download as finished before unpacking; install then moves the
                // module to 2 and, on success, to 3, while an unpack failure returns it to 1.
                mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                // Tasks are created with sync callbacks, so install runs on the downloader's
                // callback thread. For H5 modules this includes the trampoline unpack.
                install(moduleInfo);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                MLog.e(e);
                ModuleInfo moduleInfo = (ModuleInfo) task.getTag();
                // Hidden modules fail without a toast, but their state and event are still reset.
                if (!moduleInfo.isHidden()) {
                    toast(context.getString(R.string.tips_module_download_failed, moduleInfo.getName()));
                }
                mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                EventBus.getDefault().post(new RefreshModuleProgressEvent(0, moduleInfo.getIdentifier()));
                // Only timeouts are handed to the downloader's pause list: an SSLException whose
                // message contains "time out", or a SocketTimeoutException. Other errors leave the
                // module at state 0.
                if ((e instanceof SSLException && e.getMessage().contains("time out")) || (e instanceof SocketTimeoutException)) {
                    MideaFileDownloader.getInstance().addPauseTask(task);
                }
            }

        };


    }

    /**
     * Deletes a single file if it exists; an empty path is ignored, and any file-system exception
     * is logged instead of thrown.
     */
    private void deleteFile(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            MLog.e(e);
        }

    }

    /**
     * Resolves a string resource with the stored context and shows it through the String overload.
     */
    private void toast(@StringRes int msg) {
        toast(context.getString(msg));
    }

    /**
     * Callers run on io, single-thread and downloader threads, so the message is re-emitted on the
     * Android main thread before the Toast is built with the application context.
     */
    private void toast(String msg) {
        Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String msg) throws Exception {
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void release() {
        // Once these are null, any later call that reaches a DAO or the counter fails, so release
        // ends this object's use until init runs again.
        mModuleDao = null;
        mCategoryDao = null;
        mZipCount=null;
        if (mCompositeDisposable != null) {
            // Disposing cancels every login, catalog, favorite, download-setup and unpack chain
            // still in flight.
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        // Also tears down the downloader singleton used by update's enqueue and by the listener's
        // pause handling.
        MideaFileDownloader.getInstance().destroy();
    }

    /**
     * The lock serialises auto-login calls; lastResult and lastLoginTime form a cache that lets
     * calls within loginTimeOut of the last completed auto-login reuse its result.
     */
    private ReentrantLock lock = new ReentrantLock();
    private Result<PwdLogin> lastResult = null;
    private long lastLoginTime = -1;
    /**
     * 10 000 ms, used both as the cache window and as the request timeout in
     * getAutoLoginObservable.
     */
    private long loginTimeOut = 1000 * 10;

    /**
     * Persists a logged-in user: the uid becomes the username, and MapSDK receives the user, the
     * roles and the current time. Roles are stored as List.toString, for example "[admin,
     * editor]", or as "" when null. The user row is then created or updated. Only automatic logins
     * post a sticky success LoginEvent, which subscribers that register later still receive.
     * SQLException from the DAO reaches the caller.
     */
    private void storeUserInfo(MapUserInfo userInfo, List<String> roles, boolean isAuto) throws SQLException {
        userInfo.setUid(userInfo.getUsername());
        MapSDK.setCurrentUser(userInfo);
        MapSDK.setRolesTag(roles != null ? roles.toString() : "");
        MapSDK.setLastUpdateTime(System.currentTimeMillis());
        userInfo.setLastLoginTime(System.currentTimeMillis());
        UserDao.getInstance(context).createOrUpdate(userInfo);
        if (isAuto)
            EventBus.getDefault().postSticky(new LoginEvent(MdEvent.Status.Success));

    }

    /**
     * Password login that reports to the builder's listener instead of EventBus; storeUserInfo is
     * called with isAuto false, so this path posts no LoginEvent.
     */
    @Override
    public void login(final MapSDK.LoginBuilder builder) {
        MapObserver<Result<PwdLogin>> loginObserver = new MapObserver<Result<PwdLogin>>() {
            @Override
            public void onSuccess(Result<PwdLogin> pwdLoginResult) throws Exception {
                // The plain password from the builder is saved locally, while the request carries
                // only its encrypted form.
                MapSDK.setPassword(builder.password);
                MapSDK.setSecretKey(pwdLoginResult.getData().getSecretKey());//保存SecretKey
                MapSDK.setAccessToken(pwdLoginResult.getData().getAccessToken());
                // storeUserInfo runs before the listener's success callback, so by then the user,
                // roles and token are stored.
                storeUserInfo(pwdLoginResult.getData().getUserInfo(), pwdLoginResult.getData().getPrivileges().getRoles(), false);
                if (builder != null && builder.listener != null)
                    builder.listener.onSucccess();
            }

            @Override
            public void onFailed(Throwable e) {
                // Failures that are not McHttpException report error code 0 together with the
                // throwable's message.
                int errorCode = e instanceof McHttpException ? ((McHttpException) e).getErrorCode() : 0;
                String msg = e.getMessage();
                if (builder != null && builder.listener != null)
                    builder.listener.onFailed(errorCode, msg);
            }
        };

        Observable.just(builder)
                .subscribeOn(Schedulers.io())
                .map(new Function<MapSDK.LoginBuilder, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(MapSDK.LoginBuilder builder) throws Exception {
                        // A TreeMap in natural string order keeps keys sorted (appKey, appVersion,
                        // deviceId, deviceName, encrypt and so on), so MapSDK.sign always sees the
                        // parameters in a stable order.
                        Map<String, String> params = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String s, String t1) {
                                return s.compareTo(t1);
                            }
                        });
                        params.put("appKey", MapSDK.getBaseAppKey());
                        params.put("appVersion", URL.APP_VERSION);
                        params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
                        params.put("encrypt", String.valueOf(true));
                        params.put("osVersion", Build.VERSION.RELEASE);
                        params.put("deviceName", Build.MODEL);
                        // The password is DES-encrypted with the base app key as the key before it
                        // is sent.
                        params.put("password", AlgorithmUtil.DES.encryptString(MapSDK.getBaseAppKey(), builder.password));
                        params.put("platform", String.valueOf(2));
                        params.put("username", builder.username);
                        // The signature is computed over the map before the sign key itself is
                        // added, so it covers every other parameter; a parameter put after this
                        // line would be unsigned.
                        params.put("sign", MapSDK.sign(params));
                        MLog.i(params);
                        return params;
                    }
                })
                .flatMap(new Function<Map<String, String>, ObservableSource<Result<PwdLogin>>>() {
                    @Override
                    public ObservableSource<Result<PwdLogin>> apply(Map<String, String> params) throws Exception {
                        // Map building and the request both run on the io scheduler set by
                        // subscribeOn; a REST client is obtained from MapSDK on every call.
                        return MapSDK.provideMapRestClient(context).pwdLogin(params);
                    }
                })
                .subscribe(loginObserver);

        // The observer itself is the disposable tracked for release.
        mCompositeDisposable.add(loginObserver);


    }


    /**
     * Sends the same signed request as login, built from a username and plain password, but
     * reports through sticky LoginEvents instead of a listener.
     */
    @Override
    public void pwdLogin(String username, final String originalPwd) {
        MapObserver<Result<PwdLogin>> loginObserver = new MapObserver<Result<PwdLogin>>() {
            @Override
            public void onSuccess(Result<PwdLogin> pwdLoginResult) throws Exception {
                MapSDK.setPassword(originalPwd);
                MapSDK.setSecretKey(pwdLoginResult.getData().getSecretKey());//保存SecretKey
                MapSDK.setAccessToken(pwdLoginResult.getData().getAccessToken());
                // isAuto true makes storeUserInfo post the sticky success event.
                storeUserInfo(pwdLoginResult.getData().getUserInfo(), pwdLoginResult.getData().getPrivileges().getRoles(), true);
            }

            @Override
            public void onFailed(Throwable e) {
                // The failure event carries the message and, for McHttpException, the server error
                // code; it is sticky, so a screen subscribing later still sees it.
                LoginEvent event = new LoginEvent(MdEvent.Status.Fail, e.getMessage());
                if (e instanceof McHttpException) {
                    event.setErrorCode(((McHttpException) e).getErrorCode());
                }
                event.setMsg(e.getMessage());

                EventBus.getDefault().postSticky(event);
            }
        };

        Observable.just(username)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(String userName) throws Exception {
                        Map<String, String> params = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String s, String t1) {
                                return s.compareTo(t1);
                            }
                        });
                        params.put("appKey", MapSDK.getBaseAppKey());
                        params.put("appVersion", URL.APP_VERSION);
                        params.put("deviceId", DeviceInfoUtil.getDeviceId(context));
                        params.put("encrypt", String.valueOf(true));
                        params.put("osVersion", Build.VERSION.RELEASE);
                        params.put("deviceName", Build.MODEL);
                        params.put("password", AlgorithmUtil.DES.encryptString(MapSDK.getBaseAppKey(), originalPwd));
                        params.put("platform", String.valueOf(2));
                        params.put("username", userName);
                        params.put("sign", MapSDK.sign(params));
                        MLog.i(params);
                        return params;
                    }
                })
                .flatMap(new Function<Map<String, String>, ObservableSource<Result<PwdLogin>>>() {
                    @Override
                    public ObservableSource<Result<PwdLogin>> apply(Map<String, String> params) throws Exception {
                        return MapSDK.provideMapRestClient(context).pwdLogin(params);
                    }
                })
                .subscribe(loginObserver);

        mCompositeDisposable.add(loginObserver);

    }


    /**
     * Returns a cold Observable that performs a token-based auto-login when subscribed. The
     * parameter map, including the current secret key and the signature, is built when this method
     * is called, not at subscription.
     */
    @Override
    public Observable<Result<PwdLogin>> getAutoLoginObservable() {
        final Map<String, String> params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        params.put("appVersion", URL.APP_VERSION);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("secretKey", MapSDK.getSecretKey());
        params.put("sign", MapSDK.sign(params));

        return Observable.fromCallable(new Callable<Result<PwdLogin>>() {
            @Override
            public Result<PwdLogin> call() throws Exception {
                // Concurrent subscribers wait on the lock; the first performs the request and
                // later ones hit the cache. Example: a request finishes at time T; a caller at
                // T+4000 ms gets lastResult, while one at T+12000 ms triggers a new request.
                lock.lock();
                try {
                    // reuse a recent login result instead of logging in again
                    if (System.currentTimeMillis() - lastLoginTime < loginTimeOut && lastResult != null) {
                        return lastResult;
                    }
                    // blockingFirst blocks the subscribing thread until the first result arrives
                    // or 10 000 ms pass. A timeout raises an error out of call, and lastLoginTime
                    // stays unchanged.
                    lastResult = MapSDK.provideMapRestClient(context)
                            .autoLogin(params)
                            .doOnNext(new Consumer<Result<PwdLogin>>() {
                                @Override
                                public void accept(Result<PwdLogin> pwdLoginResult) throws Exception {
                                    // Only successful results update the secret key, token and
                                    // stored user, but any returned result is still stored in
                                    // lastResult and reused within the window.
                                    if (pwdLoginResult.isSuccess()) {
                                        MapSDK.setSecretKey(pwdLoginResult.getData().getSecretKey());//保存SecretKey
                                        MapSDK.setAccessToken(pwdLoginResult.getData().getAccessToken());
                                        storeUserInfo(pwdLoginResult.getData().getUserInfo(), pwdLoginResult.getData().getPrivileges().getRoles(), true);
                                    }
                                }
                            })
                            .timeout(loginTimeOut, TimeUnit.MILLISECONDS)
                            .blockingFirst();
                    // Logging is wrapped so that a result without data cannot fail the call.
                    try {
                        MLog.i("获取token成功:" + lastResult.getData().getAccessToken() + "[" + Thread.currentThread().getName() + "]");
                    }catch (Exception e){

                    }

                    // The timestamp is taken after the request returns, so the cache window runs
                    // from completion, not from the start.
                    lastLoginTime = System.currentTimeMillis();
                    return lastResult;
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Takes a user serialized as JSON and sets its uid to the username. It obtains the database
     * helper for that username, copies the position name out of the extras and stores the user as
     * an automatic login, which posts the sticky success event. SQLException is printed and
     * swallowed.
     */
    @Override
    public void getUserInfo(String userInfoJson, List<String> roles) {
        MapUserInfo userInfo = new Gson().fromJson(userInfoJson, MapUserInfo.class);
        userInfo.setUid(userInfo.getUsername());
        MSSqliteOpenHelper.getHelperWithUid(context, userInfo.getUsername());
        userInfo.setPositionName(userInfo.getExtras(MapUserInfo.UserExtras.class).getPositionName());
        try {
            storeUserInfo(userInfo,roles,true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(final LogoutListener listener) {
        // The auto-login cache is reset first, so a later getAutoLoginObservable goes to the
        // server instead of returning the previous user's result.
        lastLoginTime=-1;
        lastResult=null;
        MapObserver observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                if (listener != null) {
                    listener.afterLogout(result);
                }
                // Local credentials are cleared only after the server accepts the logout and the
                // listener has run; on failure nothing local is cleared.
                MapSDK.clearAuth();
            }

            @Override
            public void onFailed(Throwable e) {
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
        };

        MapSDK.provideMapRestClient(context)
                .logout()
                .subscribeOn(Schedulers.io())
                .subscribe(observer);

        mCompositeDisposable.add(observer);
    }


    /**
     * True while MapSDK reports download tasks or while any unpack or install job is counted in
     * mZipCount; refreshes and favorites check it.
     */
    @Override
    public boolean hasLongTimeTask() {
        return MapSDK.hasDownloadTask() || mZipCount.get() > 0;
    }
    /**
     * The no-argument form refreshes with a token and runs the automatic download pass afterwards.
     */
    @Override
    public void getWidgets() {
        getWidgets(null, true);
    }


    @Override
    public void getWidgets(AfterGetWidgets afterGetWidgets, boolean update) {
        getWidgets(afterGetWidgets, update, false);

    }
    @Override
    public void getWidgetsWithoutToken() {
        getWidgets(null, true, true);
    }


    @Override
    public void getWidgetsWithoutToken(AfterGetWidgets afterGetWidgets, boolean update) {
        getWidgets(afterGetWidgets, update, true);

    }


    /**
     * While long work runs, this only posts a refresh event and returns without contacting the
     * server, so module rows are not rewritten during downloads or unpacks.
     */
    private void getWidgets(final AfterGetWidgets afterGetWidgets, final boolean update, boolean withoutToken) {
        if (hasLongTimeTask()) {
            // 事件通知
            EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
            return;
        }
        MapObserver observer = new MapObserver<Result<GetWidgets>>() {
            @Override
            public void onSuccess(Result<GetWidgets> getWidgetsResult) throws Exception {

                final List<CategoryInfo> categories = getWidgetsResult.getData().getCategories();
                // In one transaction every module is first marked deprecated, then each module in
                // the response is inserted or updated with its category name. Modules the server
                // no longer lists stay deprecated, and an exception rolls back the whole
                // replacement.
                TransactionManager.callInTransaction(mModuleDao.getDao().getConnectionSource(),
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                //设置标记所有模块不可用
                                mModuleDao.deprecateAll();
                                // A null or empty category list leaves every module deprecated.
                                if (categories != null && !categories.isEmpty()) {
                                    for (CategoryInfo categoryInfo : categories) {
                                        //存储分类信息
                                        mCategoryDao.createOrUpdate(categoryInfo);
                                        for (ModuleInfo moduleInfo : categoryInfo.getModules()) {
                                            moduleInfo.setCategoryName(categoryInfo.getName());
                                            //存储模块信息
                                            mModuleDao.insertOrUpdate(moduleInfo);
                                        }
                                    }
                                }
                                return true;
                            }
                        });
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }
        };
        Observable<Result<GetWidgets>> observable;
        // Without a token, the request sends platform 2, the base app key and the app version.
        // With a token, hosts whose package name contains the given prefix send the access token
        // and department id explicitly; others use the no-argument call.
        if(withoutToken){
            observable=MapSDK.provideMapRestClient(context).getWidgets(2,MapSDK.getBaseAppKey(),URL.APP_VERSION);
        }else {
            observable=context.getPackageName().contains("com.mideadc")?
                    MapSDK.provideMapRestClient(context).getWidgets(MapSDK.getAccessToken(),MapSDK.getDeptId()):MapSDK.provideMapRestClient(context).getWidgets();
        }

        // Retry sits upstream of doOnTerminate, so the hook runs once, after retrying ends. It
        // fires on completion or error alike, so the refresh event, the caller's callback and,
        // when update is true, the auto-download pass run even if the request failed.
        observable
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<GetWidgets>>())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // 事件通知

                        EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                        if (afterGetWidgets != null) {
                            afterGetWidgets.doAfter();
                        }

                        if (update) {
                            executeAutoDownload();
                        }

                    }
                })
                .subscribe(observer);
        mCompositeDisposable.add(observer);


    }

    /**
     * Automatic download pass: it takes all rows or the auto-update rows and, only on Wi-Fi, calls
     * update for modules that are updatable or that isExits reports as absent. Any exception,
     * including a failed query, is logged and ends the pass.
     */
    private void executeAutoDownload() {
        try {
            List<ModuleInfo> lstModules = null;
            if (autoUpdateAll) {
                lstModules = mModuleDao.queryAll();
            } else {
                lstModules = mModuleDao.queryForAutoUpdate();
            }
            if (SystemUtil.isWifiConnected(context)) {
                for (ModuleInfo module : lstModules) {
                    if (module.isUpdatable() || !isExits(module)) {
                        update(module);
                    }

                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }
    /**
     * Checks for the downloaded package of the module's current version, choosing the native or
     * zip path the same way update does; it says nothing about whether the package has been
     * unpacked.
     */
    @Override
    public boolean isDownloadedPackExits(ModuleInfo moduleInfo){
        String path = moduleInfo.isNative() ? URL.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion()) : URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
        return FileUtil.isExist(path);
    }

    /**
     * Module types other than local have nothing to download and go straight to install. Local
     * modules without a bundle are dropped by the filter, so their state stays as it was. The rest
     * are marked 6, get a download task targeting the path for their version, and are enqueued.
     */
    @Override
    public void update(final ModuleInfo moduleInfo) {
        // 应用解压操作
        if (moduleInfo.getModType() != ModuleInfo.MODTYPE_LOCAL) {
            install(moduleInfo);
            return;
        }

        Disposable disposable = Observable.just(moduleInfo).subscribeOn(Schedulers.io())
                .filter(new Predicate<ModuleInfo>() {
                    @Override
                    public boolean test(ModuleInfo moduleInfo) throws Exception {
                        return !TextUtils.isEmpty(moduleInfo.getBundle());
                    }
                })
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo.getIdentifier()));
                        mModuleDao.setState(moduleInfo.getIdentifier(), 6);
                    }
                })
                .observeOn(Schedulers.single())
                .map(new Function<ModuleInfo, BaseDownloadTask>() {
                    @Override
                    public BaseDownloadTask apply(ModuleInfo moduleInfo) throws Exception {
                        String path = moduleInfo.isNative() ? URL.getModuleNativePath(moduleInfo.getIdentifier(), moduleInfo.getVersion()) : URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                        // setSyncCallback(true) makes FileDownloader call the listener on its own
                        // thread rather than posting to the main thread.
                        return FileDownloader.getImpl().create(URL.getDownloadUrl(moduleInfo.getBundle()))
                                .setPath(path)
                                .setTag(moduleInfo).setSyncCallback(true)
                                .setListener(mMideaFileDownloadListener);
                    }
                })
                .subscribe(new Consumer<BaseDownloadTask>() {
                    @Override
                    public void accept(BaseDownloadTask task) throws Exception {
                        MideaFileDownloader.getInstance().enqueue(task);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failure while building or enqueuing a task resets the module to state
                        // 0 and posts that state.
                        MLog.e(e);
                        EventBus.getDefault().post(new RefreshModuleProgressEvent(0, moduleInfo.getIdentifier()));
                        mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                    }
                });

        mCompositeDisposable.add(disposable);

    }

    /**
     * If long work is running, the module is marked waiting (state 6), yet the favorite request is
     * still sent; the mark only affects the stored state and the UI event.
     */
    @Override
    public void addFavorite(final ModuleInfo moduleInfo) {
        if (hasLongTimeTask()) {
            MLog.i(moduleInfo.getName() + " waiting because has long time task");
            EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo.getIdentifier()));
            moduleInfo.setState(6);
            mModuleDao.setState(moduleInfo.getIdentifier(), 6);
        }
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.i(moduleInfo.getName() + " add to favorite success");
                // On success the local favorite is added, the module is marked deletable, the list
                // is refreshed, and update starts its download or install.
                mModuleDao.addFavorite(moduleInfo);
                moduleInfo.setDisplayType(ModuleInfo.DISPLAY_TYPE_DELETEABLE);
                // 事件通知
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                update(moduleInfo);
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                if (!moduleInfo.isHidden()) {
                    toast(context.getString(R.string.tips_module_favorite_fail, moduleInfo.getName()));
                }
                EventBus.getDefault().post(new RefreshModuleProgressEvent(0, moduleInfo.getIdentifier()));
                mModuleDao.setState(moduleInfo.getIdentifier(), 0);
            }

            @Override
            public boolean showToast(Throwable e) {
                // Answers false for hidden modules and true for the rest.
                return !moduleInfo.isHidden();
            }
        };

        MapSDK.provideMapRestClient(context)
                .addFavorite(new String[]{moduleInfo.getIdentifier()})
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    /**
     * Batch form: identifiers go to the server in one request, in the collection's iteration
     * order. With needDownload false, only the favorite records change and no download starts. On
     * failure, each module not hidden gets a toast, and every module is reset to state 0.
     */
    @Override
    public void addFavorite(final Collection<ModuleInfo> modules, final boolean needDownload) {
        String[] moduleids = new String[modules.size()];
        int i = 0;
        for (ModuleInfo moduleInfo : modules) {
            moduleids[i++] = moduleInfo.getIdentifier();
        }
        if (hasLongTimeTask()) {
            MLog.i("modules waiting because has long time task");
            for (ModuleInfo moduleInfo : modules) {
                EventBus.getDefault().post(new RefreshModuleProgressEvent(6, moduleInfo.getIdentifier()));
                moduleInfo.setState(6);
                mModuleDao.setState(moduleInfo.getIdentifier(), 6);
            }
        }
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.i(" modules add to favorite success");
                for (ModuleInfo module : modules) {
                    mModuleDao.addFavorite(module);
                    module.setDisplayType(ModuleInfo.DISPLAY_TYPE_DELETEABLE);
                    if(needDownload){
                        update(module);
                    }
                }
                // 事件通知
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                for (ModuleInfo module : modules) {
                    if (!module.isHidden()) {
                        toast(context.getString(R.string.tips_module_favorite_fail, module.getName()));
                    }
                    EventBus.getDefault().post(new RefreshModuleProgressEvent(0, module.getIdentifier()));
                    mModuleDao.setState(module.getIdentifier(), 0);
                }
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());

            }

            @Override
            public boolean showToast(Throwable e) {
                // Always true for the batch form, whether or not the modules are hidden.
                return true;
            }
        };

        MapSDK.provideMapRestClient(context)
                .addFavorite(moduleids)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    /**
     * On success the local favorite is removed, a refresh and a ModuleDeleteEvent without a module
     * list are posted, and the unpacked files are deleted. A failure is only logged and leaves
     * local data untouched.
     */
    @Override
    public void removeFavorite(final ModuleInfo moduleInfo) {
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                mModuleDao.removeFavorite(moduleInfo);
                // 事件通知
                EventBus.getDefault().post(new MdEvent.RefreshModuleEvent());
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(null, true));
                unInstall(moduleInfo);
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
            }
        };
        MapSDK.provideMapRestClient(context)
                .removeFavorite(new String[]{moduleInfo.getIdentifier()})
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    @Override
    public void removeFavorite(List<ModuleInfo> modules) {
        // The default batch removal also deletes the modules' files.
        removeFavorite(modules, true);
    }

    /**
     * Removes several favorites with one request. The ModuleDeleteEvent carries the collection
     * with true on success, or with the throwable on failure. Files are deleted only when
     * uninstall is true.
     */
    @Override
    public void removeFavorite(final Collection<ModuleInfo> modules, final boolean uninstall) {
        String[] moduleids = new String[modules.size()];
        int i = 0;
        for (ModuleInfo moduleInfo : modules) {
            moduleids[i++] = moduleInfo.getIdentifier();
        }

        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                for (ModuleInfo module : modules) {
                    mModuleDao.removeFavorite(module);
                    if (uninstall) {
                        unInstall(module);
                    }
                }
                // 事件通知
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(modules, true));
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                EventBus.getDefault().post(new MdEvent.ModuleDeleteEvent(modules, e));

            }

            @Override
            public boolean showToast(Throwable e) {
                return true;
            }
        };
        MapSDK.provideMapRestClient(context)
                .removeFavorite(moduleids)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    /**
     * Deletes a module's files on an io thread: for non-native modules, the unpacked directory and
     * the package of its current version; native modules keep their files. Null input does
     * nothing.
     */
    private void unInstall(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        Disposable disposable = Flowable.just(moduleInfo).subscribeOn(Schedulers.io()).subscribe(new Consumer<ModuleInfo>() {
            @Override
            public void accept(ModuleInfo moduleInfo) throws Exception {
                if (!moduleInfo.isNative()) {
                    //删除已经解压的文件
                    FileCopeTool.delAllFile(URL.getModulePath(moduleInfo.getIdentifier()));
                    //删除已经下载的压缩文件
                    FileCopeTool.deleteFile(URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion()));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Posts state 2 first. Module types other than local only have their version promoted; native
     * local modules go to unZipNative, and the rest are unpacked.
     */
    @Override
    public void install(ModuleInfo moduleInfo) {
        EventBus.getDefault().post(new RefreshModuleProgressEvent(2, moduleInfo.getIdentifier()));
        if (moduleInfo.getModType() != ModuleInfo.MODTYPE_LOCAL) {//如果是应用加载应用的解压操作
            installOther(moduleInfo);
        } else {//构件解压操作
            if (moduleInfo.isNative()) {
                unZipNative(moduleInfo);
            } else {
                unZipH5(moduleInfo);
            }

        }
    }

    /**
     * Its body is empty, so native local modules receive only the state 2 event from install.
     */
    @Deprecated
    private void unZipNative(ModuleInfo moduleInfo) {
    }

    /**
     * Unpacks a downloaded H5 package synchronously: trampoline runs the chain on the calling
     * thread, so install returns only after unpacking ends. The counter rises in doOnSubscribe
     * before the work and falls on terminate or cancel.
     */
    private void unZipH5(final ModuleInfo moduleInfo) {
        Disposable disposable = Flowable.just(moduleInfo).subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        MLog.i(moduleInfo.getName() + " unzipping");
                        mModuleDao.setState(moduleInfo.getIdentifier(), 2);
                        String zipFilePath = URL.getModuleZipPath(moduleInfo.getIdentifier(), moduleInfo.getVersion());
                        String descDirectoryPath = URL.getModulePath(moduleInfo.getIdentifier());
                        // Old unpacked files are removed first, so files from a previous version
                        // cannot remain beside the new ones.
                        FileUtil.deleteFile(descDirectoryPath);
                        try {
                            // The steps run in order: unzip, copyFile for the identifier,
                            // convertVersion, then state 3 and its event. State 3 is written only
                            // after every step succeeded.
                            ZipUtils.unZipFile(zipFilePath, descDirectoryPath);
                            FileCopeTool.copyFile(moduleInfo.getIdentifier());
                            mModuleDao.convertVersion(moduleInfo);
                            mModuleDao.setState(moduleInfo.getIdentifier(), 3);
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(3, moduleInfo.getIdentifier()));
                        } catch (Exception e) {
                            // Any failure removes the partly extracted directory and returns the
                            // state to 1, the post-download state, so the package can be installed
                            // again. The exception is caught here, so the stream still completes
                            // normally.
                            MLog.e(e);
                            FileUtil.deleteFile(descDirectoryPath);
                            mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                            if (!moduleInfo.isHidden()) {
                                toast(context.getString(R.string.tips_module_install_fail, moduleInfo.getName()));
                            }
                            EventBus.getDefault().post(new RefreshModuleFailEvent(moduleInfo));
                        }
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mZipCount.incrementAndGet();
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The decrement is floored at zero: with one job counted, 1 becomes 0, and
                        // a further decrement leaves 0 rather than -1.
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .subscribe(Functions.<ModuleInfo>emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mZipCount.set(Math.max(mZipCount.get(), 0));
                        MLog.e(throwable);

                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /********************************* 安装应用    *********************************/
    private void installOther(final ModuleInfo moduleInfo) {
        // Install path for module types other than local: no files are touched, only the version
        // promotion and state 3, with the same counting and failure handling as unZipH5.
        Disposable disposable = Flowable.just(moduleInfo)
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<ModuleInfo>() {
                    @Override
                    public void accept(ModuleInfo moduleInfo) throws Exception {
                        try {
                            mModuleDao.convertVersion(moduleInfo);
                            mModuleDao.setState(moduleInfo.getIdentifier(), 3);
                            EventBus.getDefault().post(new RefreshModuleProgressEvent(3, moduleInfo.getIdentifier()));
                        } catch (Exception e) {
                            MLog.e(e);
                            mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                            if (!moduleInfo.isHidden()) {
                                toast(context.getString(R.string.tips_module_install_fail, moduleInfo.getName()));
                            }
                            EventBus.getDefault().post(new RefreshModuleFailEvent(moduleInfo));
                        }

                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mZipCount.incrementAndGet();
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .subscribe(Functions.<ModuleInfo>emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mZipCount.set(Math.max(mZipCount.get(), 0));
                        MLog.e(throwable);
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Reconciles stored states with files on disk. A module whose files exist, per isExits, is set
     * to 3; otherwise 2 becomes 1, 5 and 6 become 0, and other states are left alone. Example: a
     * local H5 module stored at 5 with no index file ends at 0. An exception is printed and stops
     * the pass.
     */
    @Override
    public void fixState() {
        try {
            List<ModuleInfo> moduleInfos = mModuleDao.getDao().queryForAll();
            for (ModuleInfo moduleInfo : moduleInfos) {
                if (isExits(moduleInfo)) {//已经安装
                    mModuleDao.setState(moduleInfo.getIdentifier(), 3);
                } else {
                    if (moduleInfo.getState() == 2) {
                        mModuleDao.setState(moduleInfo.getIdentifier(), 1);
                    } else if (moduleInfo.getState() == 5) {
                        mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                    } else if (moduleInfo.getState() == 6) {
                        mModuleDao.setState(moduleInfo.getIdentifier(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Module types other than local always count as present, and native local modules never do; H5
     * modules count as present when their module directory holds index.html or index.js.
     */
    @Override
    public boolean isExits(ModuleInfo moduleInfo) {
        if (moduleInfo.getModType() != ModuleInfo.MODTYPE_LOCAL) {
            return true;
        }
        if (moduleInfo.isNative()) {
            return false;
        } else {
            if (FileCopeTool.isFileExist(URL.getModulePath(moduleInfo.getIdentifier()), "index.html")
                    || FileCopeTool.isFileExist(URL.getModulePath(moduleInfo.getIdentifier()), "index.js")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Sends the new order of module identifiers. On success the module list is refreshed through
     * ModuleBean's getWidgets; on failure the error is only logged.
     */
    @Override
    public void updateSort(String[] mdIds) {
        MapObserver<Result> observer = new MapObserver<Result>() {
            @Override
            public void onSuccess(Result result) throws Exception {
                MLog.d( "updateSort: " + result.toString());
                //请求默认视图
                ModuleBean.getInstance(MapSDK.getContext()).getWidgets();
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e( e);
            }
        };
        MapSDK.provideMapRestClient(context)
                .sort(mdIds)
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
    }

    /**
     * Returns null when the query throws SQLException.
     */
    @Override
    public ModuleInfo getModuleByIdentifier(String identifier) {
        try {
            return mModuleDao.queryForIdentifier(identifier);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }

    }

    @Override
    public void unzipApp() {
        Disposable disposable = Flowable.just(0)
                .subscribeOn(Schedulers.trampoline())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        long start = System.currentTimeMillis();
                        String zipFilePath = URL.WWW_PATH + "/www.zip";
                        final File zipFile = new File(zipFilePath);

                        boolean needExtract = false;
                        // Re-extraction is needed when CORDOVA_PATH is missing or lacks an entry
                        // named v8; the folder and the old zip are then deleted, so the steps
                        // below repeat the full copy and unzip. On a fresh install the path is
                        // absent and everything is rebuilt; with v8 present and the zip kept,
                        // nothing is done.
                        File v8 = new File(URL.CORDOVA_PATH);
                        if (v8.exists()) {
                            String[] children = v8.list();
                            List<String> children_list = Arrays.asList(children);
                            if (!children_list.contains("v8"))
                                needExtract = true;
                        } else {
                            needExtract = true;
                        }

                        if (needExtract) {
                            FileCopeTool.delFolder(URL.CORDOVA_PATH);
                            zipFile.delete();
                        }

                        File wwwFile = new File(URL.WWW_PATH);
                        if (!wwwFile.exists()) {
                            wwwFile.mkdirs();
                        }

                        // Copy and unzip run only when the zip is absent, so an existing zip is
                        // taken to mean extraction was done earlier.
                        if (!zipFile.exists()) {
                            if (FileCopeTool.copyAssetsFile(context, "www.zip", zipFilePath)) {
                                try {
                                    ZipUtils.unZipFile(zipFilePath, URL.CORDOVA_PATH);
                                    MLog.d("run cost:" + (System.currentTimeMillis() - start) + "ms");
                                } catch (Exception e) {
                                    // A failed unzip and a failed asset copy both show the same
                                    // initialization-failed toast.
                                    toast(R.string.tips_initialize_fail);
                                    MLog.e(e);
                                }
                            } else {
                                toast(R.string.tips_initialize_fail);
                            }
                        }
                    }
                })
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        mZipCount.incrementAndGet();
                    }
                })
                .doOnCancel(new Action() {
                    @Override
                    public void run() throws Exception {
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        mZipCount.set(Math.max(mZipCount.get() - 1, 0));
                    }
                })
                .subscribe(Functions.<Integer>emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);

                    }
                });

        mCompositeDisposable.add(disposable);
    }


    /**
     * Returns null when the query throws SQLException, after printing it.
     */
    @Override
    public List<ModuleHistoryInfo> queryModuleHistory(int limit) {
        try {
            return mModuleHistoryDao.queryForLastTime(limit);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SQLException reaches the caller instead of being caught here.
     */
    @Override
    public List<CategoryInfo> category() throws SQLException {
        return mCategoryDao.queryAllBySort(true);
    }

}
