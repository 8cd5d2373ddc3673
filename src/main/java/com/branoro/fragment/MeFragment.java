/*
 * Shows the signed-in user's profile tab: name, gender icon, signature and head photo, plus
 * entries that open mail, the contact card, settings, QR code, favorites, feedback and the wallet.
 * refreshView fills the header from the map SDK's current user and per-user shared preferences.
 * renderUserHead either loads the avatar over REST for MAM logins, or reads the local organization
 * user and then fetches extended info, writing the results back to those same preferences. The
 * first load starts in setUserVisibleHint, or waits for onViewCreated through pendingVisibleLoad
 * when the tab turns visible before ButterKnife binds the views. Access flags decide which entries
 * show, and EventBus handlers update the signature, avatar and wallet result on the main thread.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.aop.IShowTipsAop;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.ConnectApplication;
import com.branoro.activity.FeedbackActivity;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.activity.MyQrCodeActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.LoginBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.bean.WalletNewBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.events.RefreshExtInfoEvent;
import com.branoro.events.RefreshHeadInfoEvent;
import com.branoro.events.WalletEvent;
import com.branoro.glide.GlideUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.model.EmpExtInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.result.OrgObserver;
import com.branoro.type.LoginType;
import com.branoro.utils.MailUtil;
import com.branoro.utils.OrgUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

@NBSInstrumented
public class MeFragment extends McBaseAccessFragment implements View.OnClickListener, IShowTipsAop {
    public NBSTraceUnit _nbs_trace;

    /**
     * The preferences file name is formatted with the current uid, so each user gets a separate
     * file; for example, uid "u1" gives "u1_personal_pref". refreshView reads the keys below and
     * renderUserHead writes them.
     */
    private final String PREF_NAME_FORMAT = "%s_personal_pref";
    private final String PREF_SIGNATURE = "signature";
    private final String PREF_HEAD_PHOTO = "photo";
    private final String PREF_CN_NAME = "cn_name";

    /**
     * Read once in onCreate and passed, together with uid, to the local user lookup and to the
     * extended-info request.
     */
    private String baseAppkey;
    /**
     * Assigned in onViewCreated from MapSDK.getUid(), before the deferred first load in that
     * method uses it.
     */
    private String uid;

    @BindView(R.id.fav_layout)
    public View favLayout;
    @BindView(R.id.nav_my_email)
    public View navMyEmail;
    @BindView(R.id.mc_email_count)
    TextView mcEmailCount;
    @BindView(R.id.nav_head_img)
    ImageView navHeadImg;
    @BindView(R.id.nav_name)
    TextView navName;
    @BindView(R.id.nav_sex)
    public ImageView navSex;
    @BindView(R.id.nav_signature)
    TextView navSignature;
    @BindView(R.id.nav_qr_code)
    public View qrCode;
    @BindView(R.id.nav_feedback)
    public View navFeedBack;

    @BindView(R.id.wallet_layout)
    public View walletLayout;

    @BindView(R.id.me_netdisk_layout)
    public View netDiskContainer;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * One-shot flag: renderUserHead(false), the only call that reaches the network, runs at most
     * once per fragment instance, on whichever path first sees the tab visible with views bound.
     * Later refreshes come from events and use onlyUseCache true.
     */
    private boolean queryExtraInfo = true;

    /**
     * Set when the tab is shown before the views are bound, so onViewCreated does the first load.
     */
    private boolean pendingVisibleLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        baseAppkey = ConnectApplication.getInstance().getBaseAppKey();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.branoro.fragment.MeFragment",container);
        View view = inflater.inflate(R.layout.fragment_mc_me, container, false);
        // Must run before any bound field is read. setUserVisibleHint uses navName becoming
        // non-null as its sign that the views exist.
        ButterKnife.bind(this, view);
        // Every listener goes to this fragment's onClick switch. The head image and the
        // personal-info row both lead to the same card screen.
        view.findViewById(R.id.fav_layout).setOnClickListener(this);
        view.findViewById(R.id.nav_my_email).setOnClickListener(this);
        view.findViewById(R.id.nav_head_img).setOnClickListener(this);
        view.findViewById(R.id.view_personal_info).setOnClickListener(this);
        view.findViewById(R.id.nav_setting).setOnClickListener(this);
        view.findViewById(R.id.nav_qr_code).setOnClickListener(this);
        view.findViewById(R.id.nav_feedback).setOnClickListener(this);

        view.findViewById(R.id.wallet_layout).setOnClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.branoro.fragment.MeFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hint shows only while the signature text is empty. refreshView later sets the stored
        // signature, or this same string as a fallback.
        navSignature.setHint(R.string.edit_signature);
        uid = MapSDK.getUid();
        // The unread-count view starts hidden, and onResume asks MailUtil to update it.
        mcEmailCount.setVisibility(View.GONE);
        // Runs the load that setUserVisibleHint skipped because the views were not bound yet. The
        // flag is cleared first so this load does not repeat when the view is recreated.
        if (pendingVisibleLoad) {
            pendingVisibleLoad = false;
            // An empty name means refreshView has not filled the header yet. Returning to an
            // already filled view therefore skips the reload.
            if (TextUtils.isEmpty(navName.getText().toString())) {
                refreshView();
            }
            if (queryExtraInfo) {
                queryExtraInfo = false;
                renderUserHead(false);
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.branoro.fragment.MeFragment");
        super.onResume();
        // isAdded guards the cast of getActivity(), which assumes the host is an
        // RxAppCompatActivity.
        if (isAdded()) {
            MailUtil.showMailUnreadCount((RxAppCompatActivity) getActivity(), mcEmailCount);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.branoro.fragment.MeFragment");
    }

    @Override
    public void refreshAccess() {
        // Each entry is shown or removed according to singleton flags, and GONE also frees its
        // space in the layout. This reads bound fields, so it is only valid after onCreateView.
        if (UserAppAccessBean.getInstance().hasWalletAccess()) {
            walletLayout.setVisibility(View.VISIBLE);
        } else {
            walletLayout.setVisibility(View.GONE);
        }

        if (UserAppAccessBean.getInstance().hasEmailAccess()) {
            navMyEmail.setVisibility(View.VISIBLE);
        } else {
            navMyEmail.setVisibility(View.GONE);
        }

        if (DifferentBean.getInstance().showFeedback()) {
            navFeedBack.setVisibility(View.VISIBLE);
        } else {
            navFeedBack.setVisibility(View.GONE);
        }
    }

    /**
     * This can be called before onCreateView. The navName use below is then deferred to
     * onViewCreated until the view is bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Recomputed on every call. It is true only when the tab becomes visible before binding,
        // and hiding the tab again before onViewCreated clears it and cancels the deferred load.
        pendingVisibleLoad = isVisibleToUser && navName == null;
        if (isVisibleToUser && navName != null) {
            if (TextUtils.isEmpty(navName.getText().toString())) {
                refreshView();
            }
            if (queryExtraInfo) {
                queryExtraInfo = false;
                renderUserHead(false);
            }
        }
    }


    /**
     * Branches on login type. With onlyUseCache true, MAM reads the avatar URL cached in
     * ConfigBean, and other logins redraw from the local organization user without calling the
     * extended-info endpoint.
     */
    private void renderUserHead(final boolean onlyUseCache) {
        if (LoginBean.loginType == LoginType.MAM) {
            if (onlyUseCache) {
                MapUserInfo currentUser = MapSDK.getCurrentUser();
                // The key falls back to MapSDK.getUid() when there is no current user; for
                // example, uid "42" gives key "sys_avatar42". The empty default is used when
                // nothing is cached.
                String avatarUrl = ConfigBean
                        .getInstance().get("sys_avatar" + (currentUser != null ? currentUser.getUid() : MapSDK.getUid()), "");
                GlideUtil.loadHeadFromUrl(navHeadImg, avatarUrl);
            } else {
                // The avatar request is created on the io scheduler, bound to the fragment
                // lifecycle, and delivered on the main thread.
                Observable.just("").subscribeOn(Schedulers.io()).concatMap(new Function<String,
                        Observable<Result<AvatarInfo>>>() {
                    @Override
                    public Observable<Result<AvatarInfo>> apply(String s) throws Exception {
                        return MapSDK.provideMapRestClient(getActivity()).getUserAvatar();
                    }
                }).compose(MeFragment.this.<Result<AvatarInfo>>bindToLifecycle()).observeOn(AndroidSchedulers
                        .mainThread()).doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        MeFragment.this.hideLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new McObserver<Result<AvatarInfo>>(
                        getActivity()) {
                    @Override
                    public void onSuccess(Result<AvatarInfo> response) throws Exception {
                        // Only a successful response with a non-empty URL is cached, keyed by the
                        // uid in the response. The method then calls itself with onlyUseCache
                        // true, so both cases draw the image through the same cache path.
                        if (response.isSuccess() && response.getData() != null && !TextUtils.isEmpty(response
                                .getData()
                                .getUrl())) {
                            ConfigBean.getInstance().config("sys_avatar" + response.getData().getUid(), response
                                    .getData()
                                    .getUrl());
                            renderUserHead(true);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void report(Context context, Throwable e) {

                    }
                });
            }
        } else {
            // The chain hops threads: the database lookup runs on io, doOnNext updates the UI on
            // main, map calls REST back on io, and the result arrives on main. A missing user
            // becomes an empty OrganizationUser, so the chain still reaches the REST step instead
            // of failing on null.
            Observable.fromCallable(new Callable<OrganizationUser>() {
                @Override
                public OrganizationUser call() throws Exception {
                    OrganizationUser user = OrgDaoFactory.getUserDao(getContext()).searchUserByUid
                            (uid, baseAppkey);
                    if (user != null) {
                        return user;
                    }
                    return new OrganizationUser();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<OrganizationUser>() {
                        @Override
                        public void accept(OrganizationUser user) throws Exception {
                            if (!TextUtils.isEmpty(user.getName())) {
                                //标准化显示
                                if (getResources().getBoolean(R.bool.access_show_en_name)) {
                                    String text = OrgUtils.getShowName(getContext(),user.getCn(),user.getEn());
                                    navName.setText(text);
                                    getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE).edit()
                                            .putString(PREF_CN_NAME, user.getCn())
                                            .apply();
                                }
                            }
                            if (!TextUtils.isEmpty(user.getPhoto())) {
                                GlideUtil.loadHeadFromUrl(navHeadImg, user.getPhoto());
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
                            // The cache-only path emits Result.empty() instead of making a
                            // request.
                            if (onlyUseCache) {
                                return Result.empty();
                            }
                            // A blocking execute() is used because this map runs on the io
                            // scheduler chosen just above. A non-2xx response becomes an
                            // HttpException, so it reaches the observer's error path rather than
                            // onSuccess.
                            Response<Result<EmpExtInfo>> result = Organization.getInstance(mContext).getRestClient()
                                    .getPersonalExtInfo
                                            (baseAppkey, uid).execute();
                            if (!result.isSuccessful()) {
                                throw new HttpException(result);
                            }
                            return result.body();
                        }
                    })
                    .compose(MeFragment.this.<Result<EmpExtInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OrgObserver<Result<EmpExtInfo>>(getContext()) {
                        @Override
                        public void onSuccess(Result<EmpExtInfo> response) throws Exception {
                            // Replaces the values drawn from the local user with the server's sign
                            // and head photo. Both are stored in per-user preferences, which
                            // refreshView reads on the next load.
                            if (response.getData() != null) {
                                navSignature.setText(response.getData().getSign());
                                GlideUtil.loadHeadFromUrl(navHeadImg, response.getData().getHeadPhoto());
                                MeFragment.this.getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE).edit()
                                        .putString(PREF_SIGNATURE, response.getData().getSign())
                                        .putString(PREF_HEAD_PHOTO, response.getData().getHeadPhoto())
                                        .apply();
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                        }
                    });
        }
    }

    /**
     * With no subscribeOn, the callable and the consumer both run synchronously on the calling
     * thread. When there is no current map user, a MapUserInfo holding only the uid is used, so
     * the name may come out empty.
     */
    private void refreshView() {
        Observable.fromCallable(new Callable<MapUserInfo>() {
            @Override
            public MapUserInfo call() throws Exception {
                MapUserInfo mapUserInfo = MapSDK.getCurrentUser();
                if (mapUserInfo == null) {
                    mapUserInfo = new MapUserInfo();
                    mapUserInfo.setUid(MapSDK.getUid());
                }
                return mapUserInfo;
            }
        }).subscribe(new Consumer<MapUserInfo>() {
            @Override
            public void accept(MapUserInfo userInfo) throws Exception {
                SharedPreferences sharedPreferences =
                        getContext().getSharedPreferences(String.format(PREF_NAME_FORMAT, MapSDK.getUid()), Context.MODE_PRIVATE);
                // The photo is loaded only when a non-empty URL was stored earlier by the
                // extended-info response.
                String photoUrl = sharedPreferences.getString(PREF_HEAD_PHOTO, null);
                if (!TextUtils.isEmpty(photoUrl)) {
                    GlideUtil.loadHeadFromUrl(navHeadImg, photoUrl);
                }
                // Falls back to the edit_signature string when no signature has been stored.
                navSignature.setText(sharedPreferences.getString(PREF_SIGNATURE, getString(R.string.edit_signature)));
                navName.setText(userInfo.getName());
                String sex = userInfo.getSex();
                setGender(sex);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.e(throwable);
            }
        });

    }

    /**
     * Only the two exact values map to the male and female drawables. Anything else, including
     * null, hides the icon.
     */
    private void setGender(String sex) {
        if (TextUtils.equals("男", sex)) {
            navSex.setImageResource(R.drawable.mc_vcard_sex_male);
        } else if (TextUtils.equals("女", sex)) {
            navSex.setImageResource(R.drawable.mc_vcard_sex_female);
        } else {
            navSex.setVisibility(View.GONE);
        }
    }

    private void openMailClient() {
        // Mail opens only when the map SDK has a current user. Otherwise a toast reports that user
        // info could not be fetched.
        MapUserInfo userInfo = MapSDK.getCurrentUser();
        if (userInfo != null) {
            MailUtil.openMail(getContext());
        } else {
            ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
        }
    }

    private void clickHeadImg() {
        // The card screen receives the application's last uid and the IM client's app key as
        // extras.
        Intent intent = new Intent(getActivity(), VCardActivity.class);
        intent.putExtra("uid", ConnectApplication.getInstance().getLastUid());
        intent.putExtra("appkey", MIMClient.getAppKey());
        startActivity(intent);
    }

    private void clickSetting() {
        startActivity(new Intent(mContext, SettingActivity.class));
    }

    private void clickQrCode() {
        // The QR screen receives the application's last uid under the "uid" extra.
        String qrCode = ConnectApplication.getInstance().getLastUid();
        Intent intent = new Intent(mContext, MyQrCodeActivity.class);
        intent.putExtra("uid", qrCode);
        startActivity(intent);
    }

    private void clickFeedback() {
        startActivity(new Intent(mContext, FeedbackActivity.class));
    }

    /**
     * 打开钱包。
     */
    private void clickWallet() {
        // Loading stays visible until the OpenCallback reports back. The WalletEvent handler also
        // hides it and shows the outcome.
        showLoading();
        WalletNewBean.getInstance(mContext).openWallet(new WalletNewBean.OpenCallback() {
            @Override
            public void onResult() {
                hideLoading();
            }
        });
    }

    @Override
    public void showTips(boolean showTips) {

    }

    /**
     * Redraws from cached data only, with no network request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshExtInfoEvent event) {
        renderUserHead(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.SignatureEvent event) {
        // Replaces the signature text directly from the event without writing it to preferences.
        navSignature.setText(event.getSignature());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHeadInfoEvent event) {
        // An empty URL is ignored, so the current image stays in place.
        if (!TextUtils.isEmpty(event.getUrl())) {
            GlideUtil.loadHeadFromUrl(navHeadImg, event.getUrl());
        }
    }

    /**
     * 钱包打开监听。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WalletEvent event) {
        // A non-empty error string is shown as a toast. Otherwise the wallet web page opens with
        // the event's h5WalletInfo and the WEB_WALLET source.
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
        // IDs not listed here fall through with no action, but the tracing exit call still runs.
        switch (v.getId()) {
            case R.id.nav_my_email:
                openMailClient();
                break;
            case R.id.nav_head_img:
            case R.id.view_personal_info:
                clickHeadImg();
                break;
            case R.id.nav_setting:
                clickSetting();
                break;
            case R.id.nav_qr_code:
                clickQrCode();
                break;
            case R.id.fav_layout:
                clickMyFavorites();
                break;
            case R.id.nav_feedback:
                clickFeedback();
                break;
            case R.id.wallet_layout:
                clickWallet();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void clickMyFavorites() {
        MyFavoritesActivity.start(getContext());
    }

    /*
     *fragment 生命周期埋点start
     * */
    @Override
    public void onPause() {
        // The pause is recorded with the current visibility before calling super.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The session start is recorded before super.onStart, and the end right after it.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.branoro.fragment.MeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.branoro.fragment.MeFragment");
    }
    /*
     *fragment 生命周期埋点end
     * */


}
