/*
 * Shows one meeting and lets the user delete it. afterViews takes the calendar unit from the
 * hosting MeetingEditInfoActivity and calls getData, which fetches the full entry by its
 * ucalendarid; showInfo then fills the text views and the horizontal attendee row. clickDelete
 * opens a confirmation dialog, deleteMeeting sends the delete request and showToast reports the
 * outcome, on success posting a Success RequestUpdateScheduleEvent, which makes ListFragment
 * reload, and finishing the activity. The field item is set in afterViews and read by
 * deleteMeeting and showToast, while attendPersonList is rebuilt by showInfo and read by the
 * players click handler. Both requests are bound until DESTROY_VIEW, so their callbacks stop once
 * the view is torn down.
 */
package com.branoro.schedule.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.commonui.fragment.BaseFragment;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.PersonListActivity;
import com.branoro.schedule.adapter.AttendPersonAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.DeleteResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
import com.branoro.schedule.tool.NetWorkUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class MeetingInfoFragment extends BaseFragment {

    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.docSubject)
    TextView docSubject;
    @BindView(R.id.fdDetails)
    TextView fdDetails;
    @BindView(R.id.fdPlace)
    TextView fdPlace;
    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    @BindView(R.id.rePeatTv)
    TextView rePeatTv;
    @BindView(R.id.tv_compere)
    TextView tv_compere;
    @BindView(R.id.tv_copyTo)
    TextView tv_copyTo;
    /**
     * Set only when the host is MeetingEditInfoActivity; with any other host it stays null and
     * deleteMeeting would fail on it, so clickDelete needs that host.
     */
    CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;
    @BindView(R.id.scrollView)
    View scrollView;

    ScheduleBeanNew scheduleBeanNew;

    /**
     * Holds the ids of role-1 attendees, filled by showInfo.
     */
    AttendPersonAdapter playersAdapter;
    @BindView(R.id.selected_players)
    RecyclerView selected_players;
    @BindView(R.id.tv_remind)
    TextView tv_remind;
    @BindView(R.id.tv_players)
    TextView tv_players;

    /**
     * Starts empty so a tap on tv_players before data arrives opens nothing; showInfo replaces it
     * with a new list on each load.
     */
    private ArrayList<String> attendPersonList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.branoro.schedule.fragment.MeetingInfoFragment", container);
        View view = inflater.inflate(com.branoro.schedule.R.layout.fragment_meeting_info, container, false);
        ButterKnife.bind(this, view);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.branoro.schedule.fragment.MeetingInfoFragment");
        return view;
    }

    void afterViews() {
        scheduleBeanNew = ScheduleBeanNew.getInstance();

        playersAdapter = new AttendPersonAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Horizontal so the attendees run in one row; setHasFixedSize declares that adapter
        // changes do not change the RecyclerView's own size.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected_players.setLayoutManager(layoutManager);
        selected_players.setHasFixedSize(true);
        selected_players.setAdapter(playersAdapter);

        // Any other host shows the empty view, sends no request and leaves item null.
        if (getActivity() instanceof MeetingEditInfoActivity) {
            item = ((MeetingEditInfoActivity) getActivity()).getFdID();
            getData(item.getUcalendarid());
        } else
            showEmptyTv();


        // The listener reads the attendPersonList field at click time, so it sees the list from
        // the latest showInfo, not the one present when the listener was set.
        tv_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With no role-1 attendees the tap does nothing; otherwise their ids go to
                // PersonListActivity under "jids".
                if (attendPersonList.size() != 0) {
                    Intent intent = new Intent(mContext, PersonListActivity.class);
                    intent.putStringArrayListExtra("jids", attendPersonList);
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void getData(int ucalendarId) {
        // Any request failure reaches the error consumer, which hides loading and shows the empty
        // view.
        showLoading();
        scheduleBeanNew.getRestClient().getUserCalendar(ucalendarId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserCalendarResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult userCalendarResult) throws Exception {
                        hideLoading();
                        // A null result and a result without data both count as empty; no result
                        // code is checked here.
                        if (userCalendarResult != null && userCalendarResult.getData() != null) {
                            showInfo(userCalendarResult);
                        } else
                            showEmptyTv();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showEmptyTv();
                    }
                });
    }

    void showEmptyTv() {
        empty_tv.setVisibility(View.VISIBLE);
        // Hides the whole detail scroll area, not single fields.
        scrollView.setVisibility(View.GONE);
    }

    void showInfo(UserCalendarResult result) {
        hideLoading();
        UserCalendarResult.DataBean dataBean = result.getData();
        docSubject.setText(StringUtil.decodeUtf8(dataBean.getSubject()));

        Gson gson = new Gson();
        // The description must be a JSON object with a string member detailsStr; if that member is
        // absent, get returns null and getAsString throws.
        String meeting = dataBean.getDescription();
        JsonObject meetingObject = (!(gson instanceof Gson) ? gson.fromJson(meeting, JsonObject.class)
                : NBSGsonInstrumentation.fromJson(gson, meeting, JsonObject.class));
        String detailsStr = meetingObject.get("detailsStr").getAsString();
        fdDetails.setText(StringUtil.decodeUtf8(detailsStr));
        fdPlace.setText(StringUtil.decodeUtf8(dataBean.getLocation()));

        String startTime = dataBean.getStarttime();
        String endTime = dataBean.getEndtime();
        // Cuts the text before its last colon, e.g. "10:30:00" becomes "10:30"; a time with no
        // colon makes lastIndexOf return -1 and substring throw.
        startTimeTv.setText(startTime.substring(0, startTime.lastIndexOf(":")));
        endTimeTv.setText(endTime.substring(0, endTime.lastIndexOf(":")));

        String rePeat = dataBean.getRecurringrule();
        // Checked in the order DAILY, WEEKLY, MONTHLY by substring; a non-empty rule matching none
        // leaves rePeatTv with its previous text.
        if (TextUtils.isEmpty(rePeat))
            rePeatTv.setText("无");
        else if (rePeat.contains("DAILY"))
            rePeatTv.setText("每天");
        else if (rePeat.contains("WEEKLY"))
            rePeatTv.setText("每周");
        else if (rePeat.contains("MONTHLY"))
            rePeatTv.setText("每月");

        int reminder = dataBean.getReminder();
        // Values are matched exactly; one not listed, such as 45, leaves tv_remind unchanged.
        if (reminder == -1)
            tv_remind.setText("无");
        else if (reminder == 0)
            tv_remind.setText("事件发生时");
        else if (reminder == 5)
            tv_remind.setText("提前5分钟");
        else if (reminder == 15)
            tv_remind.setText("提前15分钟");
        else if (reminder == 30)
            tv_remind.setText("提前30分钟");
        else if (reminder == 60)
            tv_remind.setText("提前1小时");
        else if (reminder == 120)
            tv_remind.setText("提前2小时");
        else if (reminder == 720)
            tv_remind.setText("提前12小时");
        else if (reminder == 1440)
            tv_remind.setText("提前1天");
        else if (reminder == 2880)
            tv_remind.setText("提前2天");


        List<UserCalendarResult.DataBean.AttendeesBean> attendeesBeanList =
                dataBean.getAttendees();

        StringBuilder attendBuilder = new StringBuilder();
        // A new list is built on each load, so ids from an earlier load are not kept.
        attendPersonList = new ArrayList<>();
        // A null attendee list throws here and, through the consumer, ends with the empty view.
        for (UserCalendarResult.DataBean.AttendeesBean bean : attendeesBeanList) {
            int role = bean.getRole();
            // Role 0 sets the compere name, so with several the last one wins; role 1 adds the
            // attendee id; any other role appends the name plus a comma, so copies to A and B read
            // "A,B,".
            if (role == 0) {
                tv_compere.setText(bean.getUserInfo().getCn());
            } else if (role == 1) {
                attendPersonList.add(bean.getAttendeeid());
            } else {
                attendBuilder.append(bean.getUserInfo().getCn() + ",");
            }
        }

        playersAdapter.setData(attendPersonList);
        playersAdapter.notifyDataSetChanged();
        tv_copyTo.setText(attendBuilder.toString());
        // Shows the count of role-1 attendees followed by a fixed suffix.
        tv_players.setText(attendPersonList.size() + "人");
    }

    public void clickDelete() {
        // Deletion always asks for confirmation first.
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                com.branoro.schedule.R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setMessage(com.branoro.schedule.R.string.delete_meeting);
        // Confirming dismisses the dialog before deleting; the negative button only dismisses.
        builder.setPositiveButton(com.branoro.schedule.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMeeting();
            }
        });
        builder.setNegativeButton(com.branoro.schedule.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    void deleteMeeting() {
        // Without a network no request is sent; the toast goes through runOnUiThread so it is
        // shown on the main thread whichever thread calls.
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), com.branoro.schedule.R.string.network_fail, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        showLoading();
        // Deletes by the same ucalendarid that getData loaded, so item must already be set.
        scheduleBeanNew.getRestClient().deleteUserCalendar(item.getUcalendarid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DeleteResult>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult deleteResult) throws Exception {
                        hideLoading();
                        showToast(deleteResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // A failed request is reported as a null result, which showToast treats as
                        // failure.
                        showToast(null);
                    }
                });

    }

    void showToast(DeleteResult result) {
        if (result != null) {
            // Only code 0 is success: it posts a Success event carrying item's start time, which
            // makes ListFragment reload, then closes the activity; any other code or a null result
            // shows the retry toast.
            if (result.getCode() == 0) {
                Toast.makeText(getActivity(), "会议删除成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success, item.getStarttime()));
                getActivity().finish();
            } else
                Toast.makeText(getActivity(), "会议删除失败！请重试", Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getActivity(), "会议删除失败！请重试", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call with NBS session calls in the order begin,
        // super, end.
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
                "com.branoro.schedule.fragment.MeetingInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.branoro.schedule.fragment.MeetingInfoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.branoro.schedule.fragment.MeetingInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.schedule.fragment.MeetingInfoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
