/*
 * Shows a month calendar pager above a list of the selected day's schedule items for one user,
 * loading data with RxJava and Retrofit. onViewCreated wires up the calendar and the list. It then
 * calls getDataForMonth, which fills mScheduleMap (keyed by date string) for a window around the
 * selected month, and getData, which loads one day and prefers the map over the network when given
 * a date key. mCalendar holds the selected day and is shared by both loaders, and a day's result
 * reaches the list only while that day is still selected. Tapping an item opens a meeting or
 * schedule editor, and a success event from the event bus reloads a day.
 */
package com.branoro.schedule.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.R2;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.adapter.CalendarAdapter;
import com.branoro.schedule.adapter.ScheduleListAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.tool.NetWorkUtil;
import com.branoro.schedule.util.DateUtil;
import com.branoro.schedule.widget.calendarexaple.CalendarBean;
import com.branoro.schedule.widget.calendarexaple.CalendarDateView;
import com.branoro.schedule.widget.calendarexaple.CalendarView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactivestreams.Subscription;

import retrofit2.Response;

/**
 * 会议列表-日历界面
 */
@NBSInstrumented
public class NewCalendarFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    @BindView(R2.id.calendarDateView)
    CalendarDateView calendarDateView;
    @BindView(R2.id.header)
    TextView header;
    @BindView(R2.id.list)
    RecyclerView list;
    @BindView(R2.id.empty_tv)
    TextView emptyView;
    private ScheduleListAdapter mListAdapter;
    /**
     * Selected day, starting at the moment the fragment is created and moved by taps. onItemClick
     * passes this very instance to getData, which zeroes its time fields.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    private CalendarAdapter<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>> mAdapter;
    /**
     * Holds only the latest month request, so getDataForMonth can cancel the previous one before
     * starting another.
     */
    private Disposable mDisposable;
    private String mUid;
    /**
     * Day items shared by both loaders and handed to mAdapter. A null value means the day was
     * loaded with no items or was never loaded, so cache lookups treat both alike.
     */
    private ArrayMap<String, List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>> mScheduleMap = new ArrayMap<>();

    /**
     * mUid is a plain field and is not saved in the arguments, so a fragment the system recreates
     * sees it as null and onViewCreated falls back to the logged-in user.
     */
    public static NewCalendarFragment newInstance(String uid) {
        NewCalendarFragment fragment = new NewCalendarFragment();
        fragment.mUid = uid;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.schedule.fragment.NewCalendarFragment", container);
        View root = inflater.inflate(R.layout.fragment_new_calendar, container, false);
        ButterKnife.bind(this, root);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.schedule.fragment.NewCalendarFragment");
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With no uid given, the calendar of the application's current user is shown.
        if (TextUtils.isEmpty(mUid)) {
            mUid = ((CommonApplication) getActivity().getApplicationContext()).getMcUser().getUid();
        }
        mAdapter = new CalendarAdapter<>();
        calendarDateView.setAdapter(mAdapter);
        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void resetView(View itemView) {
                TextView view = itemView.findViewById(R.id.text);
                view.setBackgroundResource(R.drawable.background_item);
            }

            /**
             * 在点击变化之前调用，此方法是为了有机会去恢复点击之前的显示效果
             */
            @Override
            public void beforeItemChange(View itemView, int position, CalendarBean date) {
                TextView view = itemView.findViewById(R.id.text);
                // Today's cell keeps its selected look and white text even after another day is
                // tapped.
                if (date.isToday()) {
                    view.setBackgroundResource(R.drawable.background_select_item);
                    view.setTextColor(Color.WHITE);
                } else {
                    // A non-zero monthFlag marks days outside the shown month, which are drawn
                    // grey.
                    view.setTextColor(date.monthFlag != 0 ? 0xFF9299A1 : Color.BLACK);
                    view.setBackgroundResource(R.drawable.background_item);
                }

            }

            @Override
            public void onItemClick(View itemView, int position, CalendarBean date) {
                // The titles use getString, which needs an attached fragment, so they are skipped
                // when it is not added.
                if (isAdded()) {
                    ((BaseActivity) getActivity()).getCustomActionBar().setTitle(getString(R.string.date_ym_format, date.year, date.month));
                    header.setText(getString(R.string.date_ymd_format, date.year, date.month, date.day));
                }
                TextView view = itemView.findViewById(R.id.text);
                view.setTextColor(Color.WHITE);
                // Calendar months are zero-based, so a tapped day with month 3 is set as month
                // index 2 (March).
                mCalendar.set(date.year, date.month - 1, date.day, 0, 0);
                // A selection while the fragment is not resumed moves mCalendar but loads nothing.
                // Passing a date key lets getData answer from mScheduleMap first.
                if (isResumed()) {
                    getData(String.format(Locale.getDefault(), "%d-%02d-%02d", date.year, date.month, date.day), mCalendar);
                }
            }
        });
        calendarDateView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The window comes from mCalendar, not from the page position.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                getDataForMonth();
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mListAdapter = new ScheduleListAdapter();
        mListAdapter.setOnItemClickListener(new ScheduleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item) {
                // Instance type 1 opens the meeting editor and any other value opens the schedule
                // editor. The whole item goes as the "fdid" extra, so UnitsBean must be
                // Serializable or Parcelable for putExtra to accept it.
                if (item.getInstancetype() == 1) {
                    Intent intent = new Intent(mContext, MeetingEditInfoActivity.class);
                    intent.putExtra("fdid", item);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ScheduleEditInfoActivity.class);
                    intent.putExtra("fdid", item);
                    startActivity(intent);
                }
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mListAdapter);
        list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        ((BaseActivity) getActivity()).getCustomActionBar().setTitle(getString(R.string.date_ym_format, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
        header.setText(getString(R.string.date_ymd_format, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH)));
        // Initial load: the month window for the map, then today's list. The null date skips the
        // cache, so today always comes from the network.
        getDataForMonth();
        getData(null, Calendar.getInstance());
    }

    /**
     * Loads one day and shows it only if that day is still selected. concat subscribes to the
     * cache source first, and firstElement takes the first list emitted and cancels the rest. A
     * cached list for a non-empty date therefore wins and the network is never asked. With a null
     * date or no entry, including days stored as null because they were empty, the request for
     * that day runs on the io scheduler. calendar is mutated: its time is zeroed, and it names the
     * day whose result is stored.
     */
    public void getData(String date, final Calendar calendar) {
        // Offline, only a toast is shown; the list and the map keep their contents.
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        Flowable<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>> temp = Flowable.concat(Flowable.create(new FlowableOnSubscribe<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>> emitter) throws Exception {
                if (!TextUtils.isEmpty(date)) {
                    List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> data = mScheduleMap.get(date);
                    if (data != null) {
                        emitter.onNext(data);
                    }
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.LATEST), Flowable.create(new FlowableOnSubscribe<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>> emitter) throws Exception {
                try {
                    // The time of day is cleared to midnight. The
                    // query window is [start, start + 1 day).
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    long start = calendar.getTimeInMillis();
                    // Adding one DAY_OF_YEAR to midnight gives the next midnight, even on a 23- or
                    // 25-hour day. Stepping back afterwards leaves calendar on the requested day
                    // for the subscriber's key.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    long end = calendar.getTimeInMillis();
                    Response<CalendarInfoResult> response = ScheduleBeanNew.getInstance().getRestClient().getUserCalendarList2(mUid, start, end, 1).execute();
                    calendar.add(Calendar.DAY_OF_YEAR, -1);
                    if (response.isSuccessful()) {
                        CalendarInfoResult body = response.body();
                        if (body != null) {
                            // Only the first returned calendar's units are used. No calendars, or
                            // a null body, give an empty list, which later clears that day.
                            List<CalendarInfoResult.DataBean.CalendarsBean> calendars = body.getData().getCalendars();
                            if (null != calendars && !calendars.isEmpty()) {
                                emitter.onNext(calendars.get(0).getUnits());
                            } else {
                                emitter.onNext(new ArrayList<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>());
                            }
                        } else {
                            emitter.onNext(new ArrayList<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>());
                        }
                        emitter.onComplete();
                    } else {
                        // A non-2xx response becomes an HttpException, and the error consumer only
                        // logs it.
                        emitter.onError(new HttpException(response));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Loading is shown only when the network source is subscribed, which
                        // concat does only after the cache source completes empty.
                        showLoading();
                    }
                }));
        temp.firstElement()
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Runs on success, error or disposal, including after a cache hit.
                hideLoading();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>() {
                    @Override
                    public void accept(List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> calendarsBeans) throws Exception {
                        // The month is shifted back to 1-based and padded, so the 5th of month 3
                        // gives a key ending in "03-05", the same form onItemClick passes as the
                        // date.
                        String key = String.format(Locale.getDefault(), "%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                        boolean isSameDay = DateUtil.isSameDay(calendar, mCalendar);
                        // An empty result shows the empty view only while the day is still the
                        // selected one.
                        if (calendarsBeans.isEmpty()) {
                            if (isSameDay) {
                                emptyView.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            }
                            // Empty days are stored as null, so the cache never answers for them.
                            // The calendar is redrawn only if the day had items before, so its
                            // cell can change.
                            boolean hadDataBefore = mScheduleMap.get(key) == null ? false : true;
                            mScheduleMap.put(key, null);
                            if (hadDataBefore) {
                                calendarDateView.notifyDataSetChanged();
                            }

                        } else {
                            // A day that had no entry gains one, so the calendar is redrawn. A day
                            // already cached only updates its stored list and, if selected, the
                            // list view.
                            boolean isEmptyBefore = mScheduleMap.get(key) == null ? true : false;
                            mScheduleMap.put(key, calendarsBeans);

                            if (isEmptyBefore) {
                                calendarDateView.notifyDataSetChanged();
                            }
                            if (isSameDay) {
                                emptyView.setVisibility(View.GONE);
                                list.setVisibility(View.VISIBLE);
                                mListAdapter.setData(calendarsBeans);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }


    /**
     * Requests items from seven days before the first of mCalendar's month up to the 15th of the
     * next month. Example: if the previous month has 30 days, the 1st minus 7 days is the 24th of
     * that previous month. Adding two months lands on the 24th of the month after the selected
     * one, which is then set to the 15th. The time of day stays mCalendar's. Returned days are
     * merged into mScheduleMap; days not returned keep their old values.
     */
    public void getDataForMonth() {
        // Cancelling the earlier month request keeps an older, slower response from overwriting
        // the map after a newer one.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();

            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 2);
        calendar.set(Calendar.DAY_OF_MONTH, 15);
        long end = calendar.getTimeInMillis();
        mDisposable = ScheduleBeanNew.getInstance().getRestClient().getUserCalendarList(mUid, start, end, 1).observeOn(AndroidSchedulers.mainThread()).map(new Function<CalendarInfoResult, Boolean>() {
            @Override
            public Boolean apply(CalendarInfoResult body) throws Exception {
                // Returns true only when the body has calendars. The subscriber ignores the value
                // and refreshes the calendar either way.
                boolean result = false;
                if (null != body && null != body.getData() && null != body.getData().getCalendars()) {
                    List<CalendarInfoResult.DataBean.CalendarsBean> calendars = body.getData().getCalendars();
                    for (CalendarInfoResult.DataBean.CalendarsBean calendar : calendars) {
                        // Runs on the main thread, where the same ArrayMap is also read.
                        mScheduleMap.put(calendar.getDate(), calendar.getUnits());
                    }
                    result = true;
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        showLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The merged map is handed to the calendar adapter and the pager is
                        // redrawn.
                        mAdapter.setData(mScheduleMap);
                        calendarDateView.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    /**
     * Reloads a day after an edit reports success; other states do nothing. With no date, a copy
     * of mCalendar is reloaded. Otherwise the event date, parsed as "yyyy-MM-dd HH:mm", is
     * reloaded, and the list changes only if that date is the selected day. Both calls pass a null
     * key, so fresh data is always fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MdEvent.RequestUpdateScheduleEvent event) {
        switch (event.getState()) {
            case Success:
                if (TextUtils.isEmpty(event.getDate())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mCalendar.getTimeInMillis());
                    getData(null, calendar);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(DateUtil.getDate(event.getDate(), "yyyy-MM-dd HH:mm"));
                    // Hour and minute are cleared here; getData clears seconds and milliseconds.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    getData(null, calendar);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lifecycle overrides wrap the super call with NBS session calls that report on this
        // fragment. They change no state of their own.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.branoro.schedule.fragment.NewCalendarFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.schedule.fragment.NewCalendarFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.schedule.fragment.NewCalendarFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.schedule.fragment.NewCalendarFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
