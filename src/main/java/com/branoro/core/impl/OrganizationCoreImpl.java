/*
 * Implements the organization directory core on Android: it fetches departments, employees and
 * contact groups through a Retrofit client and caches them in ORMLite tables. It can also
 * bulk-install the whole directory from downloaded zip packages of length-delimited protobuf
 * records. Each online read first checks the local timestamp against an expiry window, fetches
 * only when that check says to, saves the reply inside a transaction, and then answers from the
 * database. Contact-access rules are parsed once into cached include, exclude and hide lists.
 * Those lists decide which rows are skipped, deleted, hidden or marked as roots when data is
 * written. The sync flag and these caches are cleared together by reset().
 */
package com.branoro.core.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.drarezo.http.UnsafeOkHttpClient;
import com.drarezo.http.interceptor.CacheInterceptor;
import com.drarezo.http.result.Result;
import com.branoro.IOrgContext;
import com.branoro.OrgSDK;
import com.branoro.R;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.common.sdk.util.FileCopeTool;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.common.sdk.util.PropertiesUtil;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.common.sdk.util.ZipUtils;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.core.OrganizationCore;
import com.branoro.core.OrganizationCoreCompat;
import com.branoro.core.function.Verify;
import com.branoro.database.CursorUtils;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.ContactGroupDao;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.UserDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.HideSyncLoadingEvent;
import com.branoro.events.SyncOrganizationEvent;
import com.branoro.filedownloader.MideaFileDownloadListener;
import com.branoro.filedownloader.MideaFileDownloader;
import com.branoro.fragment.OrgProgressFragment;
import com.branoro.model.ContactAccess;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.model.SearchPage;
import com.branoro.model.pb.PbOrganizationDept;
import com.branoro.model.pb.PbOrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.OrgRestClient;
import com.branoro.rest.interceptor.OrgExtInterceptors;
import com.branoro.rest.interceptor.OrgInterceptor;
import com.branoro.rest.request.EmpsRequest;
import com.branoro.rest.result.OnHttpError;
import com.branoro.rest.result.OrgExpiredRetry;
import com.branoro.widget.OrgUserTextViewTarget;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds per-user state: the DAOs, the REST client, the cached access-rule lists and a
 * sync-in-progress flag. The cached lists stay in place until reset() nulls them, so calling
 * reset() is how a change in the access rules takes effect.
 */
@NBSInstrumented
class OrganizationCoreImpl implements OrganizationCore, OrganizationCoreCompat {

    /**
     * Name of the response header whose value checkFile compares with the MD5 of a package that
     * was already downloaded.
     */
    private static final String CONTENT_MD5 = "Content-MD5";

    /**
     * These codes match ContactAccess.getCode() values and sort the parsed rules into the include,
     * exclude and hide caches below.
     */
    private static final String CONTACT_USER_INCLUDE = "CONTACT_USER_INCLUDE";
    private static final String CONTACT_USER_EXCLUDE = "CONTACT_USER_EXCLUDE";

    private static final String CONTACT_USER_HIDE = "CONTACT_USER_HIDE";//隐藏的人
    private static final String CONTACT_DEPART_HIDE = "CONTACT_DEPART_HIDE";//隐藏的部门

    private static final String CONTACT_DEPART_INCLUDE = "CONTACT_DEPART_INCLUDE";
    private static final String CONTACT_DEPART_EXCLUDE = "CONTACT_DEPART_EXCLUDE";

    private static final String PREF_NAME = "org_pref";

    /**
     * Keys in the "org_pref" preferences file. The four *_STR keys keep the rule strings from the
     * last filter run, so syncOrganization can tell whether the rules have changed since then.
     */
    private static final String USER_CONTACT_ACCESS = "contact_access";
    private static final String SYS_LAST_ORG_UPDATE_TIME = "sys_last_org_update_time";
    private static final String SYS_LAST_ORG_PRE_DOWNLOAD_TIME = "sys_last_org_pre_download_time";

    private static final String DEPART_INCLUDE_STR = "depart_include_str";
    private static final String USER_INCLUDE_STR = "user_include_str";
    private static final String DEPART_EXCLUDE_STR = "depart_exclude_str";
    private static final String USER_EXCLUDE_STR = "user_exclude_str";

    private static final String ORG_SYNC_DAY = "org_sync_day";
    /**
     * Static, so the resolved package directory is shared by every instance once getPackPath has
     * worked it out.
     */
    private static String path;//底层系统路径
    private DepartmentDao mDepartmentDao;
    private UserDao mUserDao;
    private ContactGroupDao mContactGroupDao;
    private ContactUserMapDao mContactUserMapDao;
    private IOrgContext mOrgContext;
    private String userDownloadUrl;
    private String deptDownloadUrl;
    private String baseImContactUrl;
    private OrgRestClient mClient;
    /**
     * Lazily built caches derived from the contact-access JSON. They are null until first use and
     * set back to null by reset().
     */
    private List<ContactAccess> mAccessList;
    private List<String> mIncludeDeptList;
    private String mIncludeUserStr;
    private String mExcludeUserStr;
    private List<String> mExcludeDeptList;
    private List<String> mHideUserList;
    private List<String> mHideDeptList;
    private PropertiesUtil mPropertiesUtil;
    /**
     * True while a sync runs. syncOrganization sets it. Download errors, install errors and
     * reset() clear it, and accessFilter(boolean) calls reset(), so a finished sync also clears
     * it.
     */
    private AtomicBoolean mSyncFlag;
    private Context mContext;


