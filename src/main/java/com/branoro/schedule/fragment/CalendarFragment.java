/*
 * Shows a month calendar pager and a week calendar pager above a list of one day's schedule items,
 * and keeps the pagers, the list header and a sticky date event in step. onCreateView binds the
 * views and runs afterViews, which builds the pagers, their listeners, the list and the drag
 * handling, then loads data. Picking a date sends it into dateStr, the header text, getData and a
 * sticky MdEvent.DateEvent. getData fills the list with that day's items and marks the days that
 * have schedules on both pagers. Dragging the list through FControl collapses the month pager to
 * the week pager or expands it again, and showWeek and hideWeek carry the selected date across.
 */
package com.branoro.schedule.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.schedule.FControl;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.R2;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.adapter.CalendarListAdapter;
import com.branoro.schedule.adapter.MonthCalendarAdapter;
import com.branoro.schedule.adapter.WeekCalendarAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.helper.CalendarAdapterHelper;
import com.branoro.schedule.helper.MonthCalendarAdapterHelper;
import com.branoro.schedule.helper.WeekCalendarAdapterHelper;
import com.branoro.schedule.listener.OnCalendarClickListener;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.tool.NetWorkUtil;
import com.branoro.schedule.util.DateManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class CalendarFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;

    @BindView(R2.id.vp_month)
    ViewPager mMonthViewPager;

    @BindView(R2.id.vp_week)
    ViewPager mWeekViewPager;

    @BindView(R2.id.ll_parent)
    ViewGroup ll;

    @BindView(R2.id.list)
    ListView mListView;

    /**
     * Today's date, captured once in afterViews; mCurrMonth is zero-based as Calendar.MONTH
     * returns it, and the helpers and adapters receive it in that form.
     */
    private int mCurrYear;
    private int mCurrMonth;
    private int mCurrDay;

    private MonthCalendarAdapter mMonthAdapter;
    private WeekCalendarAdapter mWeekAdapter;

    private MonthCalendarAdapterHelper mMonthHelper;
    private WeekCalendarAdapterHelper mWeekHelper;
    private DateManager mDateManager;

    String uid;
    CalendarListAdapter adapter;
    ScheduleBeanNew scheduleBeanNew;
    /**
     * sdf gives zero-padded dates, the form dateStr takes and the form the calendar click
     * callbacks pass in. sdf2 gives the unpadded form used for calendar marks. sdf2 also parses
     * dateStr, which works because numeric pattern fields accept leading zeros.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-M-d");

    private TextView tv_date;
    private String tvToday;

    /**
     * The selected day as a yyyy-MM-dd string; getData reads it and every date event sends it out.
     */
    public String dateStr;
    public String getDateStr(){
        return dateStr;
    }

    /**
     * childHeight is the measured height of one month row. lvTargetDragY is how far the list can
     * be dragged (five rows). calTargetDragY is how far the month pager shifts up so the selected
     * row stays visible. All three stay zero until the month pager's posted measurement runs.
     */
    private float lvTargetDragY;
    private float calTargetDragY;
    private int childHeight;
    private Handler mHandler = new Handler();
    /**
     * Stops onResume from growing the parent twice; onCreateView resets it, so a recreated view is
     * grown again.
     */
    private boolean isParentGrown;

    /**
     * When one of these is false, the next page selection of that pager posts no DateEvent2. That
     * pager's onPageScrolled sets it back to true.
     */
    private boolean isMonthScroll = true;
    private boolean isWeekScroll = true;

    /**
     * The order matters: views must already be bound, tvToday must be set before initListView
     * formats it, and uid must be resolved before getData sends the requests.
     */
    void afterViews() {
        uid = getArguments().getString("uid");
        adapter = new CalendarListAdapter();
        scheduleBeanNew = ScheduleBeanNew.getInstance();

        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);

        tvToday = sdf.format(calendar.getTime());
        dateStr = tvToday;

        initViewPager();
        initViewPagerListener();
        initListView();
        touchControl();

        // Falls back to the logged-in user's id when the arguments carry no usable uid.
        if(TextUtils.isEmpty(uid)){
            uid = ((CommonApplication)getActivity().getApplicationContext()).getMcUser().getUid();
        }
        // Posted sticky, so a subscriber that registers later still receives the current date.
        EventBus.getDefault().postSticky(new MdEvent.DateEvent(dateStr));
        getData();
    }


    public CalendarFragment() {
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.schedule.fragment.CalendarFragment", container);
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        // Binding must come before afterViews, because every init step uses the bound pagers,
        // parent or list.
        ButterKnife.bind(this, view);
        // Reset for each new view so the posted growth in onResume applies to this view as well.
        isParentGrown = false;

        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.schedule.fragment.CalendarFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.schedule.fragment.CalendarFragment");
        super.onResume();
        // Posted so the measured height is known; the parent grows by five row heights so the list
        // can be dragged over the collapsed month area. This is done only once for each created
        // view.
        ll.post(new Runnable() {
            @Override
            public void run() {
                if (isParentGrown) {
                    return;
                }
                isParentGrown = true;
                ViewGroup.LayoutParams params = ll.getLayoutParams();
                int measuredHeight = ll.getMeasuredHeight();

                // Uses lvTargetDragY set by the month pager's posted measurement. For example, a
                // measured height of 800 with 120-pixel rows becomes 800 + 600 = 1400.
                params.height = (int) (measuredHeight + lvTargetDragY);
                ll.setLayoutParams(params);
            }
        });
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.schedule.fragment.CalendarFragment");
    }

    private void initViewPager() {
        // A single DateManager is passed to both adapters, so the month and week pagers share one
        // date source.
        mDateManager = new DateManager(5);
        mDateManager.initDate();

        //初始化MonthViewPager
        mMonthAdapter = new MonthCalendarAdapter(getActivity(), mDateManager);
        mMonthHelper = mMonthAdapter.getHelper();

        mMonthViewPager.setAdapter(mMonthAdapter);
        // Stores the picked date, rewrites the header as year, month and day, reloads data and
        // posts the date. If parsing fails, dateStr has already changed but the header and data
        // are not updated.
        mMonthAdapter.setOncCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void click(View v, String date) {
                try {
                    dateStr = date;
                    String text = new SimpleDateFormat("yyyy年M月d日").format(sdf.parse(dateStr));
                    tv_date.setText(text);
                    getData();
                    EventBus.getDefault().postSticky(new MdEvent.DateEvent(dateStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //初始化WeekViewPager
        mWeekAdapter = new WeekCalendarAdapter(getActivity(), mDateManager);
        mWeekHelper = mWeekAdapter.getHelper();

        mWeekViewPager.setAdapter(mWeekAdapter);
        // Same handling as the month pager, so a pick in either pager leaves the fragment in the
        // same state.
        mWeekAdapter.setOncCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void click(View v, String date) {
                try {
                    dateStr = date;
                    String text = new SimpleDateFormat("yyyy年M月d日").format(sdf.parse(dateStr));
                    tv_date.setText(text);
                    getData();
                    EventBus.getDefault().postSticky(new MdEvent.DateEvent(dateStr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Posted so the first month page has been laid out before its first row is measured. Each
        // size is derived from that row: with a 120-pixel row the month pager is 720, the week
        // pager 120, lvTargetDragY 600, and calTargetDragY is 240 when row 2 is selected.
        mMonthViewPager.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup child = (ViewGroup) mMonthViewPager.getChildAt(0);
                childHeight = child.getChildAt(0).getHeight();

                //拿到MonthViewPager当前子控件的高度乘6作为MonthViewPager的高度
                ViewGroup.LayoutParams params = mMonthViewPager.getLayoutParams();
                params.height = childHeight * 6;
                mMonthViewPager.setLayoutParams(params);

                //拿到MonthViewPager当前子控件的高度乘1作为WeekViewPager的高度
                ViewGroup.LayoutParams weekparams = mWeekViewPager.getLayoutParams();
                weekparams.height = childHeight;
                mWeekViewPager.setLayoutParams(weekparams);

                //拿到还有多少距离可以拉动
                lvTargetDragY = childHeight * 5;
                calTargetDragY = childHeight * mMonthAdapter.mSelectedRow;

                //切换到本周
                int currentItem = mWeekHelper.getWeekPosition(mCurrYear, mCurrMonth, mCurrDay);
                mWeekViewPager.setCurrentItem(currentItem, false);

                //切换到默认选中效果
                mWeekAdapter.setSelectView(mCurrYear, mCurrMonth, mCurrDay);

                // 当月的position
                int position = mMonthHelper.getMonthPosition(mCurrYear, mCurrMonth);
                mMonthViewPager.setCurrentItem(position, false);
                mMonthAdapter.setSelectView(mCurrYear, mCurrMonth, mCurrDay);
            }
        });
    }

    private void initViewPagerListener() {
        // Page changes mark the new page and, unless the collapse or expand path has turned this
        // off, post a sticky DateEvent2 carrying that page's date string.
        mMonthViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isMonthScroll = true;
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The mark is updated even when the event is suppressed, so the page stays
                // visually in sync.
                mMonthAdapter.selectMarkView(position);
                if (isMonthScroll) {
                    EventBus.getDefault().postSticky(new MdEvent.DateEvent2(mMonthHelper.getDateStrByPosition(position)));
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mWeekViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                isWeekScroll = true;
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                mWeekAdapter.selectMarkView(position);
                if (isWeekScroll) {
                    EventBus.getDefault().postSticky(new MdEvent.DateEvent2(mWeekHelper.getDateStrByPosition(position)));
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Replaces the list data; the header view stays at position 0 ahead of these items.
     */
    void refreshList(List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> usersBeans) {
        adapter.setData(usersBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * Both pagers get the same marked days, so a marked date looks the same collapsed or expanded.
     */
    void refreshDateList(List<String> strings){
        mMonthAdapter.setScheduleData(strings);
        mWeekAdapter.setScheduleData(strings);
    }

    /**
     * Sends two requests: one for the selected day's items for the list, and one for the dates
     * around now that have schedules, for the calendar marks. Only the second request's success,
     * or either request's error, hides the loading indicator.
     */
    public void getData(){
        // When offline, shows a toast and returns before showLoading, so no request is made.
        if(!NetWorkUtil.isNetworkAvailable(getActivity())){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),R.string.network_fail, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        showLoading();
        try {
            // Asks for one day: start at midnight of dateStr and end 24 × 3600 × 1000 = 86,400,000
            // ms later.
            long parse = sdf2.parse(dateStr).getTime();
            addDisposable(scheduleBeanNew.getRestClient().getUserCalendarList(uid,parse,parse + 24*3600*1000L,1)
                    .map(new Function<CalendarInfoResult, List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>() {
                        @Override
                        public List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> apply(CalendarInfoResult bean) throws Exception {
                            // A null result gives an empty list. A result with no calendars gives
                            // one placeholder item flagged null, which the item click handler
                            // ignores. Otherwise only the first calendar's units are shown.
                            List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> list = new ArrayList<>();
                            if(bean!=null){
                                List<CalendarInfoResult.DataBean.CalendarsBean> calendars = bean.getData().getCalendars();
                                if(calendars!=null){
                                    list = calendars.get(0).getUnits();
                                }else {
                                    CalendarInfoResult.DataBean.CalendarsBean.UnitsBean s = new CalendarInfoResult.DataBean.CalendarsBean.UnitsBean();
                                    s.setNull(true);
                                    list.add(s);
                                }
                            }
                            return list;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>>() {
                        @Override
                        public void accept(List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> usersBeans) throws Exception {
                            // Success only refreshes the list; the loading indicator is left to
                            // the second request.
                            refreshList(usersBeans);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideLoading();
                            MLog.e(throwable);
                        }
                    }));

            //日历点选
            Date date = new Date();
            long time = date.getTime();
            // 190 days is 190 × 86,400,000 = 16,416,000,000 ms, which is more than an int can
            // hold, so the L suffix keeps the arithmetic in long.
            long start = time-190L*24*3600*1000;
            long end = time+190L*24*3600*1000;

            addDisposable(scheduleBeanNew.getRestClient().getUserCalendarList(uid,start,end,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CalendarInfoResult>() {
                        @Override
                        public void accept(CalendarInfoResult bean) throws Exception {
                            hideLoading();
                            // Each calendar date is parsed as yyyy-MM-dd and written without zero
                            // padding (a month of 03 becomes 3), the form the pager adapters are
                            // given.
                            if(bean!=null){
                                List<CalendarInfoResult.DataBean.CalendarsBean> strings = bean.getData().getCalendars();
                                List<String> list = new ArrayList<>();
                                for(CalendarInfoResult.DataBean.CalendarsBean s : strings){
                                    String s1 = s.getDate();
                                    Date parse = sdf.parse(s1);
                                    list.add(sdf2.format(parse));
                                }
                                refreshDateList(list);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideLoading();
                            MLog.e(throwable);
                        }
                    }));

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The header is inflated with no parent and added before setAdapter, so it takes list position
     * 0.
     */
    private void initListView() {
        try {
            View view1 = getActivity().getLayoutInflater().inflate(R.layout.list_header, null);
            tv_date = (TextView) view1.findViewById(R.id.tv_date);
            String text = new SimpleDateFormat("yyyy年M月d日").format(sdf.parse(tvToday));
            tv_date.setText(text);
            mListView.setDivider(null);
            mListView.addHeaderView(view1);
            // Runs initViewPager again, which makes a new DateManager and new adapters and reposts
            // the measurement, so both pagers return to today's page. The selection then goes back
            // to today and the data reloads.
            view1.findViewById(R.id.tv_today).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    initViewPager();
                    tv_date.setText(tvToday);
                    dateStr = tvToday;
                    getData();
                    EventBus.getDefault().postSticky(new MdEvent.DateEvent(dateStr));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // Position 0 is the header, so it never opens an item.
                    if(position!=0){
                        CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item = (CalendarInfoResult.DataBean.CalendarsBean.UnitsBean) parent.getItemAtPosition(position);
                        if(!item.isNull()) {
                            // An instancetype of 1 opens the meeting editor; any other value opens
                            // the schedule editor. Either way the whole item goes in the "fdid"
                            // extra.
                            if(item.getInstancetype()==1){
                                Intent intent = new Intent(mContext,MeetingEditInfoActivity.class);
                                intent.putExtra("fdid",item);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext,ScheduleEditInfoActivity.class);
                                intent.putExtra("fdid",item);
                                startActivity(intent);
                            }
                        }
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Connects the list's touches to FControl, which moves the month pager and reports transitions
     * through the listener below.
     */
    private void touchControl() {
        final FControl fControl = new FControl(mListView, mMonthViewPager);
        fControl.setMainViewTransListener(new FControl.ViewTransListener() {
            // These flags make each callback act once per transition. isTop disarms itself and
            // re-arms isBottom and transToDir. isBottom does the reverse. transToDir disarms
            // itself and re-arms both edge callbacks.
            private boolean isRunTop = true;
            private boolean isRunBottom = true;
            private boolean isRunTrans = true;

            @Override
            public void transToDir(boolean isUp) {
                if (isRunTrans) {
                    isRunTop = true;
                    isRunBottom = true;
                    isRunTrans = false;
                    // On a downward transition, month-page events are turned off before hideWeek
                    // moves the month pager, so that programmatic page change posts no DateEvent2.
                    if (!isUp) {
                        isMonthScroll = false;
                        // Runs after the current touch has been handled rather than inside
                        // FControl's callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideWeek();
                            }
                        });
                    }
                }
            }

            @Override
            public void isTop() {
                if (isRunTop) {
                    // Week-page events are turned off before showWeek moves the week pager to the
                    // month's selected day.
                    isWeekScroll = false;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showWeek();
                        }
                    });

                    isRunTop = false;
                    isRunBottom = true;
                    isRunTrans = true;
                }
            }

            @Override
            public void isBottom() {
                if (isRunBottom) {
                    isRunTop = true;
                    isRunBottom = false;
                    isRunTrans = true;
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The current selected row's offset is computed on every event because the
                // selection can change between touches. FControl's return value decides whether
                // the list consumes the touch.
                return fControl.onTouchEvent(event, lvTargetDragY, (childHeight) * mMonthAdapter.mSelectedRow);
            }
        });
    }

    /**
     * Takes the year and month of the visible month page and the month adapter's selected day,
     * then selects that day in the week pager and moves to its week. This runs before the week
     * pager is made visible.
     */
    private void showWeek() {
        int day = mMonthAdapter.mSelcetedDay;
        int[] date = mMonthHelper.getDateByPosition(mMonthViewPager.getCurrentItem());
        int position = mWeekHelper.getWeekPosition(date[0], date[1], day);
        mWeekAdapter.setSelectView(date[0], date[1], day);
        mWeekViewPager.setCurrentItem(position, false);

        if (mWeekViewPager.getVisibility() != View.VISIBLE) {
            mWeekViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the week pager, then carries its selected date back to the month pager. The month
     * pager is shifted up so the selected row sits where the week pager was; for example, row 3
     * with 120-pixel rows gives a translation of -360.
     */
    private void hideWeek() {
        if (mWeekViewPager.getVisibility() != View.INVISIBLE) {
            mWeekViewPager.setVisibility(View.INVISIBLE);
        }

        int[] date = mWeekAdapter.getSelectedDateByPosition(mWeekViewPager.getCurrentItem());
        // A year below STARTYEAR means there is no usable selection, so the month pager is left as
        // it is.
        if (date[0] < CalendarAdapterHelper.STARTYEAR) {
            return;
        }

        int position = mMonthHelper.getMonthPosition(date[0], date[1]);
        mMonthAdapter.setSelectView(date[0], date[1], date[2]);
        mMonthViewPager.setCurrentItem(position, false);

        calTargetDragY = mMonthAdapter.mSelectedRow * childHeight;
        mMonthViewPager.setTranslationY(-calTargetDragY);
    }

    /**
     * Reloads both the list and the marks after a successful schedule update; every other state is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MdEvent.RequestUpdateScheduleEvent event) {
        switch (event.getState()) {
            case Success:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Each lifecycle override wraps its super call in tracing begin and end calls and changes
     * nothing else.
     */
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),this.isVisible());
        super.onPause();
    }

    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),CalendarFragment.class.getName());
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),CalendarFragment.class.getName());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
