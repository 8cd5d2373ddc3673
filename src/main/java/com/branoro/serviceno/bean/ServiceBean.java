/*
 * A singleton that manages subscribed service accounts. It builds one Retrofit client that adds
 * appKey, locale and access token to every request, and mirrors the server's subscription list
 * into an ORMLite table and a static sid-to-title cache. It also adds, removes and refreshes
 * subscriptions, and stores incoming pushes together with their per-language message lists.
 * Results go out on the default EventBus as subscription-change, message-change, save-push and
 * search events. The constructor registers the instance with EventBus, so after the first
 * getInstance call it also reacts to language refreshes, received pushes, disable notices and
 * open-content requests. Opening a message sends it to a native activity by class name, to a
 * widget page by identifier, or to a web page built from its jump URL.
 */
package com.branoro.serviceno.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.drarezo.http.error.McHttpException;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.map.sdk.util.pinyin.PinyinFormat;
import com.branoro.map.sdk.util.pinyin.PinyinHelper;
import com.branoro.serviceno.R;
import com.branoro.serviceno.SNSDK;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.dao.ServiceMessageDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.event.ServiceDisableEvent;
import com.branoro.serviceno.event.ServiceMessageChangeEvent;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.event.ServiceRecModeChangeRequestEvent;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.event.ServiceSavePushEvent;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.event.SubscribeRefreshFailEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.rest.ServiceRestClient;
import com.branoro.serviceno.rest.ServiceSearchResult;


import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Description 服务号的核心管理类，提供对服务号初始化，销毁等功能
 */
public class ServiceBean {
    private static ServiceBean instance;
    /**
     * Maps Locale.toString() of the device locale to the locale code sent with every request. For
     * example, Locale.US gives "en_US", which maps to "en_US", and SIMPLIFIED_CHINESE gives
     * "zh_CN", which maps to "cn_ZH".
     */
    private static HashMap<String, String> languageMap = new HashMap<>();
    /**
     * Static sid-to-title cache. loadService clears and refills it from the server, and
     * getServiceNoName fills it from the local table when it is empty.
     */
    private static HashMap<Integer, String> sidMap = new HashMap<>();
    /**
     * Built on the first getSnRestClient call and reused afterwards. Base URL, timeouts and
     * interceptors are therefore fixed from then on.
     */
    private ServiceRestClient serviceRestClient;
    /**
     * Per-sid flag read by handleJumpUrl to decide whether the opened page shows a watermark. A
     * sid with no entry counts as false. The setter replaces the whole map rather than merging
     * into it.
     */
    private HashMap<Integer, Boolean> waterMarkMap = new HashMap<>();

    public HashMap<Integer, Boolean> getWaterMarkMap() {
        return waterMarkMap;
    }

    public void setWaterMarkMap(HashMap<Integer, Boolean> waterMarkMap) {
        this.waterMarkMap = waterMarkMap;
    }

    static {
        // Keys are Locale.toString() values because that is what the interceptor looks up. Any
        // locale not listed here falls back to "cn_ZH".
        languageMap.put(Locale.SIMPLIFIED_CHINESE.toString(), "cn_ZH");
        languageMap.put(Locale.US.toString(), "en_US");
        languageMap.put(Locale.JAPAN.toString(), "ja_JP");
    }

    /**
     * The first call creates the instance and every later call returns the same object.
     */
    public static ServiceBean getInstance() {
        if (instance == null) {
            instance = new ServiceBean();
        }
        return instance;
    }

    private ServiceBean() {
        // All @Subscribe methods of this class are bound to this single registered instance.
        EventBus.getDefault().register(this);

    }

    /**
     * Only delegates to the database helper. sidMap, the cached rest client and hasLoadService
     * keep their values.
     */
    public static void doLogout() {
        ServiceDatabaseHelper.logout();
    }

    /**
     * These three values are copied from SDK constants when the instance is created. The rest
     * client and the URL builders below read these copies.
     */
    private String base_appkey = SNSDK.APPKEY;
    private String base_mxp = SNSDK.SN_HOST;
    private String service_imgtext_detail_url = SNSDK.SN_IMGTEXT_DETAIL_URL;
    public static final String MODULE_CONFERENCE = "com.branoro.mission.videoConference";//会议直播
    public static final String MODULE_NATIVE_SCHEDULE = "com.branoro.mission.schedule";//日程管理

