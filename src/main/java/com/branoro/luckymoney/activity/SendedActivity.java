/*
 * Lists the red envelopes the signed-in user sent in a chosen year, under a header that shows the
 * avatar, total amount and count for that year. afterViews builds the header and list, wires the
 * listeners, then calls getRedEnvelopeStatisticalByJid. When that request answers, it reloads the
 * list from page one through handleData(true) and fills the header. Further pages load only when
 * the user pulls up from the end. Each request first builds its parameter map through lmBean on an
 * io thread, then calls the REST client on io and handles the reply on the main thread, with
 * pageIndex, isEnd, isLoading and curYearStr shared between these steps.
 */
package com.branoro.luckymoney.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.adapter.SendedListAdapter;
import com.branoro.luckymoney.bean.LMBean;
import com.branoro.luckymoney.model.LMData;
import com.branoro.luckymoney.model.LMGetRedEnvelopeByJidInfo;
import com.branoro.luckymoney.model.LMGetStatisticalByReceivedIdInfo;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeByJidRequest;
import com.branoro.luckymoney.rest.request.GetRedEnvelopeStatisticalRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 类描述：已发送
 */
@NBSInstrumented
public class SendedActivity extends BaseActivity {
	public NBSTraceUnit _nbs_trace;

	@BindView(R2.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	@BindView(R2.id.empty_layout)
	View empty_layout;

	ListView lm_sended_list;//已发送列表
	TextView lm_sended_name, lm_sended_money_sum, lm_sended_luckymoney_number, lm_sended_year;//顶部列表组成的布局

	SendedListAdapter adapter;//发送列表适配器

	CommonApplication application;
	LayoutInflater inflate;
	LMBean lmBean;

	/**
	 * pageIndex is the next page to ask for, starting at 1. isEnd is set once a reply says there
	 * is no next page. isLoading is true while a list request is running, so the pull-up handler
	 * won't start a second one.
	 */
	int pageIndex = 1, pageSize = 10;
	boolean isEnd, isLoading;
	boolean loadMore;

	private static String TAG = SendedActivity.class.getSimpleName();
	@BindString(R.string.lm_my_send_luckymoney)
	String lm_my_send_luckymoney;
	@BindString(R.string.lm_total_sended)
	String lm_total_sended;
	@BindString(R.string.lm_spread_year)
	String lm_spread_year;
	/**
	 * curYear holds the two years offered in the picker, and curYearStr is the year currently
	 * queried, sent by both requests.
	 */
	String[] curYear;
	String curYearStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_common_pulltorefresh_listview);
		ButterKnife.bind(this);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.lm_redee), 0);
		inflate = LayoutInflater.from(this);
		application = (CommonApplication) getApplicationContext();
		lmBean = LMBean.getInstance(this);
		afterViews();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	public void afterViews() {
		getCustomActionBar().setTitle(lm_my_send_luckymoney);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// If the calendar year is Y, this array holds Y-1 then Y, and the screen starts on Y.
		curYear = new String[]{String.valueOf(thisYear - 1), String.valueOf(thisYear)};
		curYearStr = curYear[1];

		//头部
		View compenView = inflate.inflate(R.layout.view_lm_send_head, null);//发送头
		lm_sended_name = (TextView) compenView.findViewById(R.id.lm_sended_name);
		lm_sended_money_sum = (TextView) compenView.findViewById(R.id.lm_sended_money_sum);
		lm_sended_luckymoney_number = (TextView) compenView.findViewById(R.id.lm_sended_luckymoney_number);
		lm_sended_year = (TextView) compenView.findViewById(R.id.lm_sended_year);
		lm_sended_year.setText(curYearStr);
		lm_sended_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				hideLoading();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.lm_select_year);
				builder.setItems(curYear, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking the year already shown does nothing. Another year relabels the
						// header and reloads the totals, whose reply in turn reloads the list from
						// page one.
						if ( !curYearStr.equals(curYear[which])){
							lm_sended_year.setText(String.format(lm_spread_year,  curYear[which]));
							curYearStr = curYear[which];
							getRedEnvelopeStatisticalByJid();
						}
					}
				});
				builder.create().show();
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		//列表内容
		lm_sended_list = pullToRefreshListView.getRefreshableView();
		adapter = new SendedListAdapter(this);

		lm_sended_list.addHeaderView(compenView);
		lm_sended_list.setAdapter(adapter);

		//设置下拉刷新参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The top margin is -2dp converted to pixels, while the padding is -2 raw pixels; both
		// pull the list slightly upward.
		params.setMargins(0, -ScreenUtil.dip2px(this, 2), 0, 0);
		pullToRefreshListView.setLayoutParams(params);
		pullToRefreshListView.setPadding(0, -2, 0, 0);
		pullToRefreshListView.setBackgroundResource(R.color.white);
		// Only a pull from the end triggers a refresh, which is why onPullDownToRefresh is empty.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up after the last page, or while a request is running, still has to call
				// onRefreshComplete, or the refresh indicator would stay visible.
				if ( !isEnd && !isLoading) {
					handleData(false);
				} else {
					pullToRefreshListView.onRefreshComplete();
				}
			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Header rows carry no data item, so bean is null for them and a tap opens
				// nothing. Other rows are taken as LMData, and their rid is passed to
				// ShowActivity.
				LMData bean = (LMData) parent.getItemAtPosition(position);
				if (bean != null) {
					Intent intent = new Intent(SendedActivity.this, ShowActivity.class);
					intent.putExtra("rid", bean.getRid());
					startActivity(intent);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Idle and finger-driven scrolling resume image loading. Any other state, which
				// here is a fling, pauses it.
				switch (scrollState) {
					// 滚动停止，空闲状态
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					case ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 恢复Glide加载图片
						application.glideResume();
						break;
					default:
						// 暂停Glide加载图片
						application.glidePause();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});


		UserInfo user = application.getMcUser();
		// Avatar and name are filled only when a user with a non-empty uid is present; otherwise
		// the header keeps its layout defaults.
		if (user != null && !TextUtils.isEmpty(user.getUid())) {
			ImageView imageView = (ImageView) compenView.findViewById(R.id.lm_sended_who);
			application.loadHeadImage(imageView, user.getUid(), "");
			lm_sended_name.setText(String.format(lm_total_sended, user.getCn()));
		}
		// Loads the totals first; the list itself is loaded from their reply.
		getRedEnvelopeStatisticalByJid();
	}

	void handleData(final boolean clearData) {
		// Set before anything else, so a pull-up during this request is turned away.
		isLoading = true;
		// A full reload empties the adapter at once and restarts at page 1, as happens after
		// another year is picked.
		if (clearData) {
			pageIndex = 1;
			adapter.clearData();
		}
		final GetRedEnvelopeByJidRequest request = new GetRedEnvelopeByJidRequest();
		request.setJid(application.getMcUser().getUid());
		request.setYear(curYearStr);
		request.setPageSize(String.valueOf(pageSize));
		request.setPageIndex(String.valueOf(pageIndex));
		// createTreeMap runs on an io thread. Its map is then handed to the REST call on the main
		// thread, which switches to io again for the network and back to the main thread for the
		// reply.
		Observable.fromCallable(new Callable<Map<String, String>>() {
			@Override
			public Map<String, String> call() throws Exception {
				return lmBean.createTreeMap(request);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
			@Override
			public void accept(Map<String, String> map) throws Exception {
				lmBean.getRestClient().getRedEnvelopeByJid(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
						subscribe(new Observer<LMGetRedEnvelopeByJidInfo>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(LMGetRedEnvelopeByJidInfo info) {
						hideLoading();
						if (info != null && info.isSuccess()) {
							// With hasNextPage true, pageIndex moves on, so after page 1 of 10
							// rows the next pull-up asks for page 2. With false, isEnd blocks
							// further pull-ups.
							loadMore = info.getData().isHasNextPage();
							if (loadMore) {
								pageIndex++;
							}
							isEnd = !loadMore;
						}

						// The list is appended even when the response is not a success, as long
						// as info and its data are present.
						if (info != null && info.getData() != null) {
							refreshList(info.getData().getList());
						} else {
							// Without data, refreshList is not reached, so the flag and the
							// indicator are reset here.
							isLoading = false;
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onError(Throwable e) {
						// The paging state is left as it was, so the next pull-up asks for the
						// same page again.
						hideLoading();
						isLoading = false;
						pullToRefreshListView.onRefreshComplete();
						// String.valueOf keeps the log call working when the error has no message,
						// logging "null".
						Log.e("MLog", String.valueOf(e.getMessage()));
					}

					@Override
					public void onComplete() {

					}
				});
			}
		});
	}

	void refreshList(List<LMData> dataList) {
		// Clears the loading flag and passes the page to the adapter. In this class only
		// handleData(true) empties the adapter.
		isLoading = false;
		adapter.addData(dataList);
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}

	void getRedEnvelopeStatisticalByJid() {
		// The loading indicator stays until the totals reply or fail.
		showLoading();
		final GetRedEnvelopeStatisticalRequest request = new GetRedEnvelopeStatisticalRequest();
		request.setJid(application.getMcUser().getUid());
		request.setYear(curYearStr);
		Observable.fromCallable(new Callable<Map<String, String>>() {
			@Override
			public Map<String, String> call() throws Exception {
				return lmBean.createTreeMap(request);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, String>>() {
			@Override
			public void accept(Map<String, String> map) throws Exception {
				lmBean.getRestClient().getRedEnvelopeStatisticalByJid(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
						subscribe(new Observer<LMGetStatisticalByReceivedIdInfo>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(LMGetStatisticalByReceivedIdInfo info) {
								hideLoading();
								// The list reloads on any reply, successful or not, while the
								// header updates only on success. On error neither runs, so the
								// list keeps its previous rows.
								handleData(true);
								if (info != null && info.isSuccess()) {
									refreshStatistical(info.getData());
								}
							}

							@Override
							public void onError(Throwable e) {
								Log.e("MLog", String.valueOf(e.getMessage()));
								hideLoading();
							}

							@Override
							public void onComplete() {
							}
						});
			}
		});
	}

	void refreshStatistical(LMGetStatisticalByReceivedIdInfo.Data data) {
		// A missing data block shows a zero amount and a zero count rather than keeping the
		// figures from the previous query.
		if (data != null) {
			lm_sended_money_sum.setText(StringUtil.formatDecimal(data.getTotalAmount()));
			lm_sended_luckymoney_number.setText(String.valueOf(data.getQuantity()));
		} else {
			//未查询到数据，给默认值
			lm_sended_money_sum.setText(StringUtil.formatDecimal(0.0));
			lm_sended_luckymoney_number.setText(String.valueOf(0));
		}
	}

	/**
	 * This and the lifecycle overrides below only add tracing calls around the superclass
	 * behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
