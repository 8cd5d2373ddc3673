/*
 * Shows the signed-in user's profile header (avatar, name, signature, sex icon) above a list of
 * option items, and opens the image viewer, business card or QR-code screen when the header is
 * clicked. refreshView fills the header quickly from the current MapSDK user and a per-user
 * SharedPreferences file. renderUserHead then loads fresher data on an IO thread and writes it
 * back to those caches: for MAM logins it fetches the avatar over REST into ConfigBean, and
 * otherwise it reads the local org user record and then fetches the personal extension info over
 * HTTP. setUserVisibleHint triggers the first fill, and refreshAccess rebuilds the option list.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.aop.IShowTipsAop;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.activity.MyQrCodeActivity;
import com.branoro.activity.PicViewerActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.MeFragmentAdapter;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.WalletEvent;
import com.branoro.fragment.mefragment.MeFragmentDefaultOptions;
import com.branoro.fragment.mefragment.MeFragmentItem;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.result.OrgObserver;
import com.branoro.type.LoginType;
import com.branoro.utils.OrgUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Implements OnClickListener so the three header views registered in onCreateView all dispatch to
 * onClick; IShowTipsAop only requires showTips, which is empty here.
 */
@NBSInstrumented
public class MeFragment2 extends McBaseAccessFragment implements View.OnClickListener, IShowTipsAop {
    public NBSTraceUnit _nbs_trace;
    /**
     * File name pattern for the per-user preferences; %s is filled with MapSDK.getUid(), so uid
     * "u1" gives the file "u1_personal_pref".
     */
    private final String PREF_NAME_FORMAT = "%s_personal_pref";
    /**
     * Keys inside that file: signature and photo are written after a successful extension-info
     * fetch and read back by refreshView.
     */
    private final String PREF_SIGNATURE = "signature";
    private final String PREF_HEAD_PHOTO = "photo";
    private final String PREF_CN_NAME = "cn_name";
    @BindView(R.id.nav_head_img)
    public ImageView navHeadImg;
    @BindView(R.id.nav_name)
    public TextView navName;
    @BindView(R.id.nav_signature)
    public TextView navSignature;
    @BindView(R.id.nav_sex)
    public ImageView navSex;
    @BindView(R.id.nav_qr_code)
    public View qrCode;
    public boolean isRefresh = false;
    @BindView(R.id.me_fragment_list)
    RecyclerView meFragmentList;
    /**
     * Created in onViewCreated with no data; it stays empty until initView is called.
     */
    private MeFragmentAdapter adapter;
    /**
     * Read from MapSDK in onViewCreated and used by the org DAO lookup, the extension-info request
     * and the big-image intent.
     */
    private String uid;
    private List<MeFragmentItem> optionItems;
    /**
     * Starts true and is cleared on the first visible hint, so renderUserHead(false) and its
     * network requests run at most once per fragment instance.
     */
    private boolean queryExtraInfo = true;

    /**
     * Returns MeFragmentDefaultOptions.get() on every call; refreshAccess stores the result in
     * optionItems and hands it to the adapter.
     */
    public List<MeFragmentItem> getOptionItems() {
        return MeFragmentDefaultOptions.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing calls bracket each lifecycle callback by class name and do not affect fragment
        // state.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.branoro.fragment.MeFragment2", container);
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must come after inflation because MeFragment2_ViewBinding looks up the @BindView
        // ids in this view.
        ButterKnife.bind(this, view);
        // These listeners are set by hand rather than through ButterKnife, and all three ids are
        // handled in onClick.
        view.findViewById(R.id.nav_head_img).setOnClickListener(this);
        view.findViewById(R.id.view_personal_info).setOnClickListener(this);
        view.findViewById(R.id.nav_qr_code).setOnClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.branoro.fragment.MeFragment2");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uid = MapSDK.getUid();
        // The adapter is only created here, so initView and refreshAccess depend on this method
        // having run first.
        adapter = new MeFragmentAdapter(null, this);
        meFragmentList.setLayoutManager(new LinearLayoutManager(getContext()));
        meFragmentList.setAdapter(adapter);
    }

    /**
     * Replaces all adapter rows with the given list; an adapter that is still null here would
     * throw.
     */
    public void initView(List<MeFragmentItem> items) {
        adapter.setNewData(items);
    }

    @Override
    public void refreshAccess() {
        optionItems = getOptionItems();
        initView(optionItems);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // navName is null until onCreateView binds the views, and a hint that arrives earlier is
        // ignored.
        if (isVisibleToUser && navName != null) {//Fragment可见
            // Fills from cache only while the name is still blank, so later visibility changes do
            // not redo this work.
            if (TextUtils.isEmpty(navName.getText().toString())) {
                refreshView();
            }
            // The flag is cleared before the call; later cache-only refreshes come from
            // RefreshExtInfoEvent instead.
            if (queryExtraInfo) { //优化：只加载一次
                queryExtraInfo = false;
                renderUserHead(false);
            }
        }
    }

