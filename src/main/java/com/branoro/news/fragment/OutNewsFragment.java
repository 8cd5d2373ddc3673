/*
 * Shows a paged news list in a pull-to-refresh list view and opens DetailActivity for a tapped
 * row. onCreateView binds the views, attaches the adapter and listeners, then loads the first
 * page. Pulling down resets pageNo to 1 and replaces the rows; pulling up increments pageNo and
 * appends. getData runs the request on an IO thread, delivers the result on the main thread and
 * stops delivering once the fragment is destroyed. Its success and error paths both end the pull
 * gesture and show the empty view only when the adapter holds no rows. Scrolling pauses image
 * loading through the application object, and loading resumes when the list comes to rest.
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
import com.branoro.news.R;
import com.branoro.news.R2;
import com.branoro.news.activity.DetailActivity;
import com.branoro.news.adapter.OutNewsAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NewsListResult;
import com.branoro.news.util.LanguageUtil;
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
public class OutNewsFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    /**
     * These view fields are assigned by OutNewsFragment_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so they are null before that call and after unbind.
     */
    @BindView(R2.id.lv_outnews)
    PullToRefreshListView lv_outnews;
    @BindView(R2.id.empty_layout)
    View empty_layout;
    @BindView(R2.id.empty_tv)
    TextView empty_tv;

    /**
     * Resource strings are copied in by the binding class from the inflated view's context at bind
     * time.
     */
    @BindString(R2.string.no_data)
    String no_data;
    @BindString(R2.string.outnews_fdId)
    String outnews_fdId;
    CommonApplication application;
    int rowSize = 10;
    /**
     * This is the 1-based page number sent to the server: pull-down sets it to 1 and pull-up
     * increments it before each request.
     */
    int pageNo = 1;
    OutNewsAdapter adapter;
    /**
     * This is the NewsBean singleton taken in onCreateView; getData looks up the same instance
     * again through NewsBean.getInstance.
     */
    NewsBean newsBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This instrumentation call pairs with fragmentOnCreateViewEnd just before the return, so
        // the span covers all view setup, including the first request.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment",
                container);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.fragment_outnews, container, false);
        // This call must come before any bound field is used, because it assigns lv_outnews,
        // empty_layout, empty_tv and both strings.
        ButterKnife.bind(this, inflate);
        newsBean = NewsBean.getInstance(mContext);
        // The cast requires the app's Application class to be a CommonApplication; any other type
        // throws ClassCastException here.
        application = (CommonApplication) mContext.getApplicationContext();
        empty_tv.setText(no_data);
        // BOTH enables the pull-down and pull-up gestures, which drive the two callbacks of the
        // OnRefreshListener2 below.
        lv_outnews.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new OutNewsAdapter(mContext);
        lv_outnews.setAdapter(adapter);
        lv_outnews.setPullToRefreshOverScrollEnabled(false);
        lv_outnews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 with loadmore false makes a non-empty result replace the
                // adapter's rows instead of appending to them.
                pageNo = 1;
                getData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo advances before the request so getData sends the next page. For example,
                // with pages 1 and 2 loaded this sends 3 and appends its rows.
                pageNo++;
                getData(true);
            }
        });
        lv_outnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Header rows added to a ListView yield null from getItemAtPosition, so the null
                // check below skips them. The cast assumes the adapter holds NewsEntity items.
                NewsListResult.NewsData.NewsEntity itemObj = (NewsListResult.NewsData.NewsEntity) parent.getItemAtPosition(position);
                if (itemObj != null) {
                    //点击直接获取新闻内容
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    // These extras go to DetailActivity: the related id, the cover path, a flag of
                    // "0", the related news id as commentId, and the item's language type.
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
        lv_outnews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so touch scrolling or flinging pauses image
                // loading and returning to idle resumes it.
                if (scrollState != 0) application.glidePause();
                else
                    application.glideResume();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // This is the initial load: pageNo is still 1 and loadmore is false, so the rows are set
        // rather than appended.
        getData(false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment");
        return inflate;
    }

    /**
     * loadmore selects append (true) or replace (false) for a non-empty result. The page sent is
     * the current pageNo, and the page size is fixed at "10".
     */
    void getData(final boolean loadmore) {
        // The portal path is appended directly to the new_base_url resource, with no separator
        // added.
        String url = getString(R.string.new_base_url)+"mip-cms/rest/content/mxPortal";
        // subscribeOn runs the call on the IO scheduler and bindUntilEvent disposes it at DESTROY,
        // so no callback touches views after that. observeOn moves delivery to the main thread,
        // where the views are updated.
        NewsBean.getInstance(mContext).getRestClient()
                .getNewsList(url, "midea_china_2017-09-29", LanguageUtil.getLangType(), "N", "EN", String.valueOf(pageNo), "10", null)
                .subscribeOn(Schedulers.io())
                .compose(this.<NewsListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doOnTerminate runs on both success and error, so the loading indicator
                        // is hidden either way. It does not run if the stream is disposed at
                        // DESTROY.
                        hideLoading();
                    }
                })
                .subscribe(new Consumer<NewsListResult>() {
                    @Override
                    public void accept(final NewsListResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            // A missing or empty list leaves the adapter unchanged. A pull-up past
                            // the last page therefore keeps the loaded rows, and a pull-down that
                            // returns nothing keeps the old ones.
                            if (result.getData()!=null && result.getData().getList()!=null && result.getData().getList().size()>0) {
                                if (loadmore){
                                    adapter.addData(result.getData().getList());
                                }else{
                                    adapter.setData(result.getData().getList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // The refresh gesture is released for every delivered result, including
                        // one that is not successful. The empty view then follows the adapter's
                        // row count, whatever this result held.
                        lv_outnews.onRefreshComplete();
                        //刷新状态
                        if (adapter.getDatas()==null || adapter.getDatas().size() == 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The error path also releases the gesture and sets the empty view from
                        // the rows already loaded, so earlier pages stay visible after a failed
                        // request.
                        lv_outnews.onRefreshComplete();
                        if (adapter.getDatas()==null || adapter.getDatas().size() == 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so the instrumented span
        // includes the base class's creation work.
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
        // The begin and end calls bracket super.onResume so the instrumentation times the base
        // class's resume work.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment");
    }

    @Override
    public void onStart() {
        // As with resume, the start and end calls bracket super.onStart.
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.news.fragment.OutNewsFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is forwarded to the instrumentation before the base class records
        // it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
