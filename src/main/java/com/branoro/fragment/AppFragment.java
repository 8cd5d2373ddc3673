/*
 * Shows the user's favourite modules as a four-column grid under a rotating banner, loading the
 * list from ModuleDao on a background pool and handing it to refreshView on the main thread. The
 * layout depends on AppBean's sort mode. With categories it uses a sticky-header grid where
 * category rows span the full width. Without them it uses a plain grid with a merged "add" footer
 * cell and an edit, save and cancel flow with long-press dragging. EventBus events for module
 * refresh, progress, download interruption, delete results, login and task counts trigger reloads;
 * while the fragment is not resumed they set a pending flag that onResume consumes.
 */
package com.branoro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.drarezo.http.result.Result;
import com.branoro.activity.AppStoreActivity;
import com.branoro.adapter.AppGridAdapter;
import com.branoro.adapter.FooterAdapter;
import com.branoro.bean.AppBean;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.adapter.MergeAdapter;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.StickyHeadersGridLayoutManager;
import com.branoro.connect.R;
import com.branoro.event.RefreshAppBadgeEvent;
import com.branoro.events.McLoginEvent;
import com.branoro.events.RefreshModuleTaskCountEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.database.dao.ModuleDao;
import com.branoro.map.sdk.event.DownloadInterruption;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.map.sdk.rest.result.Retry;
import com.branoro.type.AppSortMode;
import com.branoro.utils.AppUtil;
import com.branoro.widget.GridDividerDecoration;
import com.branoro.widget.banner.BannerViewOne;
import com.branoro.widget.banner.BannerViewOneAdapter;
import com.branoro.widget.itemtouch.SimpleItemTouchHelperCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Uses mContext, mActivity and bindUntilEvent from McBaseFragment; every Rx chain here is bound to
 * DESTROY_VIEW, so results arriving after the view is destroyed are dropped rather than touching
 * unbound views.
 */