    /**
     * Client setup: 30-second read and connect timeouts, a Stetho network interceptor,
     * authInterceptor for query parameters, Gson parsing dates as "yyyy-MM-dd HH:mm:ss", and the
     * RxJava2 adapter so endpoints return reactive streams.
     */
    public ServiceRestClient getSnRestClient() {
        if (serviceRestClient == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .addInterceptor(authInterceptor)
                    .build();
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(base_mxp.endsWith(File.separator) ? base_mxp : base_mxp + File.separator)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            serviceRestClient = retrofit.create(ServiceRestClient.class);
        }
        return serviceRestClient;
    }

    /**
     * Access Token拦截器
     */
    private Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // The locale is read from the current resource configuration on every request. A
            // language switch therefore affects the next request without rebuilding the client.
            String locale = CommonApplication.getAppContext().getResources().getConfiguration().locale.toString();
            // An unmapped locale such as fr_FR yields null from the map, so "cn_ZH" is sent
            // instead.
            if (!TextUtils.isEmpty(languageMap.get(locale))) {
                locale = languageMap.get(locale);
            } else {
                locale = "cn_ZH";
            }
            //添加appKey
            String accessToken = CommonApplication.getAppContext().getAccessToken();
            // addQueryParameter appends rather than replaces. A request that already carries one
            // of these names ends up with it twice.
            HttpUrl url =
                    originalRequest.url().newBuilder().addQueryParameter("appKey", base_appkey).addQueryParameter("locale", locale).addQueryParameter("accessToken", accessToken).build();
            Request request = originalRequest.newBuilder().url(url).build();
            return chain.proceed(request);
        }
    };

    /**
     * Fetches the full subscription list with the Retry transformer. On success it replaces the
     * local table and sidMap, then posts REFRESH. On failure it logs and posts
     * SubscribeRefreshFailEvent.
     */
    public void loadService() {
        getSnRestClient().getSubService()
                .subscribeOn(Schedulers.io())
                .compose(new Retry<Result<List<ServiceInfo>>>()).subscribe(new SNRestObserver<Result<List<ServiceInfo>>>() {
            @Override
            public void onSuccess(Result<List<ServiceInfo>> result) throws Exception {
                final Dao<ServiceInfo, Integer> dao = (new ServiceDao(CommonApplication.getAppContext())).getDao();
                // The delete and all inserts run in one database transaction. A failing create
                // rolls the table back to its previous rows instead of leaving it half filled.
                // sidMap is a plain map and is not rolled back.
                TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        dao.deleteBuilder().delete();
                        sidMap.clear();
                        // A response whose data list is null throws here, inside the transaction.
                        List<ServiceInfo> serviceInfos = result.getData();
                        int size = serviceInfos.size();
                        for (int i = 0; i < size; i++) {
                            ServiceInfo serviceInfo = serviceInfos.get(i);
                            sidMap.put(serviceInfo.getSid(), serviceInfo.getTitle());
                            // The letter field is the title converted to toneless pinyin with no
                            // separator, then uppercased. For example, "服务" becomes "FUWU".
                            serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                            dao.create(serviceInfo);
                        }
                        return null;
                    }
                });
                // Posted only after the transaction has committed, so listeners that re-read the
                // table see the new rows.
                EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.REFRESH));
            }

            @Override
            public void onFailed(Throwable e) {
                MLog.e(e);
                EventBus.getDefault().post(new SubscribeRefreshFailEvent());
            }
        });
    }

    /**
     * A language change re-fetches the list, so the request carries the new locale query
     * parameter.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MdEvent.RefreshLanguageEvent event) {
        loadService();
    }

    /**
     * Set once getServiceNoName has triggered a network load after finding the table empty. No
     * shown code resets it, so that fallback runs at most once per instance.
     */
    private boolean hasLoadService = false;//防止多次从本地无法命中ServiceName后不断从网络拉取的问题。

    /**
     * Returns the cached title for sid, or the caller's title. When the cache is empty, it starts
     * an asynchronous database read and returns at once. The first call therefore usually gets the
     * fallback, and callers learn of the filled cache through the REFRESH event.
     */
    public String getServiceNoName(int sid, String title) {
        if (sidMap.size() == 0) {
            Flowable.fromCallable(new Callable<List<ServiceInfo>>() {
                @Override
                public List<ServiceInfo> call() throws Exception {
                    ServiceDao serviceDao = new ServiceDao(CommonApplication.getAppContext());
                    return serviceDao.getDao().queryForAll();
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<List<ServiceInfo>>() {
                @Override
                public void accept(List<ServiceInfo> serviceInfos) throws Exception {
                    // A non-empty table fills the cache and posts REFRESH. An empty table falls
                    // through to the one-time network load.
                    if (serviceInfos != null && serviceInfos.size() > 0) {
                        for (ServiceInfo serviceInfo : serviceInfos) {
                            // Rows that are null or have a sid of 0 or less are skipped.
                            if (serviceInfo != null && serviceInfo.getSid() > 0) {
                                sidMap.put(serviceInfo.getSid(), serviceInfo.getTitle());
                            }
                        }
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.REFRESH));
                    } else {
                        if (!hasLoadService) {
                            loadService();
                            hasLoadService = true;
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    MLog.e(throwable);
                }
            });
        }
        // A missing or empty cached title returns the fallback. For example, sid 5 mapped to ""
        // returns the title argument.
        if (!TextUtils.isEmpty(sidMap.get(sid))) {
            return sidMap.get(sid);
        } else {
            return title;
        }
    }

    /**
     * 添加订阅
     */
    public void addSubscribe(final ServiceInfo info) {
        // A null info sends no request and posts no event.
        if (info == null) {
            return;
        }
        // The sid is sent as its decimal string, e.g. 12 becomes "12".
        getSnRestClient().addSubcription(info.getSid() + "").subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // 设置拼音
                        info.setLetter(PinyinHelper.convertToPinyinString(info.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                        // The new row is stamped with the last logged-in uid.
                        info.setUid(CommonApplication.getAppContext().getLastUid());
                        ServiceDao serviceDao = null;
                        // A failed insert is only logged. The success toast and the ADD event
                        // still follow, even though the local table lacks the row.
                        try {
                            serviceDao = new ServiceDao(CommonApplication.getAppContext());
                            serviceDao.insert(info);
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        String mc_service_add_success = CommonApplication.getAppContext().getResources().getString(R.string.service_add_success);
                        SNToastBean.getInstance(CommonApplication.getAppContext()).showToast(mc_service_add_success);
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.ADD));
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // The failure toast shows the throwable's message text.
                        SNToastBean.getInstance(CommonApplication.getAppContext()).showToast(e.getMessage());
                    }

                });
    }

    /**
     * 获取欢迎语接口
     */
    public void welcome(String accessToken, final ServiceInfo info, final String defaultMsg) {
        // Fetches a welcome text and saves it as a text push for info. A blank or whitespace-only
        // reply is replaced by defaultMsg. If that is also empty, nothing is saved or posted. On
        // failure, defaultMsg is used directly and no toast is shown.
        getSnRestClient().welcome(accessToken).subscribeOn(Schedulers.io())
                .compose(new Retry<Result<String>>())
                .subscribe(new SNRestObserver<Result<String>>() {
                    @Override
                    public void onSuccess(Result<String> result) throws Exception {
                        String welcomeMsg = result.getData();
                        // Example: a reply of "  " trims to empty, so defaultMsg is used instead.
                        if (TextUtils.isEmpty(welcomeMsg) || TextUtils.isEmpty(welcomeMsg.trim())) {
                            welcomeMsg = defaultMsg;
                        }
                        if (!TextUtils.isEmpty(welcomeMsg)) {
                            ServicePushInfo push = new ServicePushInfo();
                            push.setPushType("text");
                            push.setContent(welcomeMsg);
                            // Saved with send=false through the two-argument overload, then
                            // announced with the push and its service.
                            savePush(push, info);
                            EventBus.getDefault().post(new ServiceMessageChangeEvent(push, info));
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        if (!TextUtils.isEmpty(defaultMsg)) {
                            ServicePushInfo push = new ServicePushInfo();
                            push.setPushType("text");
                            push.setContent(defaultMsg);
                            savePush(push, info);
                            EventBus.getDefault().post(new ServiceMessageChangeEvent(push, info));
                        }
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * 删除订阅
     */
    public void delSubscribe(final ServiceInfo info) {
        // A null info sends no request.
        if (info == null) {
            return;
        }
        getSnRestClient().delSubcription(info.getSid() + ""/*sid*/).subscribeOn(Schedulers.io())
                .compose(new Retry<Result>())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        try {
                            //通知会话列表修改状态
                            EventBus.getDefault().post(new ServiceRecModeChangeRequestEvent(info.getSid(), 0));
                            // Deletes every stored push for the sid and posts a message-change
                            // event carrying an empty string.
                            clearMessage(info, "");//清空数据库的消息
                            new ServiceDao(CommonApplication.getAppContext()).deleteForId(info.getSid());
                        } catch (SQLException e) {
                            MLog.e(e);
                        }
                        String mc_service_delete_success = CommonApplication.getAppContext().getResources().getString(R.string.service_delete_success);
                        SNToastBean.getInstance(CommonApplication.getAppContext()).showToast(mc_service_delete_success);
                        ServiceSubscribeChangeEvent event = new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.DELETE);
                        // The DELETE event carries the sid as a string so listeners can drop that
                        // service.
                        event.setServiceId(info.getSid() + "");
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // 不必处理
                    }

                    // Only McHttpException failures are shown as toasts; any other error stays
                    // silent.
                    @Override
                    public boolean showToast(Throwable e) {
                        // 意外情况不显示
                        return e instanceof McHttpException;
                    }

                    @Override
                    public void onFinal() {
                        super.onFinal();
                    }
                });
    }


    /**
     * 清空数据库消息
     *
     * @param info
     * @param msg
     */
    public void clearMessage(ServiceInfo info, String msg) {
        if (info == null) {
            return;
        }
        try {
            new ServicePushDao(CommonApplication.getAppContext()).deleteForSid(info.getSid());
            EventBus.getDefault().post(new ServiceMessageChangeEvent(msg));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    /**
     * Reads one service row from the local table. Any exception is logged and yields null.
     */
    public ServiceInfo fetchSubscribeLocal(Integer sid) {
        ServiceInfo serviceInfo = null;
        try {
            serviceInfo = new ServiceDao(CommonApplication.getAppContext()).queryForSid(sid);
        } catch (Exception e) {
            MLog.e(e);
        }
        return serviceInfo;
    }

    /**
     * Fetches one service from the server and updates its local row with a fresh letter field.
     * ORMLite update only changes an existing row, so a sid not yet stored is not added here. The
     * callback, when given, always receives the server Result. The showToast argument decides
     * whether SNRestObserver shows a failure toast.
     */
    public void fetchSubscribe(final Integer sid, final GetServiceInfoCallBack getServiceInfoCallBack, final boolean showToast) {
        getSnRestClient().getServiceById(sid + "").subscribeOn(Schedulers.io())
                .compose(new Retry<Result<ServiceInfo>>())
                .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                    @Override
                    public void onSuccess(Result<ServiceInfo> result) throws Exception {
                        ServiceInfo serviceInfo = null;
                        if (result.getData() != null) {
                            serviceInfo = result.getData();
                            serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                            try {
                                new ServiceDao(CommonApplication.getAppContext()).getDao().update(serviceInfo);
                            } catch (SQLException e) {
                                // An update error is only printed. The callback still gets the
                                // server data.
                                e.printStackTrace();
                            }
                        }
                        if (getServiceInfoCallBack != null)
                            getServiceInfoCallBack.callBack(serviceInfo, result);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failures reach the callback as a locally built Result with code -100 and
                        // the exception message, plus a null service.
                        Result result = new Result();
                        result.setCode(-100);
                        result.setMsg(e.getMessage());
                        if (getServiceInfoCallBack != null)
                            getServiceInfoCallBack.callBack(null, result);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return showToast;
                    }

                });
    }

    /**
     * Receives the parsed service (null on failure or empty data) and the Result, whether from the
     * server or built locally.
     */
    public interface GetServiceInfoCallBack {
        void callBack(ServiceInfo serviceInfo, Result result);
    }

    /**
     * Same as the three-argument form with send=false.
     */
    public void savePush(ServicePushInfo servicePush, ServiceInfo info) {
        savePush(servicePush, info, false);
    }

    /**
     * Stores a push and its message rows, then posts ServiceSavePushEvent. A push whose pushId is
     * already stored is skipped, so a repeated delivery creates no duplicate rows and no event.
     * Every exception is printed and swallowed, so callers get no failure signal.
     */
    public void savePush(ServicePushInfo servicePush, ServiceInfo info, boolean send) {
        try {
            //保存pushInfo
            servicePush.setSubscribe(info);
            servicePush.setSend(send);
            // The duplicate check runs after setSubscribe and setSend. Even a skipped push has
            // those two fields changed on the caller's object.
            if (new ServicePushDao(CommonApplication.getAppContext()).queryServiceMsgForPushId(servicePush.getPushId()) != null) {
                return;
            }
            new ServicePushDao(CommonApplication.getAppContext()).getDao().create(servicePush);
            //保存msgInfo
            List<ServiceMessageInfo> zhList = servicePush.getMsgList();
            List<ServiceMessageInfo> enList = servicePush.getEnMsgList();
            List<ServiceMessageInfo> jpList = servicePush.getJpMsgList();
            //获取的msgList与存储的msgList不需要相同，所以置空
            servicePush.setMsgList(null);
            servicePush.setJpMsgList(null);
            servicePush.setEnMsgList(null);
            if (zhList != null) {
                for (int i = 0; i < zhList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = zhList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    // Rows from the main message list are tagged language type 1.
                    serviceMessageInfo.setLanguageType(1);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }

            if (enList != null) {
                for (int i = 0; i < enList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = enList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    // Rows from the English list are tagged language type 2.
                    serviceMessageInfo.setLanguageType(2);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }

            if (jpList != null) {
                for (int i = 0; i < jpList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = jpList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    // Rows from the Japanese list are tagged language type 3.
                    serviceMessageInfo.setLanguageType(3);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }


            // Reattached before the event is posted, so subscribers receive the push with its
            // lists.
            servicePush.setMsgList(zhList);
            servicePush.setJpMsgList(jpList);
            servicePush.setEnMsgList(enList);
            // The event carries info's sid, title and icon. A null info throws here, after the
            // rows are written, and the catch means no event is posted.
            EventBus.getDefault().post(new ServiceSavePushEvent(servicePush, info.getSid(), info.getTitle(), info.getIcon()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like savePush, but it builds a service holding only the sid. It performs no pushId duplicate
     * check and posts no event. The send flag is always false.
     */
    public void savePushFromSession(ServicePushInfo servicePush, int sid) {
        ServiceInfo info = new ServiceInfo();
        info.setSid(sid);
        try {
            //保存pushInfo
            servicePush.setSubscribe(info);
            servicePush.setSend(false);
            new ServicePushDao(CommonApplication.getAppContext()).getDao().create(servicePush);
            //保存msgInfo

            List<ServiceMessageInfo> zhList = servicePush.getMsgList();
            List<ServiceMessageInfo> enList = servicePush.getEnMsgList();
            List<ServiceMessageInfo> jpList = servicePush.getJpMsgList();
            //获取的msgList与存储的msgList不需要相同，所以置空
            servicePush.setMsgList(null);
            servicePush.setJpMsgList(null);
            servicePush.setEnMsgList(null);
            if (zhList != null) {
                for (int i = 0; i < zhList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = zhList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    serviceMessageInfo.setLanguageType(1);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }

            if (enList != null) {
                for (int i = 0; i < enList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = enList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    serviceMessageInfo.setLanguageType(2);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }

            if (jpList != null) {
                for (int i = 0; i < jpList.size(); i++) {
                    ServiceMessageInfo serviceMessageInfo = jpList.get(i);
                    serviceMessageInfo.setServicePush(servicePush);
                    serviceMessageInfo.setLanguageType(3);
                    new ServiceMessageDao(CommonApplication.getAppContext()).getDao().create(serviceMessageInfo);
                }
            }

            servicePush.setMsgList(zhList);
            servicePush.setJpMsgList(jpList);
            servicePush.setEnMsgList(enList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches services by name and posts a ServiceSearchResult with the server data, code and
     * message. On failure it posts an empty ServiceSearchResult, so a subscriber waiting for a
     * reply always gets one. No toast is shown.
     */
    public void getServiceForName(String search) {
        getSnRestClient().getServiceForName(search).subscribeOn(Schedulers.io())
                .compose(new Retry<Result<List<ServiceInfo>>>())
                .subscribe(new SNRestObserver<Result<List<ServiceInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfo>> result) throws Exception {
                        ServiceSearchResult ssr = new ServiceSearchResult();
                        ssr.setData(result.getData());
                        ssr.setCode(result.getCode());
                        ssr.setMsg(result.getMsg());
                        EventBus.getDefault().post(ssr);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ServiceSearchResult ssr = new ServiceSearchResult();
                        EventBus.getDefault().post(ssr);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return false;
                    }
                });
    }

    /**
     * Runs on a background thread. When a push arrives for a sid missing from the local table, the
     * service is fetched from the server and inserted, so later lookups find it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventRecPush(ServiceRecPushEvent event) {
        int sid = event.sid;
        try {
            // Takes the first row whose sid column equals the pushed sid.
            ServiceInfo info = new ServiceDao(CommonApplication.getAppContext()).getDao().queryBuilder().where().eq("sid", sid).queryForFirst();
            if (info == null) {
                getSnRestClient().getServiceById(sid + "").subscribeOn(Schedulers.io())
                        .compose(new Retry<Result<ServiceInfo>>())
                        .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                            @Override
                            public void onSuccess(Result<ServiceInfo> result) throws Exception {
                                ServiceInfo serviceInfo = result.getData();
                                if (serviceInfo != null) {
                                    serviceInfo.setLetter(PinyinHelper.convertToPinyinString(serviceInfo.getTitle(), "", PinyinFormat.WITHOUT_TONE).toUpperCase());
                                }
                                try {
                                    // A database error is only printed.
                                    new ServiceDao(CommonApplication.getAppContext()).getDao().create(serviceInfo);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(Throwable e) {
                            }

                        });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ServiceDisableEvent移除订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventRemoveService(ServiceDisableEvent event) {
        int sid = event.getServiceInfo().getSid();
        try {
            ServiceInfo info = new ServiceDao(CommonApplication.getAppContext()).queryForSid(sid);
            info.setIsBlock(event.getServiceInfo().getIsBlock());
            info.setIsDeleted(event.getServiceInfo().getIsDeleted());
            new ServiceDao(CommonApplication.getAppContext()).getDao().update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread and decides how a tapped message is opened. A null message does
     * nothing. When serviceInfo is null, the sid comes from the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceOpenContentEvent event) {
        ServiceMessageInfo serviceMessageInfo = event.getInfo();
        ServiceInfo serviceInfo = event.getServiceInfo();
        int sid;
        if (serviceInfo == null) {
            sid = serviceMessageInfo.getSid();
        } else {
            sid = serviceInfo.getSid();
        }

        if (serviceMessageInfo != null) {
            // Open types 1 and 4 and above are not handled here. Types 0, 2 and 3 continue.
            if (serviceMessageInfo.getOpenType() == 1 || serviceMessageInfo.getOpenType() >= 4) {
                return;
            }
            if (serviceMessageInfo.getJumpUrl() != null && serviceMessageInfo.getJumpUrl().contains("openType=1")) {
                //海猫中openType如果是1，则表示打开外部浏览器，通过这个判断防止后台是否没有填写跳转链接，但是填写了openType=1
                return;
            }
            // A widget message never reaches the jump-URL path. Conference and schedule
            // identifiers open native screens, and every other identifier first stores non-empty
            // extras, then goes through gotoMailDetailed.
            if (!TextUtils.isEmpty(serviceMessageInfo.getMc_widget_identifier())) {//判断是否自定义模块
                if (TextUtils.equals(serviceMessageInfo.getMc_widget_identifier(), MODULE_CONFERENCE)) {
                    //如果是视频会议模块则直接打开会议
                    Intent activityIntent = new Intent();
                    ComponentName componentName = new ComponentName(CommonApplication.getAppContext(), "com.branoro.videoconference.activity.VideoConferenceActivity");
                    activityIntent.setComponent(componentName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonApplication.getAppContext().startActivity(activityIntent);
                    return;
                } else if (TextUtils.equals(serviceMessageInfo.getMc_widget_identifier(), MODULE_NATIVE_SCHEDULE)) {
                    //如果是日程管理模块则直接打开日程详情
                    gotoNativeScheduleInfo(serviceMessageInfo);
                    return;
                }

                if (!TextUtils.isEmpty(serviceMessageInfo.getExtras())) {
                    PluginBean.getInstance(CommonApplication.getAppContext()).setExtrasStr(serviceMessageInfo.getExtras());//记录自定义模块中extras 保存其中数据
                }
                //判断是否为邮件模块
                gotoMailDetailed(serviceMessageInfo);
                return;
            }

            switch (serviceMessageInfo.getMsgType()) {
                // For message type 1, the jump URL is rebuilt from the detail-URL template and
                // written back into the message, replacing any URL it had. Parameters are token,
                // id, base_appkey, sid and pushId, none of them encoded. Other types keep their
                // own URL.
                case 1://图文
                    String jumpUrl = service_imgtext_detail_url;
                    URLParser urlParser;
                    try {
                        urlParser = new URLParser(jumpUrl);
                        urlParser.updateParamsWithOutEncode("token", CommonApplication.getAppContext().getAccessToken());
                        urlParser.updateParamsWithOutEncode("id", serviceMessageInfo.getMsgId() + "");
                        urlParser.updateParamsWithOutEncode("base_appkey", base_appkey);
                        if (serviceInfo != null) {
                            urlParser.updateParamsWithOutEncode("sid", serviceInfo.getSid() + "");
                        } else {
                            urlParser.updateParamsWithOutEncode("sid", serviceMessageInfo.getSid() + "");
                        }
                        // Uses the attached push's id when it is non-zero, otherwise the message's
                        // own pushId.
                        if (serviceMessageInfo.getServicePush() != null && serviceMessageInfo.getServicePush().getPushId() != 0)
                            urlParser.updateParamsWithOutEncode("pushId", serviceMessageInfo.getServicePush().getPushId() + "");
                        else
                            urlParser.updateParamsWithOutEncode("pushId", serviceMessageInfo.getPushId() + "");
                        jumpUrl = urlParser.toStringWithOutEncode();
                        MLog.i("图文URL:" + jumpUrl);
                        serviceMessageInfo.setJumpUrl(jumpUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            // Nothing is opened when no jump URL exists after the rebuild step.
            if (TextUtils.isEmpty(serviceMessageInfo.getJumpUrl())) {
                return;
            }
            // serviceInfo may be null here, in which case no service title is passed.
            handleJumpUrl(serviceInfo, serviceInfo != null ? serviceInfo.getTitle() : null, serviceMessageInfo.getJumpUrl(), serviceMessageInfo.getShareRange(), serviceMessageInfo.getSummary(), serviceMessageInfo.getImgurlS(), serviceMessageInfo.getTitle(), sid);
        }

    }

    /**
     * Parses the extras JSON and opens a schedule screen by class name. calendarType 0 opens the
     * schedule edit screen and 1 the meeting edit screen, both with userId and calendarId. Type 2
     * opens the schedule list with the user id passed as "uid".
     */
    private void gotoNativeScheduleInfo(ServiceMessageInfo infoMessageInfo) {
        String extras = infoMessageInfo.getExtras();
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(extras, JsonObject.class);
        int calendarType = jsonObject.get("calendarType").getAsInt();
        String userId = jsonObject.get("userId").getAsString();
        String activityName = null;
        Intent intent = new Intent();
        if (calendarType == 0) {
            int calendarId = jsonObject.get("calendarId").getAsInt();
            activityName = "com.branoro.schedule.activity.ScheduleEditInfoActivity";
            intent.putExtra("userId", userId);
            intent.putExtra("calendarId", calendarId);
        } else if (calendarType == 1) {
            int calendarId = jsonObject.get("calendarId").getAsInt();
            activityName = "com.branoro.schedule.activity.MeetingEditInfoActivity";
            intent.putExtra("userId", userId);
            intent.putExtra("calendarId", calendarId);
        } else if (calendarType == 2) {//2，表示当前日程为周期性日程
            activityName = "com.branoro.schedule.activity.ScheduleActivity";
            intent.putExtra("uid", userId);
        }
        ComponentName componentName = new ComponentName(CommonApplication.getAppContext(), activityName);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        intent.setComponent(componentName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonApplication.getAppContext().startActivity(intent);
    }

    /**
     * Opens a URL in the in-app browser. An empty URL shows a toast. A URL containing the widget
     * marker opens that widget by identifier. Any other URL gets a username parameter and opens as
     * a shareable web page. The watermark is taken from waterMarkMap for sid.
     */
    public void handleJumpUrl(ServiceInfo serviceInfo, String title, String jumpUrl,
                              int shareRange, String description, String imageUrl, String msgTitle, int sid) {
        if (TextUtils.isEmpty(jumpUrl)) {
            SNToastBean.getInstance(CommonApplication.getAppContext()).showToast(R.string.mc_url_cant_be_null);
            return;
        }
        // A sid with no map entry gives null, which is treated as false.
        Boolean waterMark = getInstance().getWaterMarkMap().get(sid);
        if (waterMark == null) {
            waterMark = false;
        }
        //默认打开公号
        if (!TextUtils.isEmpty(jumpUrl) && jumpUrl.contains(pre)) {
            // The identifier is everything after the marker. For example,
            // "p?mc_widget_identifier=abc&x=1" yields "abc&x=1", because later parameters are not
            // cut off.
            String identifier = jumpUrl.substring(jumpUrl.indexOf(pre) + pre.length());
            WebHelper.Builder builder = WebHelper.intent(CommonApplication.getAppContext());
            builder.from(From.MAIN);
            // substring never returns null, so the identifier is always set.
            if (identifier != null) {
                builder.identifier(identifier);
            }
            builder.userAgent(UserAgentType.ServiceNo);
            builder.showWaterMark(waterMark);
            builder.start();

            return;

        } else {
            URLParser urlParser;
            try {
                urlParser = new URLParser(jumpUrl);

                // The username parameter is set to the last logged-in uid.
                urlParser.updateParams("username", CommonApplication.getAppContext().getLastUid());
                jumpUrl = urlParser.toStringWithOutEncode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String openurl = jumpUrl;
            WebHelper.intent(CommonApplication.getAppContext())
                    .url(openurl).shareFlag(true)
                    .title(title)
                    .from(From.WEB)
                    .imageUrl(imageUrl)
                    .sid(serviceInfo != null ? serviceInfo.getSid() : sid)
                    .content(description)
                    .defTitle(msgTitle)
                    .shareRange(shareRange)
                    .userAgent(UserAgentType.ServiceNo)
                    .showWaterMark(waterMark)
                    .start();
            return;
        }

    }

    /**
     * Local lookup by sid. Any exception is printed and yields null.
     */
    public ServiceInfo getServiceNo(Integer sid) {
        try {
            return new ServiceDao(CommonApplication.getAppContext()).queryForSid(sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the id column is selected, so the other fields of the returned objects stay at their
     * defaults. Any exception yields null.
     */
    public List<ServiceInfo> getAllServiceNoIds() {
        try {
            return new ServiceDao(CommonApplication.getAppContext()).getDao().queryBuilder().selectColumns("id").query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes all rows from three tables in the current uid's database using raw SQL. The
     * statements run in order, so an exception on one leaves the later tables untouched. The
     * exception is only printed.
     */
    public void clearData() {
        try {
            SQLiteDatabase database = ServiceDatabaseHelper.getHelper(CommonApplication.getAppContext(), CommonApplication.getApp().getLastUid()).getWritableDatabase();
            database.execSQL("DELETE FROM ServiceMessageTable;");
            database.execSQL("DELETE FROM ServicePushInfo;");
            database.execSQL("DELETE FROM ServiceMenuTable;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker searched for in jump URLs by handleJumpUrl. The text after it is used as the widget
     * identifier.
     */
    private static final String pre = "mc_widget_identifier=";
    /**
     * 若是外部自定义业务，跳转已开发完成页面用此方法，若仅是WAP页面加载由于body内容较大不使用此方法，详看handleJumpUrl方法
     *
     * @param infoMessageInfo
     */
    private void gotoMailDetailed(ServiceMessageInfo infoMessageInfo) {
        // The native mail screen is opened only when the application package name contains that
        // substring and the identifier names the mail module. Every other case opens the widget
        // page by identifier.
        if (CommonApplication.getApp().getPackageName().contains("anta")
                && TextUtils.equals(infoMessageInfo.getMc_widget_identifier(), "com.branoro.mission.mail")) {
            String extras = infoMessageInfo.getExtras();
            Gson gson = new Gson();
            JsonObject jsonObject = gson.fromJson(extras, JsonObject.class);
            // A missing "mailid" key, empty extras, or a failed start lands in the catch, which
            // opens the widget page instead.
            try {
                String mailid = jsonObject.get("mailid").getAsString();
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(CommonApplication.getAppContext(), "com.drarezo.mail.activity.AccountValidateActivity");
                intent.putExtra("uid", mailid);
                intent.setComponent(componentName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonApplication.getAppContext().startActivity(intent);
            } catch (Exception e) {
                // 未开通邮箱
                WebHelper.intent(CommonApplication.getAppContext())//默认打开公号
                        .from(From.MAIN)
                        .identifier(infoMessageInfo.getMc_widget_identifier())
                        .userAgent(UserAgentType.ServiceNo)
                        .start();
            }
        } else {
            // Opens the widget page identified by the message's widget identifier.
            WebHelper.intent(CommonApplication.getAppContext())//默认打开公号
                    .from(From.MAIN)
                    .identifier(infoMessageInfo.getMc_widget_identifier())
                    .userAgent(UserAgentType.ServiceNo)
                    .start();
        }
    }
}
