/*
 * Shows the modules returned by ModuleDao in a pull-to-refresh list and acts on taps on them.
 * After the view is inflated and bound, afterViews sets up the adapter, layout manager and divider
 * and then loads data. handleData queries modules on an IO thread, and refreshView shows them or
 * an empty layout on the main thread. Event-bus events reload the list, apart from progress
 * events, which update rows in place. Taps go through onItemClick to a web guide, a detail screen
 * or openModule. Depending on favorite state, module state and sort mode, openModule subscribes,
 * runs, updates or unsubscribes the module.
 */
package com.branoro.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.branoro.R;
import com.branoro.activity.ModuleDetailActivity;
import com.branoro.adapter.AppListAdapter;
import com.branoro.bean.AppBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.StickyHeadersLinearLayoutManager;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.type.AppSortMode;
import com.branoro.widget.GroupDividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class AppStoreFragment extends McBaseFragment implements AppListAdapter.OnItemClickListener {
    /**
     * Arguments key for the list type; a type equal to TYPE_CATEGORY builds the adapter in
     * category mode and skips the list's top padding.
     */
    public static final String TYPE_ARG = "type";
    public static final int TYPE_CATEGORY = 1;

    /**
     * Trace unit field read by the tracing library; this code never sets it.
     */
    public NBSTraceUnit _nbs_trace;

    @BindView(com.branoro.connect.R.id.pull_refresh_layout)
    PullToRefreshRecyclerView mRefreshLayout;

    @BindView(R.id.empty_layout)
    View emptyLayout;

    private AppListAdapter mAdapter;

    private ModuleDao moduleDao;
    private ModuleBean moduleBean;

    private int type;
    RecyclerView mRecyclerView;

    public AppStoreFragment() {
    }

    /**
     * The type goes into the arguments Bundle, so it is restored with the fragment. onViewCreated
     * reads getArguments() with no null check, so the fragment must be created here.
     */
    public static AppStoreFragment newInstance(int type) {
        AppStoreFragment fragment = new AppStoreFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_ARG, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.fragment.AppStoreFragment", container);
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_app_store, container, false);
        // Fills mRefreshLayout and emptyLayout, which afterViews and refreshView use later, so
        // binding must happen before onViewCreated runs.
        ButterKnife.bind(this,view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.fragment.AppStoreFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        // Read before afterViews because both the adapter's mode and the padding depend on it.
        type = getArguments().getInt(TYPE_ARG);
        afterViews();
    }

    void afterViews() {
        moduleDao = ModuleDao.getInstance(mContext);
        moduleBean = ModuleBean.getInstance(mContext);

        // The pull-to-refresh widget wraps the real RecyclerView, and all list setup below is
        // applied to that inner view.
        mRecyclerView = mRefreshLayout.getRefreshableView();
        mAdapter = new AppListAdapter(type == TYPE_CATEGORY);
        mAdapter.setOnItemClickListener(this);
        if(type != TYPE_CATEGORY){
            // The 5 dp top padding is converted to pixels for the current screen density.
            mRecyclerView.setPadding(0, ScreenUtil.dip2px(getContext(),5),0,0);
        }
        mRecyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(getContext()));
        // Change animations are turned off so that repeated item updates, such as progress
        // notifications, redraw the row in place instead of cross-fading it each time.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.addItemDecoration(new GroupDividerItemDecoration(ContextCompat.getDrawable(mContext,
                R.drawable.mc_recyclerview_divider),ContextCompat.getDrawable(mContext,R.drawable.selector_list_item)));
        mRecyclerView.setAdapter(mAdapter);
        // A pull only calls getWidgets. The spinner stops only in refreshView, which runs after a
        // later handleData call, such as one from the event handlers below.
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                moduleBean.getWidgets();
            }
        });
        // First load of the list once the view is set up.
        handleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        handleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        // Progress goes straight to the adapter without a new database query.
        mAdapter.notifyItemProgress(event);
    }

    void handleData() {
        handleData(false);
    }

    /**
     * reset is true only for DownloadInterruption. In that case fixState runs on the IO thread
     * before the query, so the list reflects the corrected states.
     */
    void handleData(boolean reset) {
        // bindUntilEvent disposes the stream at DESTROY_VIEW, so a query that finishes after the
        // view is gone never reaches refreshView.
        Observable.create(new ObservableOnSubscribe<List<ModuleInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ModuleInfo>> emitter) throws Exception {
                if (reset) {
                    moduleBean.fixState();
                }
                // Mode CATEGORY_NONE queries all effective modules; any other mode uses the
                // category query.
                emitter.onNext(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE? moduleDao.queryForEffective() : moduleDao.queryForEffectiveByCategory());
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<ModuleInfo>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<ModuleInfo>>() {
                    @Override
                    public void accept(List<ModuleInfo> moduleInfos) throws Exception {
                        refreshView(moduleInfos);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, so the old list stays shown and the refresh
                        // spinner is not stopped.
                        MLog.e(throwable);
                    }
                });
    }

    private void refreshView(List<ModuleInfo> list) {
        // With no bound refresh layout the result is dropped, and no view is touched.
        if(mRefreshLayout != null){
            mRefreshLayout.onRefreshComplete();
            // For a null or empty result the adapter is not given the list, so it keeps its
            // previous modules while hidden.
            if (list == null || list.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mAdapter.setModules(list);
            }
        }
    }

    @Override
    public void onItemClick(View view, final ModuleInfo module) {
        // Dispatches on the tapped child's id. The button opens the module. The name shows the web
        // guide when its URL is non-empty and otherwise opens the module. Any other id starts the
        // detail screen.
        switch (view.getId()) {
            case com.branoro.connect.R.id.button:
                openModule(module);
                break;
            case com.branoro.connect.R.id.app_name:
                if (!TextUtils.isEmpty(module.getH5GuideUrl())) {
                    WebHelper.intent(mActivity)
                            .from(From.WEB)
                            .url(module.getH5GuideUrl())
                            .userAgent(UserAgentType.AppStore)
                            .start();
                } else {
                    openModule(module);
                }
                break;
            default:
                ModuleDetailActivity.start(getContext(),module);
                break;
        }
    }

    private void openModule(final ModuleInfo module) {

        // A busy module only gets a toast, and every other branch is skipped.
        if(module.isBusy())
        {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.app_installing);
            return;
        }

        // 应用未订阅，出现确认框
        if(!module.isFavorite()){

            // Unsubscribed module: addFavorite runs at once on Wi-Fi and otherwise after the
            // download confirmation.
            showUpdateTipsDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moduleBean.addFavorite(module);
                }
            });
        }else {

            // 应用已订阅且已安装，出现运行框

            if(module.getState() == 3){

                // 全部应用模块，运行模块
                if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE){

                        // State 3 with mode CATEGORY_NONE runs the module only if filter allows
                        // it; with a mode that is neither NONE nor YES, nothing happens.
                        if(ModuleUIHelper.filter(mActivity, module)){
                            ModuleUIHelper.openModule(mActivity, module);
                        }

                }

                // 已订阅模块，判断应用类型
                else if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES){

                    // 原生模块，不做任何处理
                    if(module.getDisplayType() == ModuleInfo.DISPLAY_TYPE_FIXED){

                    }

                    // 非原生模块，点击取消订阅
                    else {
                        // In CATEGORY_YES mode a tap on a non-fixed module unsubscribes it at
                        // once, with no dialog; fixed modules ignore the tap.
                        ModuleBean.getInstance(getContext()).removeFavorite(module);
                    }

                }


            }
            else {

                // 全部应用模块，更新模块
                if(AppBean.getInstance().getMode() != AppSortMode.CATEGORY_YES){
                    // Any state other than 3 outside CATEGORY_YES mode updates the module, going
                    // through the same Wi-Fi check as subscribing.
                    showUpdateTipsDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            moduleBean.update(module);
                        }
                    });
                }
                else {

                    // 原生模块，不做任何处理
                    if(module.getDisplayType() == ModuleInfo.DISPLAY_TYPE_FIXED){

                    }

                    // 非原生模块，点击取消订阅
                    else {
                        // Same unsubscribe rule as for state 3 in CATEGORY_YES mode.
                        ModuleBean.getInstance(getContext()).removeFavorite(module);
                    }

                }
            }

        }
    }

    /**
     * On Wi-Fi the listener is called at once with a null dialog and button 0, so listeners passed
     * here must not use either argument.
     */
    private void showUpdateTipsDialog(@NonNull DialogInterface.OnClickListener onClickListener) {
        if (SystemUtil.isWifiConnected(getContext())) {
            // No dialog is shown, so the action starts with no confirmation.
            onClickListener.onClick(null,0);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(com.branoro.connect.R.string.dialog_alert_title)
                    .setMessage(com.branoro.connect.R.string.no_wifi_download_tips)
                    .setNegativeButton(com.branoro.course.R.string.cancel, null)
                    .setPositiveButton(com.branoro.wrap.R.string.download, onClickListener)
                    .create();
            // The AlertDialog is shown through McDialogFragment rather than directly. Cancel has
            // no listener and just closes it.
            McDialogFragment.newInstance(dialog).show(getFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        // The only caller passing true, so module states are fixed before the reload.
        handleData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        handleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        handleData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket super.onCreate, one before and one after. The other lifecycle
        // overrides below follow the same pattern.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.fragment.AppStoreFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.fragment.AppStoreFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.fragment.AppStoreFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.fragment.AppStoreFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