public class AppFragment extends McBaseFragment {
    /**
     * Column count for both grid modes; it is also the full-row span for category rows and the
     * modulus for the footer fill count.
     */
    private static final int COLUMN_NUM = 4;

    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_refresh_layout)
    SmartRefreshLayout pullRefreshLayout;
    @BindView(R.id.btn_add)
    TextView manageButton;
    @BindView(com.branoro.wrap.R.id.btn_cancel)
    TextView cancelBtn;
    @BindView(R.id.appbar_layout) public AppBarLayout appBarLayout;

    @BindView(R.id.fragment_app) LinearLayout appLayout;
    @BindView(R.id.bv_main)
    BannerViewOne bv_main;
    @BindView(R.id.ll_bv_guide)
    LinearLayout ll_bv_guide;

    private AppGridAdapter mAppGridAdapter;

    /**
     * Set when a reload is requested while the fragment is not resumed. onResume and the login
     * event read it, and handleAppData clears it when it starts.
     */
    private boolean mShouldDoRefreshData = false;
    /**
     * Gates the one-time banner fetch and widget refresh to the first visible hint that arrives
     * after moduleBean exists.
     */
    private boolean firstLoad = true;
    /**
     * While true, the next handleAppData calls moduleBean.fixState() once before querying. A
     * DownloadInterruption sets it again.
     */
    private boolean fixState = true;
    /**
     * Makes the next refreshView fetch task counts once; pull-to-refresh sets it again so counts
     * are refetched after each manual refresh.
     */
    private boolean countFlag = true;
    /**
     * Records that the first visibility hint came before afterViews created moduleBean, so
     * afterViews can replay it.
     */
    private boolean loadFailed = false;
    /**
     * Set when a save actually sends a new sort order, and consumed by the next RefreshModuleEvent
     * handled while resumed.
     */
    private boolean isSaveModule = false;

    /**
     * Modules confirmed for deletion since the last ModuleDeleteEvent. The whole list is passed to
     * removeFavorite and cleared when the result arrives.
     */
    private List<ModuleInfo> delModules;
    private boolean showTips;

    /**
     * Both the merge adapter and the footer adapter are created only in CATEGORY_NONE mode; in
     * category mode the grid adapter is set directly.
     */
    private MergeAdapter mAdapter;
    private FooterAdapter.FooterViewAdapter footerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app, container, false);
        // Must run before anything touches the @BindView fields, including the cancel listener on
        // the next line.
        ButterKnife.bind(this, view);

        cancelBtn.setOnClickListener(v -> clickCancel());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All setup waits for this point so every bound view exists.
        afterViews();
    }

    /**
     * In CATEGORY_NONE the button toggles edit mode, and in CATEGORY_YES it opens the app store;
     * any other mode leaves whatever listener was set before.
     */
    private void initManagerButton() {

        manageButton.setText(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ?
                R.string.label_app_edit : R.string.label_app_manage);

        if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
            manageButton.setOnClickListener(v -> clickManage());
        } else if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            manageButton.setOnClickListener(v -> AppStoreActivity.start(mContext));
        }
    }

    private void afterViews() {
        initManagerButton();

        // These singletons are assigned only here, so they stay null until the view is created;
        // setUserVisibleHint checks moduleBean for exactly this case.
        moduleBean = ModuleBean.getInstance(mContext);
        moduleDao = ModuleDao.getInstance(mContext);
        pluginBean = PluginBean.getInstance(mContext);

        mAppGridAdapter = new AppGridAdapter(mContext);
        appBarLayout.setTargetElevation(0);
        mRecyclerView.setBackgroundResource(com.branoro.R.color.white);
        // Turning off change animations makes the frequent notifyItem updates from progress and
        // badge events redraw in place instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();

        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // These are static fields of ClassicsHeader, so they apply to every header created
        // afterwards; the finish label reuses the refreshing text.
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(com.branoro.R.string.pull_to_refresh_pull_label);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(com.branoro.R.string.pull_to_refresh_refreshing_label);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(com.branoro.R.string.pull_to_refresh_release_label);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(com.branoro.R.string.pull_to_refresh_refreshing_label);

        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        classicsHeader.setArrowDrawable(new ProgressDrawable());
        classicsHeader.setEnableLastTime( false);
        classicsHeader.setFinishDuration(0);
        int color = 0xff666666;
        classicsHeader.setAccentColor(color);
        pullRefreshLayout.setEnableOverScrollBounce(false);
        pullRefreshLayout.setEnableOverScrollDrag(false);
        pullRefreshLayout.setRefreshHeader(classicsHeader);

        // A pull hides the manage button in CATEGORY_NONE mode, leaves edit mode and asks
        // moduleBean for fresh widgets. The spinner is stopped later in refreshView, once reloaded
        // data arrives.
        pullRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                manageButton.setVisibility(View.INVISIBLE);
            }
            if (mAppGridAdapter.getIsEdit()) {
                mAppGridAdapter.setIsEdit(false);
            }
            moduleBean.getWidgets();
            countFlag = true;
        });

        if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
            StickyHeadersGridLayoutManager gridLayoutManager =
                    new StickyHeadersGridLayoutManager<>(mContext, COLUMN_NUM);

            // With four columns, a category holding five modules takes one header row, then a full
            // row of four and a row with one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemType = mAppGridAdapter.getItemViewType(position);
                    // category and category-margin rows take the whole row
                    if (itemType == AppGridAdapter.VIEW_TYPE_CATEGORY || itemType == AppGridAdapter.VIEW_TYPE_CATEGORY_MARGIN) {
                        return COLUMN_NUM;
                    }
                    return 1;
                }
            });

            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.setAdapter(mAppGridAdapter);
        }else if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
            mRecyclerView.addItemDecoration(new GridDividerDecoration(COLUMN_NUM, ContextCompat.getDrawable(mContext,
                    com.branoro.R.drawable.mc_recyclerview_divider)));
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_NUM);

            // Long-press dragging is allowed only while canDrag is true, which clickManage sets on
            // entering edit mode, and only in CATEGORY_NONE mode.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAppGridAdapter) {
                @Override
                public boolean isLongPressDragEnabled() {
                    return canDrag && AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE;
                }
            };
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(mRecyclerView);

            mRecyclerView.setLayoutManager(layoutManager);

            View moreView = LayoutInflater.from(getContext()).inflate(R.layout.view_adapter_app_grid_add,
                    mRecyclerView, false);
            footerViewAdapter = new FooterAdapter.FooterViewAdapter(moreView);
            footerViewAdapter.setOnItemClickListener(v -> AppStoreActivity.start(mContext));

            mAdapter = new MergeAdapter(mAppGridAdapter,footerViewAdapter);
            mRecyclerView.setAdapter(mAdapter);
            // The footer takes one cell after count modules, and fillCount pads the last row. For
            // count 5, (5+1)%4 is 2, so fillCount is 4-2 = 2; for count 3, (3+1)%4 is 0, giving 4,
            // which is reset to 0 because the row is already full.
            mAppGridAdapter.setOnDataChangeListener(count -> {
                int fillCount = COLUMN_NUM - (count + 1) % COLUMN_NUM;
                if (fillCount == COLUMN_NUM) {
                    fillCount = 0;
                }
                footerViewAdapter.setFillCount(fillCount);
            });

            // A long press enters edit mode by simulating a tap on the manage button, but not
            // while already editing or while a long-running module task is in progress.
            mAppGridAdapter.setOnItemLongClickListener(holder -> {
                if(!mAppGridAdapter.getIsEdit() && !moduleBean.hasLongTimeTask()) {
                    manageButton.performClick();
                }
            });
        }



        // The delete icon asks for confirmation. On confirm, the module is queued in delModules,
        // removed from the grid at once, and the queued list is sent to removeFavorite. The server
        // outcome comes back as ModuleDeleteEvent. Any other click opens the module.
        mAppGridAdapter.setOnItemClick((v, position, data) -> {
            switch (v.getId()) {
                case R.id.del_iv:
                    ModuleUIHelper.showDeleteConfirmDialog(getActivity(), data, module -> {
                        delModules.add(module);
                        mAppGridAdapter.removeModule(position);
                        if (delModules != null && !delModules.isEmpty()) {
                            moduleBean.removeFavorite(delModules);
                        }
                    });
                    break;
                default:
                    openModule(data);
                    break;
            }
        });

        bv_main.initial(10000);
        bv_main.setOvalLayout(ll_bv_guide, R.layout.view_banner_item, R.id.banner_item_v,
                R.drawable.banner_focused_bg, R.drawable.banner_normal_bg);
        // The banner starts with one local drawable item so something shows before cached or
        // fetched ads replace it.
        bannerAdp = new BannerViewOneAdapter(null);
        BannerViewOneAdapter.BannerItem defaultItem = getBannerItem();
        bannerAdp.setDataList(Collections.singletonList(defaultItem));
        bv_main.setMyOnClickListener(v -> {
            if (v.getTag() != null) {
                BannerViewOneAdapter.BannerItem item = (BannerViewOneAdapter.BannerItem) v.getTag();
                // TYPE_H5 opens a module by identifier, any other type opens a web page
                if (item.type != BannerViewOneAdapter.BannerItem.TYPE_H5) {
                    if (!TextUtils.isEmpty(item.linkUrl)) {
                        if (TextUtils.isEmpty(item.title)) {
                            // Web pages always get a title; an ad without one gets a fixed
                            // default.
                            item.title = "广告";
                        }
                        WebHelper.intent(mActivity).url(item.linkUrl).from(From.WEB)
                                .userAgent(UserAgentType.AppStore)
                                .title(item.title)
                                .start();
                    }
                } else if (!TextUtils.isEmpty(item.linkUrl)) {
                    // Malformed extra JSON is only printed, and the module still launches without
                    // extras.
                    if (!TextUtils.isEmpty(item.extra)) {
                        try {
                            JSONObject json = new JSONObject(item.extra);
                            pluginBean.setExtras(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    WebHelper.intent(mContext).identifier(item.linkUrl)
                            .from(From.MAIN)
                            .userAgent(UserAgentType.AppStore)
                            .start();
                }
            }
        });

        bannerAdp.attach(bv_main);

        // Initial grid load from the database.
        handleAppData();

        // Replays the visibility hint that arrived before moduleBean existed, so the first banner
        // fetch and widget refresh still happen.
        if (loadFailed) {
            setUserVisibleHint(true);
        }

        // delModules is assigned only here, at the end of setup. Re-running afterViews, as the
        // AppSortMode event does, replaces it with an empty list.
        delModules = new ArrayList<>();

        // Shows the last cached ads straight away; the network fetch on first visibility replaces
        // them.
        loadAppAdLocal();
    }

    private void openModule(ModuleInfo info) {
        ModuleUIHelper.handleModuleClick(getActivity(), info);
    }

    /**
     * Reads the JSON that handlerBannerData stored under "user_app_ad". A missing value, bad JSON
     * or a null result leaves the placeholder banner in place, because errors are swallowed and
     * refreshBanners ignores null.
     */
    private void loadAppAdLocal() {
        try {
            String localAppAd = ConfigBean.getInstance().get("user_app_ad");
            if (!TextUtils.isEmpty(localAppAd)) {
                Gson gson = new Gson();
                Page.Advertisement advertisement = gson.fromJson(localAppAd, Page.Advertisement.class);
                refreshBanners(advertisement);
            }
        } catch (Exception ignored) {

        }
    }

    @NonNull
    private BannerViewOneAdapter.BannerItem getBannerItem() {
        BannerViewOneAdapter.BannerItem defaultItem =  new BannerViewOneAdapter.BannerItem();
        defaultItem.backResId = R.drawable.apps_banner;
        return defaultItem;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a reload that was requested while the fragment was paused.
        if (mShouldDoRefreshData) {
            handleAppData();
        }
    }

    /**
     * Assigned in afterViews and null before the view is created.
     */
    ModuleBean moduleBean;
    ModuleDao moduleDao;
    PluginBean pluginBean;
    BannerViewOneAdapter bannerAdp;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (moduleBean == null && firstLoad) {
            loadFailed = true;
        }

        if (isVisibleToUser && moduleBean != null) {
            if (firstLoad) {
                firstLoad = false;
                handlerBannerData();
                // Queues getWidgets until the main thread's message queue is idle, so it runs
                // after pending work such as layout. Returning false removes the handler after its
                // single run.
                Looper.myQueue().addIdleHandler(() -> {
                    moduleBean.getWidgets();
                    return false;
                });

            }

            // The tips dialog shows only while "user_first_login" is not yet true. Storing true
            // right after showing it keeps it from appearing again.
            showTips = !ConfigBean.getInstance().getBoolean("user_first_login");
            if (showTips) {
                ModuleUIHelper.showAppstoreTipsDialog(mActivity);
                showTips = false;
                ConfigBean.getInstance().config("user_first_login", true, true);
            }
        }
    }

    /**
     * Fetches the home page with retries on the app pool. The map step runs before observeOn, so
     * the advertisement is cached for loadAppAdLocal off the main thread before banners refresh on
     * it. Failures are only logged, with no toast.
     */
    private void handlerBannerData() {
        MapSDK.provideMapRestClient(getContext())
                .getHomePage()
                .subscribeOn(AppUtil.appPool())
                .compose(new Retry<>())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .map(result -> {
                    // A caching failure, such as missing data, is swallowed so the banner refresh
                    // still gets the result.
                    try {
                        Gson gson = new Gson();
                        Page.Advertisement advertisement = result.getData().getAdvertisement();
                        ConfigBean.getInstance().config("user_app_ad", gson.toJson(advertisement));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<Page>>() {
                    @Override
                    public void onSuccess(Result<Page> result) {
                        refreshBanners(result.getData().getAdvertisement());
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return false;
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void handleAppData() {
        mShouldDoRefreshData = false;
        // Clearing mShouldDoRefreshData first means a request arriving later sets it again. The
        // emitter sends exactly one list and completes. A sort mode other than the two handled
        // yields an empty list, which still goes to refreshView. Errors are logged.
        Flowable.create((FlowableOnSubscribe<List<Object>>) emitter -> {
            if (fixState) {
                moduleBean.fixState();
                fixState = false;
            }
                List<Object> mlist = new ArrayList<>();
                if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                    mlist.addAll(moduleDao.queryForFavorite());
                } else if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_YES) {
                    mlist.addAll(moduleDao.queryForFavoriteWithCategory());
                }
                emitter.onNext(mlist);
                emitter.onComplete();

        }, BackpressureStrategy.LATEST)
                .subscribeOn(AppUtil.appPool())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshView, MLog::e);
    }

    /**
     * Restores the order saved when editing began, so drags are discarded. It then leaves edit
     * mode and re-enables pull-to-refresh and the footer.
     */
    private void clickCancel(){
        mAppGridAdapter.restoreOldSort();
        cancelBtn.setVisibility(View.GONE);
        canDrag = false;
        pullRefreshLayout.setEnableRefresh(true);
        mAppGridAdapter.setIsEdit(false);
        manageButton.setText(
                AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ? R.string.label_app_edit : R.string.label_app_manage);
        footerViewAdapter.setVisible(true);
    }

    /**
     * Acts as a toggle. Saving leaves edit mode and sends the adapter's sort to moduleBean only
     * when the grid has modules, marking isSaveModule for the follow-up RefreshModuleEvent.
     * Entering edit mode disables pull-to-refresh, whose listener would otherwise switch edit mode
     * off.
     */
    private void clickManage() {
        if (mAppGridAdapter.getIsEdit()) {
            cancelBtn.setVisibility(View.GONE);
            canDrag = false;
            pullRefreshLayout.setEnableRefresh(true);
            mAppGridAdapter.setIsEdit(false);
            manageButton.setText(
                    AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE ? R.string.label_app_edit : R.string.label_app_manage);
            footerViewAdapter.setVisible(true);
            if(!mAppGridAdapter.getModules().isEmpty()) {
                isSaveModule = true;
                moduleBean.updateSort(mAppGridAdapter.getSort());
            }
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            canDrag = true;
            pullRefreshLayout.setEnableRefresh(false);
            mAppGridAdapter.setIsEdit(true);
            manageButton.setText(R.string.save);
            footerViewAdapter.setVisible(false);
        }
    }

    /**
     * Read by the touch helper's isLongPressDragEnabled on each long press.
     */
    private boolean canDrag;
    /**
     * Task counts are fetched after setData because getTaskCount iterates the adapter's modules.
     * finishRefresh ends the spinner started by a pull.
     */
    private void refreshView(List<Object> list) {
        manageButton.setVisibility(View.VISIBLE);
        mAppGridAdapter.setData(list);
        if (countFlag) {
            countFlag = false;
            getTaskCount();
        }
        pullRefreshLayout.finishRefresh();
    }

    /**
     * A null advertisement keeps the current banners.
     */
    private void refreshBanners(Page.Advertisement advertisement) {
        if (advertisement == null) {
            return;
        }
        List<BannerViewOneAdapter.BannerItem> banners = toBannerItem(advertisement);
        bannerAdp.setDataList(banners);
        mAppGridAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one banner per media entry, and all of them share the advertisement's single title.
     */
    private List<BannerViewOneAdapter.BannerItem> toBannerItem(@NonNull Page.Advertisement advertisement) {
        List<BannerViewOneAdapter.BannerItem> items = new ArrayList<>();
        for (Page.Media media : advertisement.getMedias()) {
            BannerViewOneAdapter.BannerItem item = new BannerViewOneAdapter.BannerItem();
            item.imageUrl = media.getUrl();
            item.linkUrl = media.getLink();
            item.type = media.getType();
            item.title = advertisement.getTitle();
            items.add(item);
        }
        return items;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.RefreshModuleEvent event) {
        if (isResumed()) {
            handleAppData();
            if(isSaveModule) {
                isSaveModule = false;
                refreshBoeHomeUI();
            }
        } else {
            mShouldDoRefreshData = true;
        }
    }
    private void refreshBoeHomeUI() {
        
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        manageButton.setVisibility(View.VISIBLE);
        handleAppData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (event.getState() == 5) {
            if (mAppGridAdapter.getIsEdit()) {
                mAppGridAdapter.setIsEdit(false);
            }
        }

        if (moduleBean.hasLongTimeTask()) {
            if(AppBean.getInstance().getMode() == AppSortMode.CATEGORY_NONE) {
                manageButton.setVisibility(View.INVISIBLE);
            }

            pullRefreshLayout.setEnableRefresh(false);
        } else {
            manageButton.setVisibility(View.VISIBLE);
            pullRefreshLayout.setEnableRefresh(true);
        }

        mAppGridAdapter.notifyItemProgress(event);
    }

    @SuppressLint("CheckResult")
    public void getTaskCount() {
        if (mAppGridAdapter.getModules() == null) {
            return;
        }

        Observable.fromIterable(mAppGridAdapter.getModules())
                .subscribeOn(AppUtil.appPool())
                .compose(new GetTaskCount())
                .doOnNext(module -> moduleDao.updateBadgeCount(module.getIdentifier(), module.getTaskCount()))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(module -> mAppGridAdapter.notifyItemTaskCount(module.getIdentifier(), module.getTaskCount()))
                .toList()
                .subscribe(list -> {
                    int sum = 0;
                    for (ModuleInfo total : list) {
                        sum += total.getTaskCount();
                    }
                    EventBus.getDefault().postSticky(new RefreshAppBadgeEvent(sum));
                }, MLog::e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onEvent(RefreshModuleTaskCountEvent event) {
        // Finds the grid module with the event's identifier. If none matches, map returns null,
        // RxJava 2 rejects it, and the error handler logs it without updating anything.
        Observable.just(event.getIdentifier())
                .subscribeOn(AppUtil.appPool())
                .map(identifier -> {
                    for (ModuleInfo module : mAppGridAdapter.getModules()) {
                        if (TextUtils.equals(module.getIdentifier(), identifier)) {
                            return module;
                        }
                    }
                    return null;
                })
                .compose(new GetTaskCount())
                .doOnNext(module -> moduleDao.updateBadgeCount(module.getIdentifier(), module.getTaskCount()))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(module -> {
                    mAppGridAdapter.notifyItemTaskCount(event.getIdentifier(), module.getTaskCount());
                    {
                        // Unlike getTaskCount, the badge total here sums the stored counts of
                        // every module in the grid, not only the one just fetched.
                        int sum = 0;
                        for (ModuleInfo total : mAppGridAdapter.getModules()) {
                            sum += total.getTaskCount();
                        }
                        EventBus.getDefault().postSticky(new RefreshAppBadgeEvent(sum));
                    }
                }, MLog::e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInterruption event) {
        // Makes the next load run moduleBean.fixState() again before querying.
        fixState = true;
        if (isResumed()) {
            handleAppData();
        } else {
            mShouldDoRefreshData = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MdEvent.ModuleDeleteEvent event) {
        // On success the adapter's saved snapshot is reset to its current modules. On failure a
        // refresh reloads the list, restoring removed items. Either way the pending deletions are
        // cleared.
        if (event.isSuccess()) {
            mAppGridAdapter.resetOldModules();;
        } else {
            pullRefreshLayout.autoRefresh();
        }
        delModules.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppSortMode event) {
        afterViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(McLoginEvent event) {
        // After a successful login, a refresh starts only if the fragment is visible and a reload
        // is pending.
        if (event.isSuccess() && getUserVisibleHint() && mShouldDoRefreshData) {
            pullRefreshLayout.autoRefresh();
        }
    }

    /**
     * Turns modules into the same module objects with their task count set, so the instances held
     * by the grid adapter carry the new counts.
     */
    private class GetTaskCount implements ObservableTransformer<ModuleInfo, ModuleInfo>{

        @Override
        public ObservableSource<ModuleInfo> apply(Observable<ModuleInfo> upstream) {
            // Modules without a count URL are skipped, and null lookups are dropped before any
            // request.
            return upstream.filter(module -> module != null && !TextUtils.isEmpty(module.getTaskCountUrl()))
                    .flatMap(module -> {
                        String url = module.getTaskCountUrl();
                        // The token is added as a new query or an extra parameter: ".../count"
                        // becomes ".../count?accessToken=T" and ".../count?a=1" becomes
                        // ".../count?a=1&accessToken=T".
                        final String s = url.contains("?") ? "&" : "?";
                        url += s + "accessToken=" + MapSDK.getAccessToken();
                        return MapSDK.provideMapRestClient(getContext())
                                .getFromUrl(url)
                                .filter(result -> {
                                    MLog.i("GetTaskCount:" + result);
                                    // Unsuccessful results emit nothing, so that module keeps its
                                    // old count and is left out of getTaskCount's list.
                                    return result != null && result.isSuccess();
                                })
                                .map(result -> {
                                    JSONObject countJson = new JSONObject(result.getData().toString());
                                    // optInt yields 0 when "count" is missing or not numeric.
                                    int count = countJson.optInt("count");
                                    module.setTaskCount(count);
                                    return module;
                                });
                    });
        }
    }
}
