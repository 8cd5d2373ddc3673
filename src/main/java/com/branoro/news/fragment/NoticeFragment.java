/*
 * Shows a paged notice list in a pull-to-refresh ListView: pulling down reloads page 1 and
 * replaces the adapter's rows, pulling up asks for the next page and appends it. getData sends
 * pageNo and rowSize with the notice_fdId string, runs the request on the io scheduler, and
 * updates the adapter and empty layout on the main thread. A tapped notice opens DetailActivity
 * with its fdId and flag "1". Each lifecycle override wraps its super call with the
 * instrumentation session calls.
 */
package com.branoro.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.branoro.news.adapter.NoticeAdapter;
import com.branoro.news.bean.NewsBean;
import com.branoro.news.rest.result.NoticeResult;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@NBSInstrumented
public class NoticeFragment extends BaseFragment {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.lv_notice)
    PullToRefreshListView lv_notice;
    NoticeAdapter adapter;
    NewsBean newsBean;
    /**
     * Page size sent with every notice request.
     */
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
    @BindString(R.string.no_notice)
    String no_notice;
    @BindString(R.string.notice_fdId)
    String notice_fdId;
    CommonApplication application;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.branoro.news.fragment.NoticeFragment", container);
        View view = LayoutInflater.from(mContext).inflate(com.branoro.news.R.layout.fragment_notice, container, false);
        // Fills the view fields and notice_fdId through NoticeFragment_ViewBinding; the getData
        // call below reads notice_fdId, so binding must come first.
        ButterKnife.bind(this, view);
        newsBean = NewsBean.getInstance(mContext);
        adapter = new NoticeAdapter(mContext);
        application = (CommonApplication) mContext.getApplicationContext();
        // BOTH turns on pull-down and pull-up, which reach the two callbacks of the
        // OnRefreshListener2 below.
        lv_notice.setMode(PullToRefreshBase.Mode.BOTH);
        lv_notice.setAdapter(adapter);
        lv_notice.setPullToRefreshOverScrollEnabled(false);
        lv_notice.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
        lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Rows here are NoticeResult objects; only their fdId is passed, with flag "1",
                // unlike the news entries in InNewsFragment.
                NoticeResult info = (NoticeResult) parent.getItemAtPosition(position);
                if (info != null) {
                    Intent intent = new Intent(getActivity(), DetailActivity.class);
                    intent.putExtra("fdID", info.fdId);
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        // Initial load: page 1, replacing whatever the adapter holds.
        getData(false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.branoro.news.fragment.NoticeFragment");
        return view;
    }

    /**
     * append false replaces the adapter's rows and true adds to them. The request runs on the io
     * scheduler, is disposed once the fragment reaches DESTROY, and its result is observed on the
     * main thread, where the adapter and views may be changed.
     */
    void getData(final boolean append) {
        newsBean.getRestClient().getNoticeResult("mip.news.noticelist", "sysPortalInterfaceDataService", notice_fdId, pageNo, rowSize)
                .subscribeOn(Schedulers.io())
                .compose(this.<List<NoticeResult>>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NoticeResult>>() {
                    @Override
                    public void accept(List<NoticeResult> noticeResults) throws Exception {
                        // Any non-null list is applied, even an empty one, so a pull-down that
                        // returns no notices clears the rows and then shows the empty layout.
                        if (noticeResults != null) {
                            if (append) {
                                adapter.addData(noticeResults);
                            } else {
                                adapter.setData(noticeResults);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // The refresh spinner stops here on success, and in the error path on
                        // failure.
                        lv_notice.onRefreshComplete();
                        // getCount is read after the update, so the empty layout reflects the
                        // adapter's whole contents rather than this page.
                        if (adapter.getCount() <= 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path stops the spinner and sets the empty layout both ways
                        // from the rows still held.
                        throwable.printStackTrace();
                        lv_notice.onRefreshComplete();
                        if (adapter.getCount() <= 0) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and fragmentOnCreateEnd is reported after it; the
        // other lifecycle overrides report to the session around their super calls the same way.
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
                "com.branoro.news.fragment.NoticeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.branoro.news.fragment.NoticeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.branoro.news.fragment.NoticeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.branoro.news.fragment.NoticeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
