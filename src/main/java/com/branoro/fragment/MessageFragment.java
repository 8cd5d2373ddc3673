/*
 * Hosts the message tab: a header that shows either a session/telephone toggle or a filter title,
 * above two child fragments held in stacked containers. onCreateView inflates and binds the views,
 * and onViewCreated then runs afterViews, which adds both child fragments and wires the toggle,
 * the add button and, when DiffBean reports isMission5, the filter title. The filter state is kept
 * in isSessionFilterOpen and SessionBean. Picking a filter stores it and asks sessionFragment to
 * reload. A delivered MessageCreateGroupEvent works out a group name on the io thread and creates
 * the group through GroupChatManager.
 */
package com.branoro.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.drarezo.aop.IShowTipsAop;
import com.branoro.bean.DiffBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.ViewUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.SessionFilterType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.ArrayUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.widget.sessionshortcut.SessionShortCutView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class MessageFragment extends McBaseAccessFragment implements IShowTipsAop {
    public static final int RQC_CREATE_GROUP = 1010;
    public static final int RQC_CREATE_DISCUSS = 1008;
    public NBSTraceUnit _nbs_trace;
    public View view;
    @BindView(R.id.session_radioGroup)
    RadioGroup session_radioGroup;
    @BindView(com.branoro.wrap.R.id.session_message)
    RadioButton session_message;
    @BindView(R.id.session_telephone)
    RadioButton session_telephone;
    @BindView(R.id.btn_add)
    public ImageButton btn_add;
    @BindView(R.id.session_loading)
    ProgressBar session_loading;
    @BindView(R.id.container_session)
    public View container_session;
    @BindView(R.id.container_telephone)
    public View container_telephone;
    @BindView(R.id.tv_msg_only)
    View tv_msg_only;
    @BindView(R.id.btn_triangle)
    View btn_triangle;
    @BindView(R.id.session_title_layout)
    RelativeLayout session_title_layout;
    @BindView(R.id.radioGroup)
    RelativeLayout radioGroup;
    /**
     * Telephone-side child fragment; addCallFragment creates it and places it in
     * container_telephone.
     */
    public Fragment callFragment;

    /**
     * Session list child fragment. clickFilter calls refreshList on it, so it has to be set
     * (afterViews does this) before any filter popup opens.
     */
    protected SessionFragment sessionFragment;

    /**
     * True while the filter popup is open. Title clicks flip it and the popup's dismiss resets it.
     * It also decides which way the triangle rotates.
     */
    protected boolean isSessionFilterOpen = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.branoro.fragment.MessageFragment", container);
        view = getCreateView(inflater, container);
        // Binding here, before onViewCreated runs, is what makes the bound fields non-null when
        // afterViews uses them.
        ButterKnife.bind(this, view);
        View rootView = this.view;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.branoro.fragment.MessageFragment");
        return rootView;
    }

    private View getCreateView(LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterViews();
    }

    private void afterViews() {

        // Both child fragments are added up front and stay attached. Switching tabs only flips
        // container visibility, so each fragment keeps its own state.
        sessionFragment = new SessionMessageFragment();
        addCallFragment();
        FragmentUtil.replaceFragment(getChildFragmentManager(), sessionFragment, R.id.container_session);

        // The checked id picks which container is visible; any other id is ignored.
        session_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == com.branoro.wrap.R.id.session_message) {
                    showSessionFragment();
                } else if (checkedId == R.id.session_telephone) {
                    showTelFragment();
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Turns btn_add to 45 degrees while the shortcut UI is shown and back to 0 when it
                // is dismissed.
                SessionShortCutView.ViewListener listener = new SessionShortCutView.ViewListener() {
                    @Override
                    public void onViewShow() {
                        rotate(btn_add, 0, 45);
                    }

                    @Override
                    public void onViewDismiss() {
                        rotate(btn_add, 45, 0);
                    }
                };
                // When isMission5 is true, a popup anchored to btn_add is used; otherwise a
                // dialog.
                if (DiffBean.getInstance().isMission5()){
                    SessionShortCutView.showPopupWindow(MessageFragment.this,btn_add,listener);
                }else {
                    SessionShortCutView.showShortcutDialog(MessageFragment.this,listener);

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Sets visibility directly rather than going through the radio listener, so the session
        // container shows first.
        firstShowFragment();

        if (DiffBean.getInstance().isMission5()) {
            btn_triangle.setVisibility(View.VISIBLE);
            // Called with false so the triangle settles at 0 degrees and no popup opens.
            refreshTitle(isSessionFilterOpen);

            // Widens the title's touch area through ViewUtil, so taps near the title also count.
            ViewUtil.expandViewTouchDelegate(session_title_layout, 0, 0, 20, 20);

            // Clicks within 100 ms of the last accepted one are dropped. Each accepted click asks
            // for the opposite of the current open state: closed gives true, open gives false.
            RxView.clicks(session_title_layout)
                    .throttleFirst(100, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, Boolean>() {
                        @Override
                        public Boolean apply(Object o) throws Exception {
                            return !isSessionFilterOpen;
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean currentOpen) throws Exception {
                            refreshTitle(currentOpen);
                        }
                    });


        }
    }

    private Fragment getFragment() {
        return CallRecordFragment.newInstance();
    }

    /**
     * Animates the rotation property from s to e degrees over 300 ms, easing in and out. It starts
     * from s, not from the view's current angle.
     */
    private void rotate(View v, float s, float e) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", s, e);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300).start();
    }

    /**
     * Stores the state first so the dismiss listener later reads it. True rotates the triangle to
     * -180 and opens the popup. False only rotates it back to 0, since closing is left to the
     * PopupWindow.
     */
    private void refreshTitle(boolean currentOpen) {
        isSessionFilterOpen = currentOpen;
        if (isSessionFilterOpen) {
            rotate(btn_triangle, 0, -180);
            showSessionFilterView();
        } else {
            rotate(btn_triangle, -180, 0);
        }
    }

    @SuppressLint("InflateParams")
    private void showSessionFilterView() {

        // Inflated with no parent, so the XML root's layout params are not applied; the
        // PopupWindow sets the size instead.
        View filterView = LayoutInflater.from(mContext).inflate(R.layout.view_session_filter, null);

        final PopupWindow window = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterView.setFocusable(true);
        filterView.setFocusableInTouchMode(true); // 设置触摸聚焦

        final Button session_filter_all = (Button) filterView.findViewById(R.id.session_filter_all);
        final Button session_filter_unread = (Button) filterView.findViewById(R.id.session_filter_unread);
        final Button session_filter_group = (Button) filterView.findViewById(R.id.session_filter_group);
        final Button session_filter_service_no = (Button) filterView.findViewById(R.id.session_filter_service_no);

        // Each button, when clicked, dismisses the popup, saves its filter type and reloads the
        // session list.
        clickFilter(window, session_filter_all, SessionFilterType.ALL);
        clickFilter(window, session_filter_unread, SessionFilterType.UNREAD);
        clickFilter(window, session_filter_group, SessionFilterType.GROUP);
        clickFilter(window, session_filter_service_no, SessionFilterType.SERVICE_NO);


        // Only the button matching the stored filter is marked selected. If the stored type is
        // none of these four, no button is.
        SessionFilterType sessionFilterType = SessionBean.getInstance().getSessionFilterType();
        session_filter_all.setSelected(sessionFilterType == SessionFilterType.ALL);
        session_filter_unread.setSelected(sessionFilterType == SessionFilterType.UNREAD);
        session_filter_group.setSelected(sessionFilterType == SessionFilterType.GROUP);
        session_filter_service_no.setSelected(sessionFilterType == SessionFilterType.SERVICE_NO);

        //popupwindow背景变黑
        final WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // Dims the whole activity window to 0.7 alpha while the popup is up; the dismiss listener
        // sets it back to 1.
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a filter pick, an outside tap or the back
                // key. It flips the open flag (normally true to false) and rotates the triangle
                // back.
                refreshTitle(!isSessionFilterOpen);
                // 当PopupWindow消失时背景还原
                WindowManager.LayoutParams params = MessageFragment.this.mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                MessageFragment.this.mActivity.getWindow().setAttributes(params);
            }
        });

        // Focusable so the popup receives the back key.
        window.setFocusable(true);
        // 空的背景,后期处理响应OutsideTouchable的效果（ 随意点击其他地方或者返回键关闭window ）
        window.setBackgroundDrawable(new BitmapDrawable());
        // 点击其他地方或返回键window消失
        window.setOutsideTouchable(true);

        // Drops down right below the radioGroup layout, with no offset.
        window.showAsDropDown(radioGroup, 0, 0);
    }

    /**
     * Dismiss runs before the type is saved, so onDismiss resets the title state before the list
     * is reloaded.
     */
    private void clickFilter(final PopupWindow window, View view, final SessionFilterType type) {

        RxView.clicks(view).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                window.dismiss();
                SessionBean.getInstance().setSessionFilterType(type);
                // Runs after the type is stored, so a reload that reads SessionBean sees the new
                // filter.
                sessionFragment.refreshList(false);
            }
        });
    }

    @Override
    public void refreshAccess() {
        // Without hasMX_PHONE_DDN access, only the title row shows and the toggle is hidden. With
        // it, the toggle takes the title's place.
        if (!UserAppAccessBean.getInstance().hasMX_PHONE_DDN()) {
            session_title_layout.setVisibility(View.VISIBLE);
            session_radioGroup.setVisibility(View.GONE);
        } else {
            session_title_layout.setVisibility(View.GONE);
            session_radioGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTips(boolean show) {

    }

    public void showSession() {
        // The field is null before binding or after unbind; calls at those times do nothing.
        if (session_radioGroup != null) {
            // The radio listener fires only if this changes the checked button, and it then shows
            // the session container.
            session_radioGroup.check(com.branoro.wrap.R.id.session_message);
        }
    }

    private void showSessionFragment() {
        container_session.setVisibility(View.VISIBLE);
        container_telephone.setVisibility(View.GONE);
    }

    private void showTelFragment() {
        container_session.setVisibility(View.GONE);
        container_telephone.setVisibility(View.VISIBLE);
    }


    /**
     * Works out a group name, then creates the group from the given members, a random head picture
     * and the current uid.
     */
    private void createGroupChat(final List<UserIdentifierInfo> members, final String groupName) {
        final String uid = MapSDK.getUid();
        // concat runs the explicit-name source first, and firstElement keeps only the first name
        // emitted. So a non-empty groupName wins and the name-building source is never subscribed.
        Observable.concat(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                if (!TextUtils.isEmpty(groupName)) {
                    emitter.onNext(groupName);
                }
                emitter.onComplete();
            }
        }), Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                String[] uids = UserIdentifierInfo.list2Uids(members);
                // Adds the current uid if it is missing. For example, members [a, b] with uid c
                // become [a, b, c].
                if (!ArrayUtil.contain(uids, uid)) {//加上自己
                    String[] temp = new String[uids.length + 1];
                    System.arraycopy(uids, 0, temp, 0, uids.length);
                    temp[uids.length] = uid;
                    uids = temp;
                }
                // A database lookup, run on the io thread because of subscribeOn.
                String[] names = OrganizationUserDao.getInstance().queryNamesForIds(uids);
                for (int i = 0; i < names.length; i++) {
                    // The length check comes before each append, so the result can exceed 15
                    // characters. For Alice, Bob, Carol, Dave the builder reaches
                    // "Alice,Bob,Carol," (16 characters) and stops before Dave.
                    if (builder.length() > 15) {
                        break;
                    }
                    builder.append(names[i]);
                    if (i < names.length - 1) {
                        builder.append(",");
                    }
                }
                // With no names, nothing is emitted, firstElement completes empty, and no group is
                // created.
                if (builder.length() > 0) {
                    emitter.onNext(builder.toString());
                }
                emitter.onComplete();
            }
        })).firstElement()
                .subscribeOn(Schedulers.io())
                .compose(MessageFragment.this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String name) throws Exception {
                        // Runs on the io thread, since no observeOn is applied. bindUntilEvent
                        // drops the work if the view is destroyed first. The name is passed
                        // through StringUtil.sub with 15.
                        String headPicUrl = GroupUtil.randomHeadPic();
                        MIMClient.getManager(GroupChatManager.class)
                                .createGroup(members, headPicUrl, uid, StringUtil.sub(name, 15));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures from the lookup or from group creation are only logged.
                        MLog.e(throwable);
                    }
                });
    }


    /**
     * Returns the bound progress bar; it is null before binding and after unbind.
     */
    public ProgressBar getSessionLoading() {
        return session_loading;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls wrap each lifecycle super call, so the timing covers the super work.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.branoro.fragment.MessageFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.branoro.fragment.MessageFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.branoro.fragment.MessageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.branoro.fragment.MessageFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Delivered on the main thread. An event with null JSON is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCreateGroupEvent event) {
        String json = event.getJson();
        String groupName = event.getGroupName();
        if (json != null) {
            // TypeToken keeps the generic element type, so Gson builds UserIdentifierInfo items
            // instead of maps.
            Type type = new TypeToken<ArrayList<UserIdentifierInfo>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<UserIdentifierInfo> accounts = (ArrayList<UserIdentifierInfo>) (!(gson instanceof Gson) ? gson.fromJson(json, type) : NBSGsonInstrumentation.fromJson(gson, json, type));
            createGroupChat(accounts, groupName);
        }
    }


    private void addCallFragment() {
        // A new instance each time, replacing whatever fragment container_telephone already holds.
        callFragment = getFragment();
        FragmentUtil.replaceFragment(getChildFragmentManager(), callFragment, R.id.container_telephone);
    }

    private void firstShowFragment() {
        container_session.setVisibility(View.VISIBLE);
        container_telephone.setVisibility(View.GONE);
    }
    /**
     * Delivered on a background thread, so code reached from here must not touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SessionChangeEvent event) {
        refreshFragment(event);
    }

    private void refreshFragment(SessionChangeEvent event){

    }
}
