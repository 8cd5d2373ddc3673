/*
 * Shows a recommended news list below an image carousel header that advances on its own, with both
 * fed by REST requests. onCreateView binds the views, wires pull-to-refresh (down reloads page 1
 * and the carousel, up appends the next page) and starts the first requests. It also schedules a
 * Timer that moves the carousel forward every three seconds on the UI thread. getPagesResult hands
 * ad entries to refreshPageResult, which rebuilds the image lists and swaps in a new MyViewPager
 * header. Each request stops delivering at DESTROY, and onDestroy releases the carousel and
 * cancels the timer.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.news.R;
import com.branoro.news.R2;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.adapter.RecommendAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.AdListResult;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.branoro.news.widget.MyViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 精彩推荐
 */

@NBSInstrumented
public class RecommendFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    @BindView(R2.id.lv_recommend)
    PullToRefreshListView lv_recommend;
    @BindView(R2.id.empty_layout)
    View empty_layout;
    @BindView(R2.id.empty_tv)
    TextView empty_tv;

    @BindString(R2.string.pages_fdId)
    String pages_fdId;
    /**
     * base_url is prefixed to carousel image paths that do not contain "http".
     */
    @BindString(R2.string.base_url)
    String base_url;
    RecommendAdapter adapter;
    /**
     * This is the current carousel header. It stays null until the first non-empty ad list
     * arrives, which is why the timer task checks it, and is replaced on each later ad load.
     */
    MyViewPager mvp;
    CommonApplication application;
    /**
     * imgUrls and imgDescs are parallel lists in which index i describes carousel image i;
     * refreshPageResult clears and refills them together.
     */
    List<String> imgUrls;
    List<String> imgDescs;
    int rowSize = 4;
    int pageNo = 1;
    /**
     * The Timer fires on its own background thread, so its task only posts work to the UI thread.
     */
    Timer timer;
    TimerTask timerTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.news.fragment.RecommendFragment",
                container);
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.fragment_recommend, container, false);
        ButterKnife.bind(this, inflate);

        imgUrls = new ArrayList<>();
        imgDescs = new ArrayList<>();
        application = (CommonApplication) mContext.getApplicationContext();
        adapter = new RecommendAdapter(mContext);
        lv_recommend.setAdapter(adapter);
        //注册上拉或者下拉监听
        lv_recommend.setMode(PullToRefreshBase.Mode.BOTH);
        lv_recommend.setPullToRefreshOverScrollEnabled(false);
        lv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads both the first page, replacing the rows, and the carousel.
                pageNo = 1;
                getRecommendResult(false);
                getPagesResult();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances even if the request returns nothing; a failed request steps it back.
                pageNo++;
                getRecommendResult(true);
            }
        });
        lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Header rows, including the carousel added in refreshPageResult, yield null here,
                // so the null check skips them.
                NewsListResult.NewsData.NewsEntity itemObj = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (itemObj != null) {
                    //点击直接获取新闻内容
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    intent.putExtra("fdID", itemObj.getFdRelId());
                    intent.putExtra("imgurl", itemObj.getFdCoverPath());
                    intent.putExtra("flag", "0");
                    intent.putExtra("commentId",itemObj.getFdRelNews());
                    intent.putExtra("langType",itemObj.getFdLangType());
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        lv_recommend.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE, so image loading pauses during any scroll and resumes
                // when the list stops.
                if (scrollState != 0) application.glidePause();
                else
                    application.glideResume();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // This first load fetches page 1 of the list and the carousel, each as an independent
        // request.
        getRecommendResult(false);
        getPagesResult();
        // A timer left over from an earlier onCreateView on the same instance is cancelled here,
        // so only one auto-advance timer runs.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                //Activity 不存在或正在结束时不再切换
                if (mActivity== null || mActivity.isFinishing()) return;
                // The timer callback runs off the main thread, so the page change is posted to the
                // UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //轮播图切换到下一页
                        if(mvp!=null && mvp.getVp()!=null && mvp.getChildCount()>1)
                            mvp.getVp().setCurrentItem(mvp.getVp().getCurrentItem() + 1);
                    }
                });
            }
        };
        // The first switch comes after 3000 ms, then every 3000 ms until onDestroy cancels the
        // task and the timer.
        timer.schedule(timerTask, 3000, 3000);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.news.fragment.RecommendFragment");
        return inflate;
    }

    //请求新闻十条记录
    private void getRecommendResult(final boolean loadmore) {
        // The loading indicator shown here is hidden again by doOnTerminate when the request ends.
        showLoading();
        String url = getString(R.string.new_base_url)+"mip-cms/rest/content/mxPortal";
        // This is the same pipeline as in the list request: IO thread, disposal at DESTROY,
        // delivery on the main thread. The page size is fixed at "10".
        NewsBean.getInstance(mContext).getRestClient()
                .getNewsList(url, "midea_china_2017-09-29", LanguageUtil.getLangType(), "Y", null, String.valueOf(pageNo), "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new Consumer<NewsListResult>() {
                    @Override
                    public void accept(final NewsListResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            // An empty or missing list leaves the current rows in place, for both
                            // refresh and load-more.
                            if (result.getData()!=null && result.getData().getList()!=null && result.getData().getList().size()>0) {
                                if (loadmore){
                                    adapter.addData(result.getData().getList());
                                }else{
                                    adapter.setData(result.getData().getList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs on a delivered result; the error handler below also
                        // releases the refresh header.
                        lv_recommend.onRefreshComplete();
                        //刷新状态
                        if (adapter.getDatas()==null || adapter.getDatas().size()==0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A failed load-more undoes its increment, so the next pull-up asks for
                        // the same page. For example, a failure on page 3 leaves pageNo at 2.
                        if (loadmore) pageNo--;
                        lv_recommend.onRefreshComplete();
                        if (adapter.getDatas()==null || adapter.getDatas().size()==0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    //请求头部轮播图
    private void getPagesResult() {
        String url = getString(R.string.new_base_url)+"mip-cms/rest/content/mxPortal";
        // This always requests page 1 with up to "10" ad entries. Only a successful, non-empty
        // reply rebuilds the carousel, so a failure or empty reply keeps the current header.
        NewsBean.getInstance(mContext).getRestClient()
                .getAdList(url, "midea_china_2017-09-29", LanguageUtil.getLangType(), "N", "AD", "1", "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<AdListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdListResult>() {
                    @Override
                    public void accept(final AdListResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            AdListResult.AdData data = result.getData();
                            if (data!=null && data.getList()!=null && data.getList().size()>0) {
                                refreshPageResult(data.getList());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Log.e rejects a null message, so the message is passed through
                        // String.valueOf.
                        Log.e("news", String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * imgUrls and imgDescs are filled in step with adEntities, so carousel index i maps back to
     * adEntities.get(i) in the click handler. A path containing "http" is used as given, while
     * "/a.jpg" becomes base_url + "/a.jpg". A null path adds an empty string to keep the indices
     * aligned.
     */
    void refreshPageResult(final List<AdListResult.AdData.AdEntity> adEntities) {
        imgUrls.clear();
        imgDescs.clear();
        for (int i = 0; i < adEntities.size(); i++) {
            if(adEntities.get(i).getPath()!=null){
                if(adEntities.get(i).getPath().contains("http"))
                    imgUrls.add(adEntities.get(i).getPath());
                else
                    imgUrls.add(base_url + adEntities.get(i).getPath());
            }else{
                imgUrls.add("");
            }
            imgDescs.add(adEntities.get(i).getFdTitle());
        }
        // The header is rebuilt only while an activity is attached. The old pager is removed first
        // so repeated loads do not stack headers.
        if (mActivity!=null) {
            if (mvp!=null)
                lv_recommend.getRefreshableView().removeHeaderView(mvp);
            mvp = new MyViewPager(mContext);
            mvp.setOnImageClickListener(imgUrls, imgDescs, new MyViewPager.ImageCycleViewListener() {
                //监听图片点击事件
                @Override
                public void onImageClick(int position, View imageView) {
                    Intent intent = new Intent(mActivity, DetailActivity.class);
                    // The listener captures adEntities, so clicks on this pager read the list
                    // passed to this call; a later reload builds a new pager with its own list.
                    intent.putExtra("fdID",adEntities.get(position).getFdRelId());
                    intent.putExtra("imgurl",adEntities.get(position).getPath());
                    intent.putExtra("flag", "0");
                    intent.putExtra("commentId",adEntities.get(position).getFdRelNews());
                    intent.putExtra("langType",adEntities.get(position).getFdLangType());
                    startActivity(intent);
                }
            },true);
            // Because the pager is added as a list header, getItemAtPosition returns null for it.
            lv_recommend.getRefreshableView().addHeaderView(mvp);
        }
    }

    @Override
    public void onDestroy() {
        // The pager is released and both the task and the timer are cancelled, so no further
        // auto-advance runs are scheduled after destruction.
        if (mvp!=null) {
            mvp.destory();
            mvp = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        application = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the span covers the base
        // class's creation work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported with the current visibility before the base class handles onPause.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The begin and end calls bracket super.onResume.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.news.fragment.RecommendFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.news.fragment.RecommendFragment");
    }

    @Override
    public void onStart() {
        // The start and end calls bracket super.onStart.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.news.fragment.RecommendFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.news.fragment.RecommendFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is forwarded to the instrumentation before the base class records
        // it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
