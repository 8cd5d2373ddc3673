/*
 * Shows a paged news list in a pull-to-refresh ListView: pulling down reloads page 1 and replaces
 * the adapter's data, pulling up requests the next page and appends it. getData runs the REST
 * request off the main thread, delivers the result on the main thread, and keeps the adapter and
 * the empty layout in step. A tapped entry opens DetailActivity with its ids, cover path and
 * language passed as extras. Scrolling calls glidePause on the application and going idle calls
 * glideResume. Each lifecycle override wraps its super call with the instrumentation session
 * calls.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.adapter.InNewsAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
import com.branoro.wrap.R;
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

@NBSInstrumented
public class InNewsFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.lv_innews)
    PullToRefreshListView lv_innews;
    InNewsAdapter adapter;
    NewsBean newsBean;
    int rowSize = 10;
    /**
     * 1-based page that getData requests; reset to 1 on pull-down and advanced before each pull-up
     * request.
     */
    int pageNo = 1;
    @BindView(R.id.empty_layout)
    View empty_layout;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindString(R.string.no_data)
    String no_data;
    @BindString(R.string.innews_fdId)
    String innews_fdId;
    CommonApplication application;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment", container);
        // Inflated against the container for layout params but not attached, since the fragment
        // manager adds the returned view.
        View view = LayoutInflater.from(mContext).inflate(com.branoro.news.R.layout.fragment_innews, container, false);
        // Fills the @BindView and @BindString fields through InNewsFragment_ViewBinding; lv_innews
        // and empty_tv are used right after, so this must come first.
        ButterKnife.bind(this, view);
        newsBean = NewsBean.getInstance(mContext);
        application = (CommonApplication) mContext.getApplicationContext();
        empty_tv.setText(no_data);
        // BOTH turns on pull-down and pull-up, which reach the two callbacks of the
        // OnRefreshListener2 below.
        lv_innews.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new InNewsAdapter(mContext);
        lv_innews.setAdapter(adapter);
        lv_innews.setPullToRefreshOverScrollEnabled(false);
        lv_innews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo += 1;
                getData(true);
            }
        });
        lv_innews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The entry is read from the parent AdapterView; the null check skips a click that
                // yields no entry.
                NewsListResult.NewsData.NewsEntity info = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (info != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("fdID", info.getFdRelId());
                    intent.putExtra("imgurl", info.getFdCoverPath());
                    // flag is "0" here, whereas NoticeFragment sends "1" with only fdID.
                    intent.putExtra("flag", "0");
                    intent.putExtra("commentId", info.getFdRelNews());
                    intent.putExtra("langType", info.getFdLangType());
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        lv_innews.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state calls glideResume; flinging, touch scrolling and any other
                // state call glidePause.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        application.glideResume();
                        break;
                    case SCROLL_STATE_FLING:
                        application.glidePause();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 触摸后滚动
                        application.glidePause();
                        break;
                    default:
                        application.glidePause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Initial load: page 1, replacing whatever the adapter holds.
        getData(false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment");
        return view;
    }

    /**
     * append false replaces the adapter's list and true adds to it. The request runs on the io
     * scheduler, is disposed once the fragment reaches DESTROY so its callbacks stop after that,
     * and its result is observed on the main thread, where the adapter and views may be changed.
     * doOnTerminate runs hideLoading after either a result or an error.
     */
    void getData(final boolean append) {

        NewsBean.getInstance(mContext).getRestClient()
                .getNewsList(getString(com.branoro.news.R.string.new_base_url) + "mip-cms/rest/content/mxPortal", "midea_china_2017-09-29", LanguageUtil.getLangType(), "N", "IC", String.valueOf(pageNo), "10", null)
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
                    public void accept(NewsListResult listResults) throws Exception {
                        // The adapter changes only for a successful result with a non-empty list;
                        // an empty page leaves the current rows whether appending or refreshing.
                        if (listResults != null && listResults.isSuccess()) {
                            if (listResults.getData() != null && listResults.getData().getList() != null && listResults.getData().getList().size() > 0) {
                                if (append) {
                                    adapter.addData(listResults.getData().getList());
                                } else {
                                    adapter.setData(listResults.getData().getList());
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }

                        // The refresh spinner stops here on success and in the error consumer on
                        // failure.
                        lv_innews.onRefreshComplete();
                        // The empty layout follows the adapter's whole contents after the update,
                        // not the size of this page.
                        if (adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the empty layout is only ever shown, never hidden, so its
                        // earlier visibility stays when rows exist.
                        lv_innews.onRefreshComplete();
                        if (adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and fragmentOnCreateEnd is reported after it,
        // bracketing the superclass work; onPause, onResume, onStart and setUserVisibleHint report
        // to the session around their super calls the same way.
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
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.branoro.news.fragment.InNewsFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
