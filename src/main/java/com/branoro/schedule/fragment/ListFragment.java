/*
 * Shows every calendar entry of one user in a list: onCreateView binds the views, afterViews reads
 * the "uid" argument, wires the adapter and row taps, and calls getData, which fetches the entries
 * in the background and hands them to the adapter on the main thread. Tapping a row opens
 * MeetingEditInfoActivity when its instancetype is 1 and ScheduleEditInfoActivity otherwise,
 * passing a unit that holds the row's calendar id and user id. A RequestUpdateScheduleEvent with
 * state Success, such as the one MeetingInfoFragment posts after deleting a meeting, runs getData
 * again. No network, an error code, missing data or a failed request each end with the empty view
 * shown and the list hidden.
 */
package com.branoro.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R2;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.adapter.MyAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.ScheduleResult;
import com.branoro.schedule.tool.NetWorkUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class ListFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    /**
     * Both views are filled by ButterKnife.bind in onCreateView, so they are null until then;
     * afterViews relies on running after that call.
     */
    @BindView(R2.id.listView)
    ListView listView;
    @BindView(R2.id.empty_tv)
    View empty_tv;
    /**
     * Created once in afterViews; refreshList swaps its data on each successful load.
     */
    MyAdapter adapter;
    /**
     * Shared singleton whose rest client issues the calendar request in getData.
     */
    ScheduleBeanNew scheduleBeanNew;
    /**
     * Read from the "uid" argument in afterViews; the fragment must be created with arguments,
     * since a null getArguments() would throw there.
     */
    String uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.schedule.fragment.ListFragment",
                container);
        View view = inflater.inflate(com.branoro.schedule.R.layout.fragment_list, container, false);
        ButterKnife.bind(this, view);
        // afterViews must come after binding because it touches listView, and it ends by starting
        // the first load.
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.schedule.fragment.ListFragment");
        return view;
    }

    void afterViews() {
        uid = getArguments().getString("uid");
        adapter = new MyAdapter();
        scheduleBeanNew = ScheduleBeanNew.getInstance();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Items are cast to CalendarsBean, so the adapter must hold the list that
                // refreshList gave it.
                ScheduleResult.DataBean.CalendarsBean bean = (ScheduleResult.DataBean.CalendarsBean) parent.getAdapter().getItem(position);
                // Only the calendar id and user id are copied into the unit; the opened activity
                // gets nothing else from the row through the "fdid" extra.
                CalendarInfoResult.DataBean.CalendarsBean.UnitsBean unitsBean = new CalendarInfoResult.DataBean.CalendarsBean.UnitsBean();
                unitsBean.setUcalendarid(bean.getUcalendarid());
                unitsBean.setUserid(bean.getUserid());
                // Example: a row with instancetype 1 opens MeetingEditInfoActivity; 0, 2 or any
                // other value opens ScheduleEditInfoActivity.
                if (bean.getInstancetype() == 1) {
                    Intent intent = new Intent(mContext, MeetingEditInfoActivity.class);
                    intent.putExtra("fdid", unitsBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ScheduleEditInfoActivity.class);
                    intent.putExtra("fdid", unitsBean);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        getData();
    }

    public void getData() {

        // Without a network no request is made and the loading indicator is never shown, so there
        // is nothing to hide.
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            showEmptyTv();
            return;
        }
        showLoading();
        // The whole list comes from one request for page 1 with this size; no later pages are
        // fetched.
        int pageCount = 10000;
        // The subscription is handed to addDisposable, so the base class owns its disposal; a
        // request error hides the loading and shows the empty view.
        addDisposable(scheduleBeanNew.getRestClient().getUserAllCalendars(uid, 1, pageCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ScheduleResult>() {
                    @Override
                    public void accept(ScheduleResult scheduleResult) throws Exception {
                        hideLoading();
                        if (scheduleResult == null) {
                            showEmptyTv();
                            return;
                        }
                        // Only code 0 counts as success; any other code shows the empty view even
                        // if data came back.
                        if (scheduleResult.getCode() == 0) {
                            List<ScheduleResult.DataBean.CalendarsBean> calendars = scheduleResult.getData().getCalendars();
                            hideLoading();
                            // A null calendar list is treated as empty, while an empty but
                            // non-null list still goes to refreshList.
                            if (calendars != null) {
                                refreshList(calendars);
                            } else {
                                showEmptyTv();
                            }
                        } else {
                            showEmptyTv();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showEmptyTv();
                    }
                }));
    }

    void refreshList(List<ScheduleResult.DataBean.CalendarsBean> calendars) {
        // notifyDataSetChanged must follow setData so the ListView redraws with the new rows.
        adapter.setData(calendars);
        adapter.notifyDataSetChanged();
    }

    /**
     * Swaps the list for the empty view; reached on no network, an error code, null data and a
     * failed request.
     */
    void showEmptyTv() {
        empty_tv.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    // 当前月份 的第一天
    private String getMinDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH,
                cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date firstDate = cal.getTime();

        return format.format(firstDate);
    }


    // 当前月份 的最后一天
    private String getMaxDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH,
                cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date firstDate = cal.getTime();

        return format.format(firstDate);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so getData can show loading and touch
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MdEvent.RequestUpdateScheduleEvent event) {
        // Only the Success state reloads; every other state is ignored.
        switch (event.getState()) {
            case Success:
                getData();
                break;
            default:
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override below brackets its super call with NBS calls, start before and
        // end after, so the traced span covers the base class's work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Pause is reported, with the current isVisible() value, before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.schedule.fragment.ListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.schedule.fragment.ListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.schedule.fragment.ListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.schedule.fragment.ListFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is reported to NBS before the base class stores it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