    /**
     * The context must implement IOrgContext, because the cast fails for any other context. The
     * server URL is read once here, so both package URLs and the Retrofit base URL stay fixed for
     * the life of this object.
     */
    public OrganizationCoreImpl(Context context) {
        mContext = context;
        mOrgContext = (IOrgContext) context;
        baseImContactUrl = mOrgContext.getOrgServerUrl();
        deptDownloadUrl = baseImContactUrl + "organization/orgs";
        userDownloadUrl = baseImContactUrl + "organization/emps";
        mPropertiesUtil = PropertiesUtil.readProperties(
                context, R.raw.org);
        mSyncFlag = new AtomicBoolean();
        mDepartmentDao = OrgDaoFactory.getDepartmentDao(
                context);
        mUserDao = OrgDaoFactory.getUserDao(
                context);
        mContactGroupDao = OrgDaoFactory.getContactGroupDao(
                context);
        mContactUserMapDao = OrgDaoFactory.getContactUserMapDao(
                context);

        // OrgInterceptor, Stetho and CacheInterceptor are network interceptors. The anonymous
        // interceptor is an application interceptor, so it runs before any cache lookup.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addNetworkInterceptor(new OrgInterceptor(mOrgContext))
                .addNetworkInterceptor(new StethoInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // When no network is reachable, the request is rewritten to accept a
                        // cached response up to one hour stale. Without this, offline calls would
                        // fail instead of using the HTTP cache.
                        if (!isNetworkAvailable(mContext)) {
                            CacheControl cacheControl = new CacheControl.Builder()
                                    .maxStale(1, TimeUnit.HOURS)
                                    .build();
                            request = request.newBuilder()
                                    .cacheControl(cacheControl)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                }).addNetworkInterceptor(new CacheInterceptor());

        // Extra interceptors registered elsewhere are added last, as application interceptors.
        if (!OrgExtInterceptors.get().isEmpty())
            for (Interceptor interceptor : OrgExtInterceptors.get()) {
                httpClientBuilder.addInterceptor(interceptor);
            }

        UnsafeOkHttpClient.setCache(mContext, httpClientBuilder, null);

        Retrofit.Builder retroBuilder = new Retrofit.Builder();
        // The builder is always an OkHttpClient.Builder, so the client is always built through the
        // instrumentation helper. Gson converts the bodies, and the RxJava2 adapter lets
        // OrgRestClient methods return Observables.
        retroBuilder.client(!(httpClientBuilder instanceof OkHttpClient.Builder) ? httpClientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(httpClientBuilder))
                .baseUrl(mOrgContext.getOrgServerUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        Retrofit mRetrofit = retroBuilder.build();
        mClient = mRetrofit.create(OrgRestClient.class);
    }

    @Override
    public OrgRestClient getRestClient() {
        return mClient;
    }

    /**
     * getActiveNetworkInfo is called twice: once for the null check and once for the availability
     * check. A null context or a null manager counts as offline.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                return cm.getActiveNetworkInfo().isAvailable();
            }
        }
        return false;
    }

    /**
     * Sends the department number, the app key and a uid, using the current user's uid when the
     * given user has none. After a successful reply it stores every department, with hide and root
     * marks applied, inside one transaction. Whether or not the call succeeded, it then rebuilds
     * the department tree from the database, so a failed call still returns what is cached, or an
     * empty list.
     */
    private Observable<List<OrganizationDepart>> deptsForInit(@NonNull final OrganizationUser user) {
        return mClient.deptsForInit(user.getDepartmentnumber(),mOrgContext.getBaseAppKey(), TextUtils.isEmpty(user.getUid()) ? mOrgContext.getUid() : user.getUid()).compose(new OrgExpiredRetry<List<OrganizationDepart>>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationDepart>>(mOrgContext))
                .subscribeOn(Schedulers.io()).map(new Function<Result<List<OrganizationDepart>>, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(Result<List<OrganizationDepart>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mDepartmentDao.getDao().getConnectionSource();
                            final List<OrganizationDepart> departs = result.getData();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    if (departs != null) {
                                        for (OrganizationDepart d : departs) {
                                            hideBeforeUpdateOrInsertDept(d);
                                            mDepartmentDao.updateOrInsertDepartment(d);
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                        List<OrganizationDepart> departs = mDepartmentDao.queryUserDepartTree(user);
                        if (departs == null) {
                            departs = new ArrayList<>();
                        }
                        return departs;
                    }
                });
    }

    /**
     * Runs the employee fetch first and the department fetch second, one after the other. The
     * Boolean from the employee step is ignored, so departments are fetched even when the employee
     * call fails.
     */
    private Observable<List<OrganizationDepart>> deptsAndEmpsInitFromNet(@NonNull final OrgRequestHeaderBuilder header,
                                                                         final OrganizationUser user) {
        return Observable.just(user).concatMap(new Function<OrganizationUser, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(OrganizationUser user) throws Exception {
                return empsForInit(header, user);
            }
        }).concatMap(new Function<Boolean, ObservableSource<List<OrganizationDepart>>>() {
            @Override
            public ObservableSource<List<OrganizationDepart>> apply(Boolean aBoolean) throws Exception {
                return deptsForInit(user);
            }
        });
    }

    /**
     * Each user gets the current time as its modify timestamp, and the header text as the query
     * header used later for comparisons. The writes go through the department DAO's connection
     * source. The emitted Boolean is only the success flag of the reply.
     */
    private Observable<Boolean> empsForInit(@NonNull final OrgRequestHeaderBuilder header,
                                            final OrganizationUser user) {
        return mClient.empsForInit(header.build(), user.getDepartmentnumber()).compose(new OrgExpiredRetry<List<OrganizationUser>>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(mOrgContext))
                .subscribeOn(Schedulers.io()).map(new Function<Result<List<OrganizationUser>>, Boolean>() {
                    @Override
                    public Boolean apply(final Result<List<OrganizationUser>> result) throws Exception {
                        if (result.isSuccess() && result.getData() != null) {
                            ConnectionSource connectionSource = mDepartmentDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    for (OrganizationUser datum : result.getData()) {
                                        datum.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                        datum.setLastQueryHeader(header.toString());
                                        hideBeforeUpdateOrInsertUser(datum);
                                        mUserDao.updateOrInsertUser(datum);
                                    }
                                    return true;
                                }
                            });
                        }
                        return result.isSuccess();
                    }
                });
    }

    @Override
    public Observable<List<OrganizationDepart>> deptsInit(@NonNull final OrgRequestHeaderBuilder header,
                                                          final OrganizationUser user) {
        // With version 2 the tree is always fetched from the network. With any other version, only
        // the locally stored tree is read.
        if (version() == 2)//走接口，深度初始化
            return deptsForInit(user);

        return Observable.just(user).observeOn(Schedulers.io())
                .map(new Function<OrganizationUser, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(OrganizationUser user) throws Exception {
                        return mDepartmentDao.queryUserDepartTree(user);
                    }
                });
    }

    @Override
    public Observable<List<OrganizationDepart>> deptsAndEmpsInit(@NonNull final OrgRequestHeaderBuilder header,
                                                                 final OrganizationUser user) {
        // Goes to the network only when the cached tree is missing, or when its first entry is not
        // flagged as root ("1"). With version 1 a missing tree yields an empty list and no
        // request.
        return Observable.just(user).observeOn(Schedulers.io())
                .map(new Function<OrganizationUser, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(OrganizationUser user) throws Exception {
                        return mDepartmentDao.queryUserDepartTree(user);
                    }
                })
                .concatMap(new Function<List<OrganizationDepart>, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(List<OrganizationDepart> organizationDeparts) throws Exception {
                        // 已经安装过组织架构文件
                        if (organizationDeparts != null && organizationDeparts.size() > 0 && TextUtils.equals("1", organizationDeparts.get(0).getIsRoot()))
                            return Observable.just(organizationDeparts);

                        if (version() == 1)
                            return Observable.just(Collections.<OrganizationDepart>emptyList());

                        return deptsAndEmpsInitFromNet(header, user);
                    }
                });
    }

    @Override
    public Observable<List<OrganizationDepart>> getDepartments(String departNumber) {
        return getDepartments(departNumber, true);
    }

    @Override
    public Observable<List<OrganizationUser>> getUsersByDepart(@NonNull OrgRequestHeaderBuilder header, final String departNumber) {
        return getUsersByDepart(header, departNumber, true);
    }

    /**
     * Reads the department's last-query timestamp, or 0 for a blank number. It lets Verify decide
     * freshness using "expire_time" from the raw properties, defaulting to 21600000. It fetches
     * and saves only when needed, and then reads the children from the database when needQueryDB
     * is set.
     */
    private Observable<List<OrganizationDepart>> getDepartments(final String departNumber, final boolean needQueryDB) {
        return Observable.just(departNumber == null ? "" : departNumber).subscribeOn(Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String s) throws Exception {
                        return TextUtils.isEmpty(s) ? 0 : mDepartmentDao.queryDeptTimestamp(s);
                    }
                }).compose(new Verify<Long>(mPropertiesUtil.getInteger("expire_time", 21600000)))
                .concatMap(new Function<Verify.Holder<Long>, ObservableSource<Result<List<OrganizationDepart>>>>() {
                    @Override
                    public ObservableSource<Result<List<OrganizationDepart>>> apply(Verify.Holder<Long> holder) throws Exception {
                        if (holder.isEffect() || version() == 1)//已经有查询缓存了，不需要走接口
                            return Observable.just(Result.<List<OrganizationDepart>>empty());

                        // The stored timestamp comes from System.currentTimeMillis in the save
                        // step below, so the division by 1000 sends it as seconds.
                        return mClient.getDepts(departNumber, holder.getSource() / 1000).compose(new OrgExpiredRetry<List<OrganizationDepart>>(mOrgContext))
                        .onErrorResumeNext(new OnHttpError<List<OrganizationDepart>>(mOrgContext));
                    }
                }).map(new Function<Result<List<OrganizationDepart>>, List<OrganizationDepart>>() {
                    @Override
                    public List<OrganizationDepart> apply(final Result<List<OrganizationDepart>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mDepartmentDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    List<OrganizationDepart> departs = result.getData();
                                    if (departs != null && departs.size() > 0) {
                                        for (OrganizationDepart d : departs) {
                                            hideBeforeUpdateOrInsertDept(d);
                                            mDepartmentDao.updateOrInsertDepartment(d);
                                        }
                                        // The timestamp is refreshed only when the reply held at
                                        // least one department and the number is not blank. An
                                        // empty reply leaves it stale, so the next call fetches
                                        // again.
                                        if (!TextUtils.isEmpty(departNumber))
                                            mDepartmentDao.updateQueryDeptTimestamp(departNumber, System.currentTimeMillis());
                                    }
                                    return true;
                                }
                            });
                        }
                        OrganizationDepart depart = null;
                        // A blank number leaves depart null, and that null is the value passed to
                        // queryChildrenDepart.
                        if (!TextUtils.isEmpty(departNumber)) {
                            depart = new OrganizationDepart();
                            depart.setDepartmentNumber(departNumber);
                        }
                        List<OrganizationDepart> nodes = null;
                        if (needQueryDB)
                            nodes = mDepartmentDao.queryChildrenDepart(depart);
                        if (nodes == null)
                            nodes = new ArrayList<>();

                        //更新组织架构子部门的子部门个数和子员工个数
                        if (version() == 1 && nodes.size() > 0) {
                            Dao<OrganizationDepart, String> dao = mDepartmentDao.getDao();
                            DatabaseConnection connection = dao.startThreadConnection();
                            try {
                                connection.setAutoCommit(false);
                                for (OrganizationDepart d : nodes) {
                                    try {
                                        if (d.getEmpCount() <= 0 && !mContext.getPackageName().contains("com.drarezo.cndrealty"))
                                            d.setEmpCount((int) mDepartmentDao.getDeptUserCount(d.getCode()));
                                        d.setHasSubs((int) mDepartmentDao.getChildDeptCount(d.getCode()));
                                        mDepartmentDao.updateOrInsertDepartment(d);
                                    } catch (Exception e) {
                                        MLog.e(e);
                                    }
                                }
                                mDepartmentDao.getDao().commit(connection);
                            } finally {
                                mDepartmentDao.getDao().endThreadConnection(connection);
                            }
                        }
                        return nodes;
                    }
                });
    }

    /**
     * Same freshness flow as getDepartments, but for a department's users. A blank department
     * number also skips the request, because the user timestamp is per department.
     */
    private Observable<List<OrganizationUser>> getUsersByDepart(final OrgRequestHeaderBuilder header, final String departNumber, final boolean needQueryDB) {
        return Observable.just(departNumber == null ? "" : departNumber).subscribeOn(Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String s) throws Exception {
                        return TextUtils.isEmpty(s) ? 0 : mDepartmentDao.queryUserTimestamp(s);
                    }
                }).compose(new Verify<Long>(mPropertiesUtil.getInteger("expire_time", 21600000)))
                .concatMap(new Function<Verify.Holder<Long>, ObservableSource<Result<List<OrganizationUser>>>>() {
                    @Override
                    public ObservableSource<Result<List<OrganizationUser>>> apply(Verify.Holder<Long> holder) throws Exception {
                        if (holder.isEffect() || TextUtils.isEmpty(departNumber) || version() == 1)//已经有查询缓存了，不需要走接口
                            return Observable.just(Result.<List<OrganizationUser>>empty());

                        return mClient.getEmpsByDept(header.build(), departNumber, holder.getSource() / 1000).compose(new OrgExpiredRetry<List<OrganizationUser>>(mOrgContext))
                                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(mOrgContext));
                    }
                }).map(new Function<Result<List<OrganizationUser>>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(final Result<List<OrganizationUser>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    List<OrganizationUser> users = result.getData();
                                    if (users != null && users.size() > 0) {
                                        // Users saved while the department number is blank get
                                        // their codeDept set to "separate".
                                        boolean separate = TextUtils.isEmpty(departNumber);
                                        for (OrganizationUser user : users) {
                                            if (separate)
                                                user.setCodeDept("separate");
                                            user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                            user.setLastQueryHeader(header.toString());
                                            hideBeforeUpdateOrInsertUser(user);
                                            mUserDao.updateOrInsertUser(user);
                                        }
                                        if (!TextUtils.isEmpty(departNumber))
                                            mDepartmentDao.updateQueryUserTimestamp(departNumber, System.currentTimeMillis());
                                    }
                                    return true;
                                }
                            });
                        }
                        // The local query always gets a depart object, even when the number is
                        // blank.
                        OrganizationDepart depart = new OrganizationDepart();
                        depart.setDepartmentNumber(departNumber);
                        List<OrganizationUser> users = null;
                        if (needQueryDB)
                            users = mUserDao.queryDepartmentUsers(depart);
                        if (users == null)
                            users = new ArrayList<>();
                        return users;
                    }
                });
    }

    @Override
    public Observable<OrganizationUser> getUser(@NonNull OrgRequestHeaderBuilder header, @NonNull String uid, String appKey) {
        return getUser(header, uid, appKey, null);
    }

    @Override
    public Observable<OrganizationUser> getUser(@NonNull final OrgRequestHeaderBuilder header, @NonNull final String uid, final String appKey, final String departmentNumber) {
        // Looks up the cached user first. When none exists, an empty user takes its place, so
        // Verify sees a timestamp it can judge.
        return Observable.just(uid).subscribeOn(Schedulers.io())
                .map(new Function<String, OrganizationNode>() {
                    @Override
                    public OrganizationNode apply(String s) throws Exception {
                        OrganizationUser user = mUserDao.searchUserByUid(uid, appKey, departmentNumber, header);
                        if (user == null)
                            user = new OrganizationUser();
                        // When compareLength is positive, the cached record's query header does
                        // not cover the current header. Its timestamp is then zeroed, so Verify
                        // judges it by timestamp 0.
                        if (header.compareLength(user) > 0)
                            user.setTimestamp(0L);
                        return user;
                    }
                }).compose(new Verify<OrganizationNode>(mPropertiesUtil.getInteger("expire_time", 21600000)))
                .concatMap(new Function<Verify.Holder<OrganizationNode>, Observable<Result<OrganizationUser>>>() {
                    @Override
                    public Observable<Result<OrganizationUser>> apply(final Verify.Holder<OrganizationNode> holder) throws Exception {
                        if(version() == 1 || holder.isEffect())
                            return Observable.just(Result.<OrganizationUser>empty());

                        // Sends the cached timestamp divided by 1000, so a value of 1700000000000
                        // goes out as 1700000000.
                        return mClient.getEmp(header.build(), uid, departmentNumber, holder.getSource().getTimestamp() / 1000).compose(new OrgExpiredRetry<OrganizationUser>(mOrgContext))
                                .onErrorResumeNext(new OnHttpError<OrganizationUser>(mOrgContext));
                    }
                }).map(new Function<Result<OrganizationUser>, OrganizationUser>() {
                    @Override
                    public OrganizationUser apply(final Result<OrganizationUser> result) throws Exception {
                        // A reply with data is saved with the hide rules applied. The user is then
                        // always re-read from the database. If nothing is found, a placeholder
                        // carrying only the uid is returned and the miss is logged.
                        OrganizationUser user = result.getData();
                        if (user != null) {
                            user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                            user.setLastQueryHeader(header.toString());
                            hideBeforeUpdateOrInsertUser(user);
                            mUserDao.updateOrInsertUser(user);
                        }
                        user = mUserDao.searchUserByUid(uid, appKey, departmentNumber, header);
                        if (user == null) {
                            user = new OrganizationUser();
                            user.setUid(uid);
                            MLog.e("can not find user who uid: " + uid);
                        }
                        return user;
                    }
                });
    }


    @Override
    public Observable<List<OrganizationUser>> getUsers(@NonNull final OrgRequestHeaderBuilder header, @NonNull final String[] uid) {
        // Joins the ids with commas: {"u1","u2"} becomes "u1,u2", and an empty array becomes "".
        // Unlike getUser, no hide rules run before these users are saved.
        StringBuilder ids = new StringBuilder();
        for (String id : uid) {
            ids.append(id).append(",");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        String params = ids.toString();
        return mClient.getEmps(header.build(), params).subscribeOn(Schedulers.io())
                .compose(new OrgExpiredRetry<List<OrganizationUser>>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(mOrgContext))
                .map(new Function<Result<List<OrganizationUser>>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(final Result<List<OrganizationUser>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    List<OrganizationUser> users = result.getData();
                                    if (users != null && users.size() > 0) {
                                        for (OrganizationUser user : users) {
                                            user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                            user.setLastQueryHeader(header.toString());
                                            mUserDao.updateOrInsertUser(user);
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                        List<OrganizationUser> users = mUserDao.searchUserByUid(uid);
                        if (users == null)
                            users = new ArrayList<>();
                        return users;
                    }
                });
    }

    @Override
    public Observable<List<OrganizationUser>> getUsersNew(@NonNull final OrgRequestHeaderBuilder header, @NonNull final String[] uid) {
        // Same comma join as getUsers, but the ids go in an EmpsRequest body together with the
        // base app key. Null entries in the reply are skipped.
        StringBuilder ids = new StringBuilder();
        for (String id : uid) {
            ids.append(id).append(",");
        }
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        String params = ids.toString();
        EmpsRequest request = new EmpsRequest();
        request.setUids(params);
        return mClient.getEmpsNew(header.build(), mOrgContext.getBaseAppKey(), request).subscribeOn(Schedulers.io())
                .compose(new OrgExpiredRetry<List<OrganizationUser>>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(mOrgContext))
                .map(new Function<Result<List<OrganizationUser>>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(final Result<List<OrganizationUser>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    List<OrganizationUser> users = result.getData();
                                    if (users != null && users.size() > 0)
                                        for (OrganizationUser user : users) {
                                            if (user != null) {
                                                user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                                user.setLastQueryHeader(header.toString());
                                                mUserDao.updateOrInsertUser(user);
                                            }
                                        }
                                    return true;
                                }
                            });
                        }
                        List<OrganizationUser> users = mUserDao.searchUserByUid(uid);
                        if (users == null)
                            users = new ArrayList<>();
                        return users;
                    }
                });
    }

    /**
     * Refreshes the sub-departments first and the department's users second, then answers with one
     * database cursor covering both. The lists the two steps emit are only used for ordering. The
     * depart captured from the outer call is the one queried.
     */
    @Override
    public Observable<Cursor> getChildrenCursor(@NonNull final OrgRequestHeaderBuilder header, final OrganizationDepart depart) {
        return Observable.just(depart).observeOn(Schedulers.io())
                .concatMap(new Function<OrganizationDepart, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(OrganizationDepart depart) throws Exception {
                        return getDepartments(depart.getDepartmentNumber(), true);
                    }
                }).concatMap(new Function<List<OrganizationDepart>, ObservableSource<List<OrganizationUser>>>() {
                    @Override
                    public ObservableSource<List<OrganizationUser>> apply(List<OrganizationDepart> organizationDeparts) throws Exception {
                        return getUsersByDepart(header, depart.getDepartmentNumber(), true);
                    }
                }).map(new Function<List<OrganizationUser>, Cursor>() {
                    @Override
                    public Cursor apply(List<OrganizationUser> organizationUsers) throws Exception {
                        return mDepartmentDao.queryChildrenForIdByCursor(depart);
                    }
                });

    }

    /**
     * Turns the combined children cursor into node objects with CursorUtils.
     */
    @Override
    public Observable<List<OrganizationNode>> getChildren(@NonNull OrgRequestHeaderBuilder header, OrganizationDepart depart) {
        return getChildrenCursor(header, depart).map(new Function<Cursor, List<OrganizationNode>>() {
            @Override
            public List<OrganizationNode> apply(Cursor cursor) throws Exception {
                return CursorUtils.parseAsList(cursor);
            }
        });
    }

    /**
     * Refreshes only the sub-departments, then returns a cursor over them.
     */
    @Override
    public Observable<Cursor> getChildrenDeptCursor(final OrganizationDepart depart) {
        return Observable.just(depart).observeOn(Schedulers.io())
                .concatMap(new Function<OrganizationDepart, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(OrganizationDepart depart) throws Exception {
                        return getDepartments(depart.getDepartmentNumber(), true);
                    }
                }).map(new Function<List<OrganizationDepart>, Cursor>() {
                    @Override
                    public Cursor apply(List<OrganizationDepart> organizationDeparts) throws Exception {
                        return mDepartmentDao.queryChildrenDepartByCursor(depart);
                    }
                });
    }

    @Override
    public Observable<List<OrganizationNode>> getChildrenDept(OrganizationDepart depart) {
        return getChildrenDeptCursor(depart).map(new Function<Cursor, List<OrganizationNode>>() {
            @Override
            public List<OrganizationNode> apply(Cursor cursor) throws Exception {
                return CursorUtils.parseAsList(cursor);
            }
        });
    }

    /**
     * The page number is 1 + offset / pageSize. For example, offset 40 with pageSize 20 requests
     * page 3. pageSize must not be zero, because the division runs while the Observable is being
     * built. With version 1 no request is made and an empty result flows on.
     */
    @Override
    public Observable<List<OrganizationUser>> searchUser(@NonNull final OrgRequestHeaderBuilder header, final String keyword, final String priority, final long pageSize, final long offset) {
        return (version() == 1 ? Observable.just(Result.<SearchPage>empty()).subscribeOn(Schedulers.single()) : mClient.search(header.build(), keyword, 1 + offset / pageSize, pageSize).subscribeOn(Schedulers.single())
                .compose(new OrgExpiredRetry<SearchPage>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<SearchPage>(mOrgContext)))
                .map(new Function<Result<SearchPage>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(Result<SearchPage> result) throws Exception {
                        // Users from the server page are saved with the hide rules applied. The
                        // answer then comes either from the server list, when the org_only_net
                        // resource is true, or from a LIKE search of the local table with the
                        // keyword wrapped in '%'.
                        if (result.isSuccess() && result.getData() != null) {
                            List<OrganizationUser> list = result.getData().getList();
                            for (OrganizationUser user : list) {
                                user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                user.setLastQueryHeader(header.toString());
                                hideBeforeUpdateOrInsertUser(user);
                                mUserDao.updateOrInsertUser(user);
                            }
                        }
                        List<OrganizationUser> users;
                        if (onlyNet()) {
                            users = result.getData().getList();
                        } else {
                            users = mUserDao.queryListByKeyword("%" + keyword + "%", priority, pageSize, offset);
                        }

                        return users;
                    }
                });
    }

    /**
     * Same paging rule as searchUser. The answer is a SearchPage whose total is the number of rows
     * in the cursor returned, not the server's total.
     */
    @Override
    public Observable<SearchPage> searchUserCursor(@NonNull final OrgRequestHeaderBuilder header, final String keyword, final String priority, final long pageSize, final long offset) {
        return (version() == 1 ? Observable.just(Result.<SearchPage>empty()).subscribeOn(Schedulers.single()) : mClient.search(header.build(), keyword, 1+ offset / pageSize, pageSize).subscribeOn(Schedulers.single())
                .compose(new OrgExpiredRetry<SearchPage>(mOrgContext))
                .onErrorResumeNext(new OnHttpError<SearchPage>(mOrgContext)))
                .map(new Function<Result<SearchPage>, SearchPage>() {
                    @Override
                    public SearchPage apply(Result<SearchPage> result) throws Exception {
                        SearchPage page = null;
                        if (result.isSuccess()) {
                            page = result.getData();
                            if (page != null) {
                                List<OrganizationUser> list = result.getData().getList();
                                for (OrganizationUser user : list) {
                                    user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                    user.setLastQueryHeader(header.toString());
                                    hideBeforeUpdateOrInsertUser(user);
                                    mUserDao.updateOrInsertUser(user);
                                }
                            }
                        }
                        // A failed or empty reply still yields a SearchPage, so callers always
                        // receive a cursor holder.
                        if (page == null)
                            page = new SearchPage();
                        Cursor cursor;
                        if (!onlyNet()) {
                            cursor = mUserDao.queryByKeyword("%" + keyword + "%", priority);
                        } else {
                            cursor = getCursor(result);
                        }
                        page.setTotal(cursor != null ? cursor.getCount() : 0);
                        page.setCursor(cursor);
                        return page;
                    }
                });
    }

    /**
     * Builds an in-memory cursor from the server page, one row per user. The 34 values must stay
     * in the same order as the column names. visible is stored as 1 or 0, and the last column,
     * priority, is always an empty string.
     */
    private Cursor getCursor(Result<SearchPage> result) {
        String[] columns = {
                "appkey", "cn", "codeDept", "companyname", "companynumber",
                "contactExtras", "departmentname", "departmentnameEn", "departmentnumber", "displayId",
                "employeenumber", "empstatus", "en", "extras", "gender",
                "lastQueryHeader", "mail", "manager", "mobile", "modifytimestamp",
                "photo", "position", "positionIdx", "positionnameEn", "positionname",
                "positiontype", "py", "rank", "remarks", "signature",
                "telephonenumber", "uid", "visible", "priority"
        };

        MatrixCursor cursor = new MatrixCursor(columns);
        if (result.getData() != null && result.getData().getList() != null) {
            Object[] columnValues = new Object[34];
            List<OrganizationUser> list = result.getData().getList();
            for (OrganizationUser user : list) {
                int i = 0;
                columnValues[i++] = user.getAppkey();
                columnValues[i++] = user.getCn();
                columnValues[i++] = user.getCodeDept();
                columnValues[i++] = user.getCompanyname();
                columnValues[i++] = user.getCompanynumber();
                columnValues[i++] = user.getContactExtras();
                columnValues[i++] = user.getDepartmentname();
                columnValues[i++] = user.getDepartmentnameEn();
                columnValues[i++] = user.getDepartmentnumber();
                columnValues[i++] = user.getDisplayId();
                columnValues[i++] = user.getEmployeenumber();
                columnValues[i++] = user.getEmpstatus();
                columnValues[i++] = user.getEn();
                columnValues[i++] = user.getExtras();
                columnValues[i++] = user.getGender();
                columnValues[i++] = user.getLastQueryHeader();
                columnValues[i++] = user.getMail();
                columnValues[i++] = user.getManager();
                columnValues[i++] = user.getMobile();
                columnValues[i++] = user.getModifytimestamp();
                columnValues[i++] = user.getPhoto();
                columnValues[i++] = user.getPosition();
                columnValues[i++] = user.getPositionIdx();
                columnValues[i++] = user.getPositionNameEn();
                columnValues[i++] = user.getPositionname();
                columnValues[i++] = user.getPositiontype();
                columnValues[i++] = user.getPy();
                columnValues[i++] = user.getRank();
                columnValues[i++] = user.getRemarks();
                columnValues[i++] = user.getSignature();
                columnValues[i++] = user.getTelephonenumber();
                columnValues[i++] = user.getUid();
                columnValues[i++] = user.isVisible() ? 1 : 0;
                columnValues[i] = "";
                cursor.addRow(columnValues);
            }
        }
        return cursor;
    }

    /**
     * Applies the access rules to a user before it is saved. The current user is never hidden. At
     * most it is moved under codeDept "separate", and only when it lies outside every
     * include-department prefix and its uid appears in the include-user string. Any other user
     * becomes invisible when its uid is in the hide list, or when its code starts with a hidden
     * department prefix.
     */
    private void hideBeforeUpdateOrInsertUser(OrganizationUser user) {
        //若用户为自身，分隔成一个单独部门
        if (TextUtils.equals(user.getUid(), mOrgContext.getUid())) {
            List<String> departIncludeList = getDeptIncludeList();
            String userIncludeString = getUserIncludeString();
            //自身所属部门即要分隔出来的部门
            for (String code : departIncludeList) {
                if (user.getCode() != null && user.getCode().startsWith(code))
                    return;
            }

            //自身不在分隔部门的情况，判断自身是否被人为标记了非隐藏
            if (userIncludeString.contains(user.getUid())) {
                user.setCodeDept("separate");
                return;
            }
            return;
        }

        List<String> deptHideList = getDeptHideList();
        //查询被隐藏的用户列表中，若包含本用户uid，将其设为隐藏
        List<String> userHideList = getUserHideList();
        for (String uid : userHideList) {
            if (TextUtils.equals(uid, user.getUid())) {
                user.setVisible(false);
                return;
            }
        }

        // A user with no code can only be hidden by uid. The department prefix test needs a code.
        if (TextUtils.isEmpty(user.getCode()))
            return;
        //若员工处于隐藏部门中，将其设为隐藏
        for (String code : deptHideList) {
            if (user.getCode().startsWith(code)) {
                user.setVisible(false);
                return;
            }
        }
    }

    /**
     * Departments whose code starts with a hidden prefix become invisible. Otherwise, the first
     * root-map key that is a prefix of the code sets isRoot. It is "1" only when the code equals
     * that key exactly and the key maps to true, so with {A1:true}, code "A1" gets "1" and "A1B2"
     * gets "0".
     */
    private void hideBeforeUpdateOrInsertDept(OrganizationDepart d) {
        //查询隐藏部门列表和分隔部门列表
        List<String> deptHideList = getDeptHideList();
        ArrayMap<String, Boolean> rootList = getRootList();

        if (TextUtils.isEmpty(d.getCode()))
            return;

        for (String code : deptHideList) {
            //若该部门处于隐藏部门中，将其设为隐藏
            if (d.getCode().startsWith(code)) {
                d.setVisible(false);
                return;
            }
        }

        //若该部门处于rootList中一个分隔节点下，将该部门分隔出来
        if (rootList != null && !rootList.isEmpty() && !TextUtils.isEmpty(d.getCode())) {
            Set<Map.Entry<String, Boolean>> entries = rootList.entrySet();
            for (Map.Entry<String, Boolean> entry : entries) {
                final String key = entry.getKey();
                if (d.getCode().startsWith(key)) {
                    boolean root = d.getCode().length() == key.length() && entry.getValue();
                    d.setIsRoot(root ? "1" : "0");
                    break;
                }
            }
        }
    }

    @Override
    public Observable<List<ContactGroup>> getCustomContacts() {
        // The timestamp is always 0, so every request asks for the full group list.
        return Observable.just(mOrgContext.getUid()).observeOn(Schedulers.io())
                .map(new Function<String, Long>() {
                    @Override
                    public Long apply(String uid) throws Exception {
                        //全量刷以前的数据，目前暂不使用timestamp
                        return 0L;
                    }
                }).concatMap(new Function<Long, Observable<Result<List<ContactGroup>>>>() {
                    @Override
                    public Observable<Result<List<ContactGroup>>> apply(Long aLong) throws Exception {
                        if (version() > 1)
                            return mClient.customContactList(aLong).compose(new OrgExpiredRetry<List<ContactGroup>>(mOrgContext))
                                    .onErrorResumeNext(new OnHttpError<List<ContactGroup>>(mOrgContext));
                        return Observable.just(Result.<List<ContactGroup>>empty());
                    }
                }).map(new Function<Result<List<ContactGroup>>, List<ContactGroup>>() {
                    @Override
                    public List<ContactGroup> apply(final Result<List<ContactGroup>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    if (result.getData() != null)
                                        mContactGroupDao.createOrUpdate(result.getData());
                                    return true;
                                }
                            });
                        }
                        // Once the upsert is done, cached groups whose id is missing from the
                        // server list are deleted. When the reply had no data, newList is null and
                        // nothing is deleted, so a failed call keeps the local groups.
                        List<ContactGroup> cachedList = mContactGroupDao.queryForAll();
                        List<ContactGroup> newList = result.getData();
                        //如果后台删除了全信组，这边也需要删除本地对应的数据
                        if (newList != null && cachedList != null) {
                            Map<Integer, ContactGroup> ids = new HashMap<>();
                            for (ContactGroup group : newList) {
                                ids.put(group.getId(), group);
                            }
                            for (ContactGroup group : cachedList) {
                                int id = group.getId();
                                if (!ids.containsKey(id))
                                    mContactGroupDao.delete(id);
                            }
                        }
                        List<ContactGroup> list = mContactGroupDao.queryForAll();
                        if (list == null)
                            list = new ArrayList<>();
                        return list;
                    }
                });
    }

    @Override
    public Observable<List<OrganizationUser>> getGroupContactUsers(final int groupId) {
        // With a version above 1, the group's stored query timestamp is sent, or 0 for an unknown
        // group. With version 1 there is no request and only local data is read.
        return Observable.just(groupId).subscribeOn(Schedulers.io())
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        if (version() > 1) {
                            ContactGroup contactGroup = mContactGroupDao.queryById(integer);
                            if (contactGroup != null)
                                return contactGroup.getQueryTimestamp();
                        }
                        return 0L;
                    }
                }).concatMap(new Function<Long, Observable<Result<List<OrganizationUser>>>>() {
                    @Override
                    public Observable<Result<List<OrganizationUser>>> apply(Long l) throws Exception {
                        if (version() > 1)
                            return mClient.contactUserList(groupId, l).compose(new OrgExpiredRetry<List<OrganizationUser>>(mOrgContext))
                                    .onErrorResumeNext(new OnHttpError<List<OrganizationUser>>(mOrgContext));
                        return Observable.just(Result.<List<OrganizationUser>>empty());
                    }
                }).map(new Function<Result<List<OrganizationUser>>, List<OrganizationUser>>() {
                    @Override
                    public List<OrganizationUser> apply(final Result<List<OrganizationUser>> result) throws Exception {
                        if (result.isSuccess()) {
                            ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                            TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    //先清除该组原有的用户映射，再写入最新的列表
                                    mContactUserMapDao.delete(groupId);

                                    if (result.getData() != null) {
                                        for (OrganizationUser user : result.getData()) {
                                            user.setModifytimestamp(String.valueOf(System.currentTimeMillis()));
                                            // Members are stored with the max header, so later
                                            // compareLength checks treat them as fetched under the
                                            // widest header.
                                            user.setLastQueryHeader(OrgRequestHeaderBuilder.max().toString());
                                            mUserDao.updateOrInsertUser(user);

                                            ContactUserMap contactUserMap = new ContactUserMap();
                                            contactUserMap.setGroupId(groupId);
                                            contactUserMap.setUid(user.getUid());
                                            // A member with no app key is mapped under the base
                                            // app key. The final query below only returns
                                            // base-app-key users.
                                            contactUserMap.setAppKey(TextUtils.isEmpty(user.getAppkey()) ? mOrgContext.getBaseAppKey() : user.getAppkey());
                                            mContactUserMapDao.createIfNoExist(contactUserMap);
                                        }
                                        mContactGroupDao.updateQueryUserTimestamp(groupId);
                                    }

                                    return true;
                                }
                            });
                        }
                        //只获取本应用下的用户信息
                        List<OrganizationUser> users = mUserDao.queryContactUsers(groupId, mOrgContext.getBaseAppKey());
                        if (users == null)
                            users = new ArrayList<>();
                        return users;
                    }
                });
    }

    /**
     * Counts users locally for the given department string and wraps the count in a Result with
     * code 200, so callers can treat it like a server reply.
     */
    @Override
    public Observable<Result<Integer>> userCount(final String depts) {
        return Observable.fromCallable(new Callable<Result<Integer>>() {
            @Override
            public Result<Integer> call() throws Exception {
                Result<Integer> result = Result.empty();
                result.setCode(200);
                Integer userCount =(int) mDepartmentDao.getDeptUserCountByDeptNumber(depts);
                result.setData(userCount);
                return result;
            }
        });
    }

    @Override
    public void redirect() {
        // Closes the shared database helper.
        OrgDatabaseHelper.getHelper(mContext).close();
    }

    @Override
    public void reset() {
        // Clears the sync flag and every cached rule list. Each getter then rebuilds its list from
        // the current contact-access JSON on next use.
        mSyncFlag.set(false);

        mAccessList = null;
        mIncludeUserStr = null;
        mExcludeUserStr = null;
        mIncludeDeptList = null;
        mExcludeDeptList = null;
        mHideDeptList = null;
        mHideUserList = null;
    }

    /**
     * A synthetic top node named by the group string resource and given no id. getChildren and
     * getChildrenDepart recognise it by that null id together with that name.
     */
    @Override
    public OrganizationNode getRoot() {
        OrganizationDepart d = new OrganizationDepart();
        d.setDepartmentName(mContext.getString(R.string.group));
        d.setDisplayName(mContext.getString(R.string.group));
        return d;
    }

    @Override
    public List<OrganizationNode> getChildren(OrganizationNode node) throws SQLException {
        String groupRoot = mContext.getString(R.string.group);
        boolean isGroup = node.getId() == null && TextUtils.equals(groupRoot, node.getName());
        // For the synthetic root, the top-level departments are returned. For any other node, its
        // stored children are returned.
        return isGroup ? mDepartmentDao.getRoot(node) : mDepartmentDao.queryChildrenForId(node);
    }

    @Override
    public List<OrganizationNode> getChildrenDepart(OrganizationNode node) throws SQLException {
        String groupRoot = mContext.getString(R.string.group);
        boolean isGroup = node.getId() == null && TextUtils.equals(groupRoot, node.getName());
        return isGroup ? mDepartmentDao.getRoot(node) : mDepartmentDao.queryChildrenDepart(node);
    }

    /**
     * Collects each distinct parentId in the department table with one GROUP BY query. Exceptions
     * are only printed, so the set may come back partial or empty.
     */
    @Override
    public Set<String> getParentIds() {
        Set<String> result = new HashSet<>();
        Cursor c = null;
        try {
            c = OrgDatabaseHelper.getHelper(mContext).getReadableDatabase().rawQuery("SELECT parentId FROM OrganizationDepartTable GROUP BY parentId", null);
            if (c != null && c.moveToFirst()) {
                int parentIdIndex = c.getColumnIndex("parentId");
                do {
                    result.add(c.getString(parentIdIndex));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }

    /**
     * Walks up from the user's department through visible departments, adding each one at the
     * front, so the list runs from the top down to the user's own department. The walk stops at a
     * department flagged isRoot "1", or at the first lookup that finds nothing. If the user is not
     * found, the exception is caught and the list returned is empty.
     */
    @Override
    public List<OrganizationNode> getCurUserDeptList(String uid, String appkey) {
        List<OrganizationNode> deptList = new ArrayList<>();
        try {
            OrganizationUser user = mUserDao.getDao().queryBuilder()
                    .where().eq("uid", uid).and().eq("appkey", appkey)
                    .queryForFirst();
            String depart = user.getDepartmentnumber();
            OrganizationDepart organizationDepart;
            do {
                organizationDepart = mDepartmentDao.getDao().queryBuilder()
                        .where().eq("departmentNumber", depart).and().eq("visible", true)
                        .queryForFirst();
                if (organizationDepart != null) {
                    deptList.add(0, organizationDepart);
                    depart = organizationDepart.getParentId();
                } else {
                    break;
                }
            } while (!"1".equals(organizationDepart.getIsRoot()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deptList;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    @Override
    public List<OrganizationUser> getUsersByIds(String... uids) {
        try {
            return mUserDao.searchUserByUid(uids);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void showProgressDialog(FragmentActivity activity) {
        showProgressDialog(activity, false);
    }

    /**
     * Shows the progress fragment. The cancelable flag decides whether the user can dismiss it.
     */
    @Override
    public void showProgressDialog(FragmentActivity activity, boolean cancelable) {
        OrgProgressFragment fragment = OrgProgressFragment.newInstance();
        fragment.setCancelable(cancelable);
        fragment.show(activity.getSupportFragmentManager());
    }

    /**
     * Starts a directory sync unless one is already running, in which case it only shows a toast.
     * The get and the set of the flag are separate calls. Packages left from a previous sync are
     * removed before the run starts.
     */
    @Override
    public void syncOrganization(final boolean clear) {
        if (mSyncFlag.get()) {
            showToast(R.string.syncing);
            return;
        }

        clearDownloadPack();
        mSyncFlag.set(true);
        Observable.just(clear).subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(final Boolean aBoolean) throws Exception {
                        //提前缓存数据
                        if (!aBoolean) {
                            getDeptIncludeList();
                            getUserIncludeString();

                            getDeptExcludeList();
                            getUserExcludeString();
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                        String departIncludeStr = config().getString(DEPART_INCLUDE_STR, null);
                        String userIncludeStr = config().getString(USER_INCLUDE_STR, null);
                        String departExcludeStr = config().getString(DEPART_EXCLUDE_STR, null);
                        String userExcludeStr = config().getString(USER_EXCLUDE_STR, null);

                        // If the rules match the strings stored by the last filter run, only the
                        // visibility rules are re-applied to the existing tables and nothing is
                        // downloaded. The department entries are compared as list text, such as
                        // "[A1, C3]". A clear request always takes the download path.
                        if (!aBoolean && TextUtils.equals(departIncludeStr, mIncludeDeptList.toString())
                                && TextUtils.equals(userIncludeStr, mIncludeUserStr)
                                && TextUtils.equals(departExcludeStr, mExcludeDeptList.toString())
                                && TextUtils.equals(userExcludeStr, mExcludeUserStr)
                                ) {
                            EventBus.getDefault().post(new SyncOrganizationEvent(99, mContext.getString(R.string.mc_org_unzip_user)));
                            final boolean result = TransactionManager.callInTransaction(mDepartmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    return accessFilter(false);
                                }
                            });

                            EventBus.getDefault().post(new HideSyncLoadingEvent());
                            if (result) {
                                showToast(R.string.mc_org_sync_success);
                            } else {
                                showToast(R.string.mc_org_sync_fail);
                            }

                        } else {
                            // Full path: the department package downloads first, and the user
                            // package only starts from its completed callback. The install runs
                            // after both have finished. The first argument of each event rises
                            // through 0, 25, 50, 75 and 99 along these steps.
                            EventBus.getDefault().post(new SyncOrganizationEvent(0, mContext.getString(R.string.mc_org_download_dept)));
                            setUpMapDept(new MideaFileDownloadListener() {
                                @Override
                                protected void started(BaseDownloadTask task) {
                                    EventBus.getDefault().post(new SyncOrganizationEvent(25, mContext.getString(R.string.mc_org_download_dept)));
                                }

                                @Override
                                public void error(BaseDownloadTask task, Throwable e) {
                                    showToast(R.string.mc_org_download_dept_fail);
                                    mSyncFlag.set(false);
                                    EventBus.getDefault().post(new HideSyncLoadingEvent());
                                    MLog.e(e);
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    super.completed(task);
                                    setUpMapUser(new MideaFileDownloadListener() {
                                        @Override
                                        protected void started(BaseDownloadTask task) {
                                            EventBus.getDefault().post(new SyncOrganizationEvent(50, mContext.getString(R.string.mc_org_download_user)));
                                        }

                                        @Override
                                        public void error(BaseDownloadTask task, Throwable e) {
                                            showToast(R.string.mc_org_download_user_fail);
                                            mSyncFlag.set(false);
                                            EventBus.getDefault().post(new HideSyncLoadingEvent());
                                            MLog.e(e);
                                        }

                                        @Override
                                        protected void completed(BaseDownloadTask task) {
                                            super.completed(task);
                                            unzipAndInstall();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failure before the download callbacks are wired up hides the loading UI
                    // and releases the sync flag.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBus.getDefault().post(new HideSyncLoadingEvent());
                        mSyncFlag.set(false);
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * An empty Observable observed on the main thread finishes at once there, so doOnTerminate
     * shows the toast on the UI thread whichever thread called this.
     */
    private void showToast(@StringRes final int msg) {
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void run() throws Exception {
                        Toast.makeText(CommonApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }).subscribe();
    }

    /**
     * Every setting here is kept in the private "org_pref" file.
     */
    @Override
    public SharedPreferences config() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getConfigContactAccess() {
        return config().getString(USER_CONTACT_ACCESS, null);
    }

    /**
     * Compares the stored sync day with today in yyyyMMdd format. A device that has never synced
     * has null stored, so the result is true.
     */
    @Override
    public boolean orgHasNew() {
        String day = config().getString(ORG_SYNC_DAY, null);
        return !TextUtils.equals(day, TimeUtil.formatMessageTime(System.currentTimeMillis(), "yyyyMMdd"));
    }

    //下载组织架构用户包
    private void setUpMapUser(MideaFileDownloadListener cb) {
        downloadPack(userDownloadUrl, getUserPackPath(), cb);
    }

    //下载组织架构部门包
    private void setUpMapDept(MideaFileDownloadListener cb) {
        downloadPack(deptDownloadUrl, getDeptPackPath(), cb);
    }

    /**
     * Adds the app key to the package URL, then drops a stale local copy by MD5 check. It records
     * the start time, which later becomes the last-update time, and starts the download with the
     * access token header. Any exception goes to the listener's error callback with a null task.
     */
    @WorkerThread
    private void downloadPack(String orgUrl, String downloadPath, MideaFileDownloadListener cb) {
        try {
            URLParser parser = new URLParser(orgUrl);
            parser.updateParams("appKey", mOrgContext.getBaseAppKey());
            String url = parser.toStringWithOutEncode();

            //先预判md5是否改变
            checkFile(url, downloadPath);

            //记录开始下载时间，安装完成后使用这个时间替换sys_last_org_update_time
            config().edit().putLong(SYS_LAST_ORG_PRE_DOWNLOAD_TIME, System.currentTimeMillis()).apply();
            MideaFileDownloader.getInstance().newTask(url, downloadPath, cb)
                    .addHeader("accessToken", mOrgContext.getAccessToken())
                    .setSyncCallback(true)
                    .setCallbackProgressIgnored()
                    .start();
        } catch (Exception e) {
            cb.error(null, e);
        }
    }

    // md5不一致时删除本地文件，重新下载
    private void checkFile(String url, String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            OkHttpClient.Builder clientBuilder = MideaFileDownloader.getDefaultOkHttpClientBuilder()
                    .addInterceptor(new OrgInterceptor(mOrgContext));
            OkHttpClient client = !(clientBuilder instanceof OkHttpClient.Builder) ? clientBuilder.build() : NBSOkHttp3Instrumentation.builderInit(clientBuilder);
            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                String remote = response.headers().get(CONTENT_MD5);
                if (!AlgorithmUtil.MD5.getMd5(file).equalsIgnoreCase(remote)) {
                    file.delete();
                }
            }
            response.close();
        }
    }

    /**
     * Unzips and installs departments first, then users, inside one transaction on the department
     * DAO's connection source. It then stores the last-update time and re-applies the access rules
     * with sync set, which also clears the sync flag through reset(). Any exception rolls the
     * transaction back, shows the failure toast, releases the flag and reports the error.
     */
    private void unzipAndInstall() {
        /*
        1.解压部门包和用户包至MideaDept、MideaUser
        2.将数据存入库
         */
        try {
            final boolean result = TransactionManager.callInTransaction(
                    mDepartmentDao.getDao().getConnectionSource(),
                    new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            //解压部门
                            EventBus.getDefault().post(new SyncOrganizationEvent(75, mContext.getString(R.string.mc_org_unzip_dept)));
                            String destName = getPackPath() + File.separator + "MideaDept";
                            ZipUtils.unZipFile(getDeptPackPath(), destName);

                            //安装部门入库
                            File[] deptFileList = new File(destName)
                                    .listFiles();
                            setupDept(deptFileList);

                            //解压用户
                            EventBus.getDefault().post(new SyncOrganizationEvent(99, mContext.getString(R.string.mc_org_unzip_user)));
                            destName = getPackPath() + File.separator + "MideaUser";
                            ZipUtils.unZipFile(getUserPackPath(), destName);

                            //安装用户
                            File[] userFileList = new File(destName).listFiles();
                            setupUser(userFileList);
                            // If no pre-download time was recorded, Long.MIN_VALUE is stored as
                            // the update time.
                            config().edit().putLong(SYS_LAST_ORG_UPDATE_TIME
                                    , config().getLong(SYS_LAST_ORG_PRE_DOWNLOAD_TIME, Long.MIN_VALUE))
                                    .apply();
                            accessFilter(true);//本地文件组织架构文件兼容权限处理
                            return true;
                        }
                    });

            EventBus.getDefault().post(new HideSyncLoadingEvent());
            if (result) {
                showToast(R.string.mc_org_sync_success);//刷新成功
            } else {
                showToast(R.string.mc_org_sync_fail);//刷新失败
            }
        } catch (Exception e) {
            showToast(R.string.mc_org_unzip_dept_fail);//刷新失败
            mSyncFlag.set(false);
            EventBus.getDefault().post(new HideSyncLoadingEvent());
            if ((mOrgContext) != null)
                mOrgContext.reportException(e);
        }
    }

    /**
     * Reads each file as a stream of length-delimited protobuf users, in batches of up to 5000,
     * until parseDelimitedFrom returns null at the end of the stream. The table is wiped only when
     * exactly one file is given. Files with "invalid" in their name delete the listed users
     * instead of inserting them.
     */
    private void setupUser(@NonNull File[] fs) throws Exception {
        FileInputStream fin = null;
        PbOrganizationUser.User newUser = null;
        String uid = mOrgContext.getUid();
        try {
            //新建安装只清空一次
            if (fs.length == 1)
                mUserDao.deleteAll();
            String userIncludeString = getUserIncludeString();//单独分隔出来的用户
            String userExcludeString = getUserExcludeString();//排除的用户
            List<String> deptIncludeList = getDeptIncludeList();//分隔部门
            for (File f : fs) {
                fin = new FileInputStream(f);
                //每批最多读取5000条，直到文件读完
                while (true) {
                    int i = 0;
                    for (; i < 5 * 1000; ++i) {
                        newUser = PbOrganizationUser.User.parseDelimitedFrom(fin);
                        if (newUser == null) {
                            break;
                        }
                        if (TextUtils.isEmpty(newUser.getUid()))
                            continue;
                        if (f.getName().toLowerCase().contains("invalid")) {//作废包删除用户
                            mUserDao.deleteUser(newUser.getUid(), newUser.getDepartmentnumber());
                        } else {
                            // Uids are wrapped as ";uid;" so they match whole entries in the
                            // ';'-separated include and exclude strings. For example, ";u1;"
                            // matches ";u1;u2;" but not ";u12;".
                            CharSequence uStr = TextUtils.concat(";", newUser.getUid(), ";");
                            if (userIncludeString.contains(uStr)) {//用户分隔点
                                mUserDao.insertUser(newUser, true);
                            } else if (newUser.getUid().equalsIgnoreCase(uid)) {
                                long insertResult = Long.MIN_VALUE;
                                if (!deptIncludeList.isEmpty()) {
                                    for (int j = 0; j < deptIncludeList.size(); j++) {//分隔点处理
                                        String includeCodeDept = deptIncludeList.get(j);
                                        if (newUser.getCodeDept().startsWith(includeCodeDept)) { //处于分隔部门中则入库
                                            insertResult = mUserDao.insertUser(newUser, false);
                                            break;
                                        }
                                    }
                                } else {
                                    insertResult = mUserDao.insertUser(newUser, false);
                                }
                                if (insertResult == Long.MIN_VALUE)//未按部门入库，作为分隔点处理
                                    mUserDao.insertUser(newUser, true);
                            } else if (TextUtils.isEmpty(userExcludeString) || !userExcludeString.contains(uStr)) {
                                if (deptIncludeList.isEmpty())
                                    mUserDao.insertUser(newUser, false);
                                else if (!TextUtils.isEmpty(newUser.getCodeDept())) {
                                    for (int j = 0; j < deptIncludeList.size(); j++) {//分隔点处理
                                        String includeCodeDept = deptIncludeList.get(j);
                                        if (newUser.getCodeDept().startsWith(includeCodeDept)) { //处于分隔部门中则入库
                                            mUserDao.insertUser(newUser, false);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                    // i counts records read in this batch, including those skipped for an empty
                    // uid. A batch of fewer than 5000 means the stream ended, so newUser is null
                    // and the file is finished.
                    MLog.i("orgInstall#on " + Thread.currentThread().getName() + ",file:" + f.getName() + ",size=" + i);
                    if (newUser == null) {
                        fin.close();
                        break;
                    }
                }
            }
        } finally {
            if (fin != null)
                fin.close();
        }
    }

    /**
     * Department counterpart of setupUser, with the same batching, single-file wipe and
     * "invalid"-file deletion. With no root map, every department is inserted. Otherwise a
     * department is stored only under the first matching root key, and only if it has a code, so
     * departments outside every include prefix are dropped.
     */
    private void setupDept(@NonNull File[] fs) throws Exception {
        FileInputStream fin = null;
        PbOrganizationDept.Dept newDept = null;
        try {
            //新建安装只清空一次
            if (fs.length == 1)
                mDepartmentDao.deleteAll();

            ArrayMap<String, Boolean> rootMap = getRootList();
            for (File f : fs) {
                fin = new FileInputStream(f);
                //每批最多读取5000条，直到文件读完
                while (true) {
                    int i = 0;
                    for (; i < 5 * 1000; ++i) {
                        newDept = PbOrganizationDept.Dept.parseDelimitedFrom(fin);
                        if (newDept == null) {
                            break;
                        }
                        if (f.getName().toLowerCase().contains("invalid")) {//作废文件同步
                            mDepartmentDao.deleteDepartment(newDept.getDepartmentNumber());
                        } else {
                            if (rootMap == null || rootMap.isEmpty()) { //maps为空，所有部门都入库
                                mDepartmentDao.insertDepartment(newDept, null);
                            } else {
                                if (TextUtils.isEmpty(newDept.getCode()))
                                    continue;
                                Set<Map.Entry<String, Boolean>> entries = rootMap.entrySet();
                                for (Map.Entry<String, Boolean> entry : entries) {
                                    final String key = entry.getKey();
                                    //找到所属的分隔节点，判断是否为根节点后入库
                                    if (newDept.getCode().startsWith(key)) {
                                        final boolean root = newDept.getCode().length() == key.length() && entry.getValue();
                                        mDepartmentDao.insertDepartment(newDept, root);
                                        break;
                                    }
                                }
                            }

                        }
                    }

                    MLog.i("orgInstall#on " + Thread.currentThread().getName() + ",file:" + f.getName() + ",size=" + i);
                    if (newDept == null) {
                        fin.close();
                        break;
                    }
                }
            }
        } finally {
            if (fin != null)
                fin.close();
        }
    }

    /**
     * Parses the contact-access JSON from the org context once with Gson and sorts it. When the
     * parse gives null, the list is empty. The result is cached until reset().
     */
    private List<ContactAccess> getContactAccessList() {
        if (mAccessList == null) {
            Type type = new TypeToken<ArrayList<ContactAccess>>() {
            }.getType();
            Gson gson = new Gson();
            String contactAccess = mOrgContext.getContactAccessList();
            mAccessList = (List<ContactAccess>) (!(gson instanceof Gson) ? gson.fromJson(contactAccess, type) : NBSGsonInstrumentation.fromJson(gson, contactAccess, type));
            if (mAccessList == null) {
                mAccessList = new ArrayList<>();
            } else {
                Collections.sort(mAccessList);
            }
        }
        return mAccessList;
    }

    //根据深度进行从小到大排序
    private void lengthSort(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1.length() == o2.length())
                    return o1.compareToIgnoreCase(o2);
                return o1.length() - o2.length();
            }
        });

    }

    /**
     * Maps each include prefix to true when it is a top node and false when it lies under another
     * include prefix. It returns null when there are no include prefixes. For ["A1","A1B2","C3"]:
     * i=0 finds that "A1B2" starts with "A1", giving A1→true and A1B2→false. i=1 finds no child
     * and keeps A1B2 false because the key already exists. i=2 adds C3→true.
     */
    private ArrayMap<String, Boolean> getRootList() {
        List<String> include = getDeptIncludeList();
        if (include == null || include.isEmpty())
            return null;

        final int size = include.size();
        final ArrayMap<String, Boolean> maps = new ArrayMap<>(size);

        if (size == 1) {
            maps.put(include.get(0), true);
            return maps;
        } else {
            //筛选为父子的部门，false为子，true为父
            for (int i = 0; i < size; ++i) {
                boolean find = false;
                for (int j = size - 1; j > i; --j) {
                    final String outer = include.get(i);
                    final String inner = include.get(j);
                    if (inner.startsWith(outer)) {
                        find = true;
                        maps.put(outer, true);
                        maps.put(inner, false);
                    }
                }
                if (!find) {
                    final String s = include.get(i);
                    maps.put(s, !maps.containsKey(s));
                }
            }
        }
        return maps;
    }

    //分隔部门列表，按深度从小到大排序
    private List<String> getDeptIncludeList() {
        if (mIncludeDeptList == null) {
            mIncludeDeptList = new ArrayList<>();
            List<ContactAccess> list = getContactAccessList();
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_DEPART_INCLUDE, access.getCode())) {
                    String deptCode = access.getDeptCode();
                    if (!TextUtils.isEmpty(deptCode) && !mIncludeDeptList.contains(deptCode))
                        mIncludeDeptList.add(access.getDeptCode());
                }
            }
            lengthSort(mIncludeDeptList);
        }
        return mIncludeDeptList;
    }

    /**
     * Gathers distinct exclude codes in the same way. handleExclude deletes everything under these
     * prefixes.
     */
    private List<String> getDeptExcludeList() {
        if (mExcludeDeptList == null) {
            mExcludeDeptList = new ArrayList<>();
            List<ContactAccess> list = getContactAccessList();
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_DEPART_EXCLUDE, access.getCode())) {
                    String deptCode = access.getDeptCode();
                    if (!TextUtils.isEmpty(deptCode) && !mExcludeDeptList.contains(deptCode))
                        mExcludeDeptList.add(access.getDeptCode());
                }
            }

            lengthSort(mExcludeDeptList);
        }
        return mExcludeDeptList;
    }

    /**
     * Hidden department prefixes are de-duplicated but not sorted, since every prefix is checked
     * anyway.
     */
    private List<String> getDeptHideList() {
        if (mHideDeptList == null) {
            mHideDeptList = new ArrayList<>();
            List<ContactAccess> list = getContactAccessList();
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_DEPART_HIDE, access.getCode())) {
                    String deptCode = access.getDeptCode();
                    if (!TextUtils.isEmpty(deptCode) && !mHideDeptList.contains(deptCode))
                        mHideDeptList.add(access.getDeptCode());
                }
            }
        }
        return mHideDeptList;
    }

    /**
     * Hidden uids come from the rule value, not the department code, and duplicates are kept.
     */
    private List<String> getUserHideList() {
        if (mHideUserList == null) {
            String value;
            mHideUserList = new ArrayList<>();
            List<ContactAccess> list = getContactAccessList();
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_USER_HIDE, access.getCode())) {
                    value = access.getValue();
                    if (!TextUtils.isEmpty(value))
                        mHideUserList.add(value);
                }
            }
        }
        return mHideUserList;
    }

    /**
     * Always begins with ';' and appends "value;" for each include rule. For example, values u1
     * and u2 give ";u1;u2;", and no rules give ";".
     */
    private String getUserIncludeString() {
        if (mIncludeUserStr == null) {
            StringBuilder builder = new StringBuilder(";");
            List<ContactAccess> list = getContactAccessList();
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_USER_INCLUDE, access.getCode()))
                    builder.append(access.getValue()).append(";");
            }
            mIncludeUserStr = builder.toString();
        }
        return mIncludeUserStr;
    }

    /**
     * Begins with ';' only when any access rule exists, even one of another kind, so no rules at
     * all give "".
     */
    private String getUserExcludeString() {
        if (mExcludeUserStr == null) {
            StringBuilder builder = new StringBuilder();
            List<ContactAccess> list = getContactAccessList();
            if (list.size() > 0)
                builder.append(";");
            for (ContactAccess access : list) {
                if (TextUtils.equals(CONTACT_USER_EXCLUDE, access.getCode()))
                    builder.append(access.getValue()).append(";");
            }
            mExcludeUserStr = builder.toString();
        }
        return mExcludeUserStr;
    }

    /**
     * Public entry point that re-applies the access rules to the stored tables in one transaction,
     * without marking a sync day.
     */
    @Override
    @WorkerThread
    public boolean accessFilter() throws SQLException {
        return TransactionManager.callInTransaction(mDepartmentDao.getDao().getConnectionSource(), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return accessFilter(false);
            }
        });
    }

    /**
     * Order matters here. reset() drops the cached rules, and the sync flag with them, so the
     * current JSON is read again. Excluded subtrees are deleted, every row is made visible to undo
     * earlier hiding, the new hide rules are applied, and the rule strings are saved. When sync is
     * set, today's date is stored so orgHasNew turns false.
     */
    private boolean accessFilter(boolean sync) throws SQLException {
        //权限重新处理清空缓存数据
        reset();

        List<String> deptExcludeList = getDeptExcludeList();
        handleExclude(deptExcludeList);

        setAllVisible();

        List<String> deptHideList = getDeptHideList();
        List<String> userHideList = getUserHideList();//隐藏的员工
        handlerContactHide(deptHideList, userHideList);

        String contactAccessList = mOrgContext.getContactAccessList();
        android.content.SharedPreferences.Editor edit = config().edit();
        // The include entries take whatever the include caches hold at this point. Only the
        // getters refill them after reset().
        edit.putString(USER_CONTACT_ACCESS, contactAccessList)
                .putString(DEPART_INCLUDE_STR, mIncludeDeptList == null ? null : mIncludeDeptList.toString())
                .putString(USER_INCLUDE_STR, mIncludeUserStr)
                .putString(DEPART_EXCLUDE_STR, mExcludeDeptList == null ? null : mExcludeDeptList.toString())
                .putString(USER_EXCLUDE_STR, mExcludeUserStr);

        if (sync) {
            edit.putString(ORG_SYNC_DAY, TimeUtil.formatMessageTime(System.currentTimeMillis(), "yyyyMMdd"));
        }
        edit.apply();
        return true;
    }

    /**
     * Deletes departments by code prefix, and users by codeDept prefix, in batches of 10 prefixes
     * OR-ed together. Each where() call starts a fresh clause on the same builder. For example, 23
     * prefixes run as batches 0–9, 10–19 and 20–22.
     */
    private void handleExclude(List<String> list) throws SQLException {
        if (list.isEmpty())
            return;

        Dao<OrganizationDepart, String> dao = mDepartmentDao.getDao();
        DeleteBuilder<OrganizationDepart, String> deptDeleteBuilder = dao.deleteBuilder();
        Dao<OrganizationUser, String> userDao = mUserDao.getDao();
        DeleteBuilder<OrganizationUser, String> userDeleteBuilder = userDao.deleteBuilder();

        Where<OrganizationDepart, String> deptDeleteWhere = null;
        Where<OrganizationUser, String> userDeleteWhere;

        final int rootSize = list.size();
        //每次最多按10个部门前缀删除
        for (int i = 0; i < rootSize; ) {
            deptDeleteWhere = deptDeleteBuilder.where();
            userDeleteWhere = userDeleteBuilder.where();
            int step = i + 10;
            int end = Math.min(rootSize, step);
            for (int j = i; j < end; ++j) {
                deptDeleteWhere.like("code", list.get(j) + "%");
                userDeleteWhere.like("codeDept", list.get(j) + "%");
                if (j < (end - 1)) {
                    deptDeleteWhere.or();
                    userDeleteWhere.or();
                }
            }

            //部门直接删除
            deptDeleteBuilder.delete();
            //员工直接删除
            userDeleteBuilder.delete();
            i = step;
        }
    }

    /**
     * Sets visible to true on every department and user row, with no where clause.
     */
    private void setAllVisible() throws SQLException {
        Dao<OrganizationDepart, String> dao = mDepartmentDao.getDao();
        UpdateBuilder<OrganizationDepart, String> updateBuilder = dao.updateBuilder();
        updateBuilder.updateColumnValue("visible", true);
        updateBuilder.update();

        Dao<OrganizationUser, String> userDao = mUserDao.getDao();
        UpdateBuilder<OrganizationUser, String> userUpdateBuilder = userDao.updateBuilder();
        userUpdateBuilder.updateColumnValue("visible", true);
        userUpdateBuilder.update();
    }

    /**
     * One UPDATE hides every department whose code starts with a hidden prefix, and another hides
     * every user whose codeDept does. A third update hides the listed uids. Last, the current user
     * is forced visible again, so no rule can hide them.
     */
    private void handlerContactHide(List<String> deptHideList, List<String> userHideList) throws SQLException {
        Dao<OrganizationDepart, String> dao = mDepartmentDao.getDao();
        UpdateBuilder<OrganizationDepart, String> updateBuilder = dao.updateBuilder();
        Where<OrganizationDepart, String> where = updateBuilder.where();
        Dao<OrganizationUser, String> userDao = mUserDao.getDao();
        UpdateBuilder<OrganizationUser, String> userUpdateBuilder = userDao.updateBuilder();
        Where<OrganizationUser, String> userUpdateWhere = userUpdateBuilder.where();
        //按部门隐藏部门及其员工
        if (!deptHideList.isEmpty()) {
            for (int i = 0; i < deptHideList.size(); i++) {
                where.like("code", deptHideList.get(i) + "%");
                userUpdateWhere.like("codeDept", deptHideList.get(i) + "%");
                if (i < deptHideList.size() - 1) {
                    where.or();
                    userUpdateWhere.or();
                }
            }
            updateBuilder.updateColumnValue("visible", false);
            userUpdateBuilder.updateColumnValue("visible", false);
            updateBuilder.update();
            userUpdateBuilder.update();
        }
        //按uid隐藏员工
        if (!userHideList.isEmpty()) {
            userUpdateBuilder = userDao.updateBuilder();
            userUpdateBuilder.where().in("uid", userHideList.toArray());
            userUpdateBuilder.updateColumnValue("visible", false);
            userUpdateBuilder.update();
        }
        //自己总是显示的
        userUpdateBuilder = userDao.updateBuilder();
        userUpdateBuilder.where().eq("uid", mOrgContext.getUid());
        userUpdateBuilder.updateColumnValue("visible", true);
        userUpdateBuilder.update();
    }


    /**
     * Uses org.zip from the package directory, copying it from the app assets when it is missing,
     * and unzips it into the package directory. A failed unzip only shows a toast and logs. The
     * clearing sync still starts afterwards.
     */
    @Override
    public void unzipLocalOrgPackage() {
        final String orgZipName = "org.zip";

        Observable.just(orgZipName)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        path = getPackPath() + File.separator + orgZipName;
                        File file = new File(path);
                        if (file.exists() ||
                                !file.exists() && FileCopeTool.copyAssetsFile(mContext, orgZipName, path))
                            try {
                                ZipUtils.unZipFile(path, getPackPath());
                            } catch (Exception e) {
                                showToast(R.string.tips_initialize_fail);
                                MLog.e(e);
                            }
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        syncOrganization(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Builds the default pipeline: it loads the groups, fetches each group's members in parallel
     * with zip, and wraps the list in a Result with code 200. An empty group list short-circuits
     * to an empty list, because zip over no sources would emit nothing.
     */
    @Override
    public Observable<Result<List<ContactGroup>>> getListContactsGroup() {
        Observable<Result<List<ContactGroup>>> observable = getCustomContacts().subscribeOn(Schedulers.io()).concatMap(new Function<List<ContactGroup>, ObservableSource<List<ContactGroup>>>() {
            @Override
            public ObservableSource<List<ContactGroup>> apply(List<ContactGroup> list) throws Exception {
                List<Observable<ContactGroup>> groupList = new ArrayList<>(list.size());
                for (ContactGroup group : list) {
                    groupList.add(toContactGroupObservable(group));
                }
                if (groupList.isEmpty()) return Observable.just(new ArrayList<ContactGroup>());
                return Observable.zip(groupList, new Function<Object[], List<ContactGroup>>() {
                    @Override
                    public List<ContactGroup> apply(Object[] objects) throws Exception {
                        List<ContactGroup> datas = new ArrayList<ContactGroup>(objects.length);
                        for (Object result : objects) {
                            datas.add((ContactGroup) result);
                        }
                        return datas;
                    }
                });
            }
        }).map(new Function<List<ContactGroup>, Result<List<ContactGroup>>>() {
            @Override
            public Result<List<ContactGroup>> apply(List<ContactGroup> contactGroups) throws Exception {
                Result<List<ContactGroup>> result = Result.empty();
                result.setData(contactGroups);
                result.setCode(200);
                return result;
            }
        });

        Observable<Result<List<ContactGroup>>> result;

        // With version 1, the groups come from one call by uid. Each group is saved with its
        // member maps, maps whose user is not stored locally are dropped, and the rest are saved
        // under the base app key. A failed reply falls back to the default pipeline.
        if (version() == 1) {
            result = mClient.getListContactsGroupByUid().compose(new OrgExpiredRetry(mOrgContext)).onErrorResumeNext(new OnHttpError(mOrgContext))
                    .subscribeOn(Schedulers.io())
                    .concatMap(new Function<Result<List<ContactGroup>>, ObservableSource<Result<List<ContactGroup>>>>() {
                        @Override
                        public ObservableSource<Result<List<ContactGroup>>> apply(final Result<List<ContactGroup>> listResult) throws Exception {
                            if (listResult.isSuccess()) {
                                ConnectionSource connectionSource = mUserDao.getDao().getConnectionSource();
                                TransactionManager.callInTransaction(connectionSource, new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        for (ContactGroup org : listResult.getData()) {
                                            mContactGroupDao.createOrUpdate(org);
                                            Iterator<ContactUserMap> iterator = org.getContactUserMaps().iterator();
                                            while (iterator.hasNext()) {
                                                ContactUserMap item = iterator.next();
                                                OrganizationUser user = mUserDao.searchUserByUid(item.getUid(), item.getAppKey());
                                                if (user != null) {
                                                    item.setAppKey(mOrgContext.getBaseAppKey());
                                                    mContactUserMapDao.createIfNoExist(item);
                                                    item.setUser(user);
                                                } else {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                        return true;
                                    }
                                });
                                return Observable.just(listResult);
                            } else {
                                return observable;
                            }
                        }
                    });
        } else result = observable;
        return result;
    }

    /**
     * Sends the remark as "memo" and the target uid as "fUid" in a key-value body. No retry or
     * error mapping is applied.
     */
    @Override
    public Observable<Result> updateRemarks(String uid, String appKey, String fuid, String remark) {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("uid", uid);
        objectMap.put("appKey", appKey);
        objectMap.put("fUid", fuid);
        objectMap.put("memo", remark);
        return mClient.updateRemarks(objectMap);
    }

    /**
     * Fills the given group in place with one ContactUserMap per loaded member, with the user
     * attached, and emits that same group object.
     */
    private Observable<ContactGroup> toContactGroupObservable(ContactGroup group) {
        return getGroupContactUsers(group.getId()).map(new Function<List<OrganizationUser>, ContactGroup>() {
            @Override
            public ContactGroup apply(List<OrganizationUser> users) throws Exception {
                List<ContactUserMap> cums = new ArrayList<>(users.size());
                for (OrganizationUser user : users) {
                    ContactUserMap item = new ContactUserMap();
                    item.setUid(user.getUid());
                    item.setAppKey(user.getAppkey());
                    item.setGroupId(group.getId());
                    item.setUser(user);
                    cums.add(item);
                }
                group.setContactUserMaps(cums);
                return group;
            }
        });
    }

    /**
     * Prefers the app's external files directory when storage is mounted, and falls back to
     * internal files when it is missing or an exception occurs. The first result is cached in the
     * static field.
     */
    private String getPackPath() {
        if (!TextUtils.isEmpty(path))
            return path;
        File filepath = null;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                filepath = mContext.getExternalFilesDir(null);
                if (filepath == null)
                    filepath = mContext.getFilesDir();
            } else {
                filepath = mContext.getFilesDir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (filepath != null)
                path = filepath.getPath();
            else
                path = mContext.getFilesDir().getPath();
        }
        return path;
    }

    /**
     * Fixed file names for the downloaded department and user packages.
     */
    private String getDeptPackPath() {
        return getPackPath() + "/orgsIncr";
    }

    private String getUserPackPath() {
        return getPackPath() + "/empsIncr";
    }

    /**
     * Removes the unzip folders and two zip paths from earlier installs. The downloaded orgsIncr
     * and empsIncr packages are left for checkFile to validate.
     */
    private void clearDownloadPack() {
        String sdPath = getPackPath();
        String userDir = sdPath + "/MideaUser";
        String userZip = sdPath + "/mideaUser.zip";
        String deptDir = sdPath + "/MideaDept";
        String deptZip = sdPath + "/mideaDept.zip";
        String[] fileList = {userDir, userZip, deptDir, deptZip};
        for (String deletePath : fileList) {
            FileUtil.deleteFile(deletePath);
        }
    }

    /**
     * Uses external cache storage when it is mounted, otherwise internal cache. The folder is
     * created on demand.
     */
    @Override
    @NonNull
    public File getHeadImageCacheFolder() {
        // 有外部存储时使用外部缓存目录，否则使用内部缓存目录
        File filepath = null;
        File headImageFolder = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            filepath = mContext.getExternalCacheDir();
        } else {
            filepath = mContext.getCacheDir();
        }
        headImageFolder = new File(filepath, "OrgHeadImageCacheDisk");
        if (!headImageFolder.exists()) {
            headImageFolder.mkdirs();
        }
        return headImageFolder;
    }

    @Override
    public int version() {
        return OrgSDK.getOrgVersion();
    }

    private boolean onlyNet() {
        return mContext.getResources().getBoolean(R.bool.org_only_net);
    }

    /**
     * Looks for the avatar file named by the id first, then by "_" + id. If neither exists, it
     * returns the plain-id path, which does not exist yet.
     */
    private File getIdFile(String id) {
        File headFile = new File(getHeadImageCacheFolder(), id);
        if (headFile.exists())
            return headFile;
        headFile = new File(getHeadImageCacheFolder(), "_" + id);
        if (headFile.exists())
            return headFile;
        return new File(getHeadImageCacheFolder(), id);
    }

    /**
     * A cached file is loaded with a signature of uid plus last-modified time, so replacing the
     * file invalidates Glide's cached result. Without a file, the user object itself is the model,
     * with memory and disk caching off.
     */
    @NonNull
    RequestBuilder<Drawable> renderProfilePhoto(@NonNull ImageView target, @NonNull OrganizationUser user) {
        File file = getIdFile(user.getUid());
        return file.exists() ? Glide.with(target.getContext())
                .load(file)
                 .apply(new RequestOptions()
                        .signature(new ObjectKey(user.getUid() + file.lastModified()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                : Glide.with(target.getContext())
                .load(user)
                 .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE));
    }

    /**
     * With refresh set, the cached file is deleted first, so the image is always loaded from the
     * user model.
     */
    @NonNull
    RequestBuilder<Drawable> renderMultiProfilePhoto(@NonNull ImageView target, @NonNull MultiOrgUser user, boolean refresh) {
        File file = new File(getHeadImageCacheFolder(), user.toString());
        if (refresh)
            file.delete();

        return file.exists() ? Glide.with(target.getContext())
                .load(file)
                 .apply(new RequestOptions()
                        .signature(new ObjectKey(user.toString() + file.lastModified()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                : Glide.with(target.getContext())
                .load(user)
                 .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE));
    }

    /**
     * Loads the user as an OrganizationUser resource at high priority into a text target, with
     * caching off and an override size of 1.
     */
    void renderProfile(@NonNull OrgUserTextViewTarget target, @NonNull OrganizationUser user) {
        Glide.with(target.getView().getContext()).as(OrganizationUser.class)
                .load(user).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH)
                .override(1)
                .skipMemoryCache(true)).into(target);
    }

    /**
     * Same upward walk as getCurUserDeptList, but each department is linked to its parent as it
     * goes. The loop only stops by condition after a root-flagged department that also has a
     * parent id. Otherwise it keeps climbing until a lookup finds nothing. Exceptions are printed
     * and the partial list is returned.
     */
    @Override
    public List<OrganizationNode> getDeptParents(String departmentnumber) {
        List<OrganizationNode> deptList = new ArrayList<>();
        try {
            String depart = departmentnumber;
            OrganizationDepart organizationDepart;
            OrganizationDepart childDepart = null;
            do {
                organizationDepart = mDepartmentDao.getDao().queryBuilder()
                        .where().eq("departmentNumber", depart).and().eq("visible", true)
                        .queryForFirst();
                if (organizationDepart != null) {
                    deptList.add(0, organizationDepart);
                    //关联子部门与父部门
                    if (childDepart != null)
                        childDepart.setParent(organizationDepart);
                    childDepart = organizationDepart;
                    depart = organizationDepart.getParentId();
                } else {
                    break;
                }
            } while (!"1".equals(organizationDepart.getIsRoot()) || TextUtils.isEmpty(organizationDepart.getParentId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deptList;
    }
}