    private void loadHead(ImageView v, String url) {
        GlideUtil.loadHeadFromUrl(v, url);
    }

    @SuppressLint("CheckResult")
    private void renderUserHead(boolean onlyUseCache) {

        if (LoginBean.loginType == LoginType.MAM) {
            if (onlyUseCache) {
                MapUserInfo currentUser = MapSDK.getCurrentUser();
                // The key is "sys_avatar" followed by the uid, matching the key written after a
                // fetch; uid "u1" gives "sys_avataru1". A missing current user falls back to
                // MapSDK.getUid(), and a missing entry yields "".
                String photoUrl = ConfigBean.getInstance().get("sys_avatar" + (currentUser != null ? currentUser.getUid() : MapSDK.getUid()), "");
                loadHead(navHeadImg, photoUrl);
            }else {
                // just("") is only a trigger, so the avatar request is built and subscribed on the
                // IO scheduler.
                Observable.just("").subscribeOn(Schedulers.io())
                        .concatMap(new Function<String, Observable<Result<AvatarInfo>>>() {
                            @Override
                            public Observable<Result<AvatarInfo>> apply(String s) throws Exception {
                                return MapSDK.provideMapRestClient(getActivity()).getUserAvatar();
                            }
                        })
                        .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                hideLoading();
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<Result<AvatarInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(Result<AvatarInfo> avatarInfoInfoResult) throws Exception {
                        // The URL is cached only for a successful result with data and a non-empty
                        // URL. The method then calls itself with true, so the image is loaded from
                        // the stored value.
                        if (avatarInfoInfoResult.isSuccess() && avatarInfoInfoResult.getData() != null && !TextUtils.isEmpty(avatarInfoInfoResult.getData().getUrl())) {
                            ConfigBean.getInstance().config("sys_avatar" + avatarInfoInfoResult.getData().getUid(), avatarInfoInfoResult.getData().getUrl());
                            renderUserHead(true);
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {
                    }
                });
            }
        }else {
            Observable.fromCallable(new Callable<OrganizationUser>() {
                @Override
                public OrganizationUser call() throws Exception {
                    // Looks up the current uid under the base app key on the IO thread. RxJava 2
                    // fromCallable cannot emit null, so a missing record becomes an empty
                    // OrganizationUser and the chain continues to the extension fetch.
                    OrganizationUser user = OrgDaoFactory.getUserDao(getContext()).searchUserByUid(uid, ConnectApplication.getInstance().getBaseAppKey());
                    if (user != null) {
                        return user;
                    } else {
                        return new OrganizationUser();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<OrganizationUser>() {
                        @Override
                        public void accept(OrganizationUser user) throws Exception {
                            if (!TextUtils.isEmpty(user.getName())) {
                                // The name is shown and cached only when the boolean resource
                                // access_show_en_name is true; only the Chinese name is saved to
                                // preferences.
                                if (getResources().getBoolean(R.bool.access_show_en_name)) {
                                    String showName = OrgUtils.getShowName(getContext(), user.getCn(), user.getEn());
                                    navName.setText(showName);
                                    getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE)
                                            .edit()
                                            .putString(PREF_CN_NAME, user.getCn())
                                            .apply();
                                }
                            }
                            if (!TextUtils.isEmpty(user.getPhoto())) {
                                loadHead(navHeadImg, user.getPhoto());
                            }

                            if (!TextUtils.isEmpty(user.getSignature())) {
                                navSignature.setText(user.getSignature());

                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function<OrganizationUser, Result<EmpExtInfo>>() {
                        @Override
                        public Result<EmpExtInfo> apply(OrganizationUser user) throws Exception {
                            // The cache-only path returns Result.empty() without making a request.
                            if (onlyUseCache) {
                                return Result.empty();
                            }

                            Response<Result<EmpExtInfo>> response = Organization.getInstance(mContext).getRestClient()
                                    .getPersonalExtInfo(ConnectApplication.getInstance().getBaseAppKey(), uid)
                                    .execute();
                            // A non-2xx status becomes an HttpException, which goes to the
                            // observer's error path instead of onSuccess.
                            if (!response.isSuccessful()) {
                                throw new HttpException(response);
                            }

                            return response.body();
                        }
                    }).compose(this.<Result<EmpExtInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OrgObserver<Result<EmpExtInfo>>(getContext()) {
                        @Override
                        public void onSuccess(Result<EmpExtInfo> empInfoResult) throws Exception {
                            // The signature view changes only for a non-empty sign. The head photo
                            // is always passed to loadHead, and both values are saved even when
                            // empty; refreshView later skips empty saved values.
                            if (empInfoResult.getData() != null) {
                                if (!TextUtils.isEmpty(empInfoResult.getData().getSign())) {
                                    navSignature.setText(empInfoResult.getData().getSign());
                                }
                                loadHead(navHeadImg, empInfoResult.getData().getHeadPhoto());
                                getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE)
                                        .edit()
                                        .putString(PREF_SIGNATURE, empInfoResult.getData().getSign())
                                        .putString(PREF_HEAD_PHOTO, empInfoResult.getData().getHeadPhoto())
                                        .apply();
                            }
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                        }
                    });

        }
    }

    /**
     * 使用缓存填充顶部
     */
    @SuppressLint("CheckResult")
    public void refreshView() {
        // There is no subscribeOn, so the callable and the consumer run synchronously on the
        // caller's thread. A missing current user becomes a new MapUserInfo that carries only the
        // uid.
        Observable.fromCallable(new Callable<MapUserInfo>() {
            @Override
            public MapUserInfo call() throws Exception {
                MapUserInfo currentUser = MapSDK.getCurrentUser();
                if (currentUser == null) {
                    currentUser = new MapUserInfo();
                    currentUser.setUid(MapSDK.getUid());
                }
                return currentUser;
            }
        }).subscribe(new Consumer<MapUserInfo>() {
            @Override
            public void accept(MapUserInfo user) throws Exception {
                // Reads the same per-user file that renderUserHead writes, so the saved photo and
                // signature appear before any network result arrives.
                SharedPreferences pref = getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE);
                String photoFromSP = pref.getString(PREF_HEAD_PHOTO, null);
                if (!TextUtils.isEmpty(photoFromSP)) {
                    loadHead(navHeadImg, photoFromSP);
                }

                String signature = pref.getString(PREF_SIGNATURE, null);
                if (!TextUtils.isEmpty(signature)) {
                    navSignature.setText(pref.getString(PREF_SIGNATURE, null));
                }
                // The name always comes from the MapSDK user and is set even when it is empty.
                navName.setText(user.getName());
                String sex = user.getSex();
                // The sex value is compared against two fixed literals. Any other value, including
                // null, hides the icon, and neither matching branch makes it visible again.
                if (TextUtils.equals("\u7537", sex)) {
                    navSex.setImageResource(R.drawable.mc_vcard_sex_male);
                } else if (TextUtils.equals("\u5973", sex)) {
                    navSex.setImageResource(R.drawable.mc_vcard_sex_female);
                } else {
                    navSex.setVisibility(View.GONE);
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged; the header keeps whatever it already showed.
                MLog.e(throwable);
            }
        });
    }

    private void isShowBigImg(Activity mActivity, String mUid) {
        // The DifferentBean flag chooses between the full-size avatar viewer and the business
        // card.
        if (DifferentBean.getInstance().showBigImage()) {
            showBigImg();
        } else {
            clickHeadImg();
        }
    }

    private void showBigImg() {
        Intent intent = new Intent(getActivity(), PicViewerActivity.class);
        // The viewer gets the uid field read in onViewCreated, while the card and QR screens use
        // ConnectApplication's last uid.
        intent.putExtra("nav_uid", uid);
        intent.putExtra("show_vcard_nav", true);
        intent.putExtra("noActionBar", true);
        startActivity(intent);
    }

    /**
     * 点击头像跳转名片
     */
    private void clickHeadImg() {
        Intent intent = new Intent(getActivity(), VCardActivity.class);
        intent.putExtra("uid", ConnectApplication.getInstance().getLastUid());
        // The card also gets the IM client's app key.
        intent.putExtra("appkey", MIMClient.getAppKey());
        startActivity(intent);
    }

    /**
     * 二维码
     */
    private void clickQrCode() {
        // This local variable hides the uid field.
        String uid = ConnectApplication.getInstance().getLastUid();
        Intent intent = new Intent(mContext, MyQrCodeActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * The extension info is re-rendered from caches only, with no network request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshExtInfoEvent event) {
        renderUserHead(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        // The loading indicator is hidden before branching. A non-empty error is shown as a toast;
        // otherwise the wallet web page opens with the event's wallet info.
        hideLoading();
        if (!TextUtils.isEmpty(event.error)) {
            ToastBean.getInstance().showToast(event.error);
        } else {
            WebHelper.intent(mActivity).h5WalletInfo(event.h5WalletInfo).from(From.WEB_WALLET).start();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view id. Any other id does nothing, but the exit call still runs.
        switch (v.getId()) {
            case R.id.nav_head_img:
                isShowBigImg(getActivity(), uid);
                break;
            case R.id.nav_qr_code:
                clickQrCode();
                break;
            case R.id.view_personal_info:
                clickHeadImg();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.branoro.fragment.MeFragment2");
        super.onResume();
        // Runs on every resume; see refreshUI.
        refreshUI();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.branoro.fragment.MeFragment2");
    }

    /**
     * The layout must contain every id that MeFragment2_ViewBinding requires, or binding throws.
     */
    private int getLayoutId() {
        return R.layout.fragment_mc_me_2;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {

        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.branoro.fragment.MeFragment2");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.branoro.fragment.MeFragment2");
    }

    @Pointcut
    public void refreshUI() {
    }

    /**
     * Required by IShowTipsAop; here it does nothing for either value.
     */
    @Override
    public void showTips(boolean show) {

    }
}
