/*
 * Shows one calendar entry in read-only form and lets the user delete it. When the view is
 * created, the host activity supplies the entry, its id is fetched through the shared REST client
 * on an IO thread, and the result is written into the bound text views on the main thread.
 * Deleting goes through a confirmation dialog and a network check, then a delete request. Success
 * posts an update event carrying the entry's start time and finishes the activity. The lifecycle
 * overrides only wrap the superclass calls with tracing hooks.
 */
package com.branoro.schedule.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.DeleteResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
import com.branoro.schedule.tool.NetWorkUtil;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ScheduleInfoFragment extends BaseFragment {
    /**
     * Tracing handle declared for the instrumentation agent; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * The bound fields are assigned by ButterKnife.bind in onCreateView, so they are non-null only
     * between binding and unbinding.
     */
    @BindView(R.layout.activity_my_pc)
    TextView docSubject;
    @BindView(com.branoro.wrap.R.layout.activity_repeat_cycle)
    TextView fdDetails;
    @BindView(com.branoro.wrap.R.layout.activity_result)
    TextView fdPlace;
    @BindView(com.branoro.wrap.R.layout.fragment_preview_item)
    TextView startTimeTv;
    @BindView(R.layout.activity_private_group)
    TextView endTimeTv;
    @BindView(R.layout.fragment_bottom_dialog)
    TextView rePeatTv;
    @BindView(R.layout.activity_group_announcement)
    CheckBox checkbox;
    @BindView(R.layout.mail_tag)
    TextView tv_remind;

    /**
     * Shared holder obtained in afterViews; getData and deleteMeeting both reach the network
     * through its REST client.
     */
    ScheduleBeanNew scheduleBeanNew;
    /**
     * Reminder in minutes as last received from the server; -1 until showInfo runs, and -1 in the
     * data also means no reminder.
     */
    private int remind = -1;

    /**
     * Entry handed over by the host activity and stays null under any other host; deleteMeeting
     * needs its id and showToast needs its start time.
     */
    CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment", container);
        View view = inflater.inflate(com.branoro.schedule.R.layout.fragment_schedule_info, container, false);
        // Binding must come before afterViews, because the load it starts ends in showInfo writing
        // to these views.
        ButterKnife.bind(this,view);
        afterViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment");
        return  view;
    }

    void afterViews(){

        // Data is loaded only under ScheduleEditInfoActivity; under any other host the views keep
        // their layout defaults.
        scheduleBeanNew=ScheduleBeanNew.getInstance();
        if(getActivity() instanceof ScheduleEditInfoActivity){
            item=((ScheduleEditInfoActivity) getActivity()).getFdID();
            getData(item.getUcalendarid());
        }
    }

    /**
     * Loads one calendar entry by id and fills the views on the main thread. The loading indicator
     * is hidden when a result or an error arrives, and a null result leaves the views as they are.
     */
    public void getData(int id){
        showLoading();
        // The subscription is registered through addDisposable, which the base class handles; the
        // network call runs on an IO thread and both callbacks run on the main thread.
        addDisposable(scheduleBeanNew
                .getRestClient()
                .getUserCalendar(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult result) throws Exception {
                        hideLoading();
                        if(result!=null){
                            showInfo(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                    }
                }));
    }


    void showInfo(UserCalendarResult result){

        // Assumes getData() is non-null and both times contain a colon; a time part such as
        // 09:30:00 is cut at its last colon to 09:30.
        UserCalendarResult.DataBean bean=result.getData();
        int isAllDay=bean.getIsalldayevent();
        String startTime=bean.getStarttime();
        String endTime=bean.getEndtime();

        startTimeTv.setText(startTime.substring(0,startTime.lastIndexOf(":")));
        endTimeTv.setText(endTime.substring(0,endTime.lastIndexOf(":")));

        // All-day entries show only the text before the first space, which is the date part, and
        // they also check the box. Timed entries repeat the colon cut made above.
        if(isAllDay==1){
            checkbox.setChecked(true);
            startTimeTv.setText(startTime.substring(0, startTime.indexOf(" ")));
            endTimeTv.setText(endTime.substring(0, endTime.indexOf(" ")));
        }else {
            startTimeTv.setText(startTime.substring(0, startTime.lastIndexOf(":")));
            endTimeTv.setText(endTime.substring(0, endTime.lastIndexOf(":")));
        }
        docSubject.setText(StringUtil.decodeUtf8(bean.getSubject()));
        Gson gson=new Gson();
        // The description must be a JSON object with a string field detailsStr; only that field is
        // shown, decoded like the subject and location.
        JsonObject jsonObject=NBSGsonInstrumentation.fromJson(gson, bean.getDescription(), JsonObject.class);
        fdDetails.setText(StringUtil.decodeUtf8(jsonObject.get("detailsStr").getAsString()));
        fdPlace.setText(StringUtil.decodeUtf8(bean.getLocation()));

        // Keywords are tested in order, DAILY before WEEKLY before MONTHLY. A rule that is
        // non-empty but contains none of them leaves the label as it was.
        String rePeat=bean.getRecurringrule();
        if(TextUtils.isEmpty(rePeat)){
            rePeatTv.setText("无");
        }else if(rePeat.contains("DAILY")){
            rePeatTv.setText("每天");
        }else if(rePeat.contains("WEEKLY")){
            rePeatTv.setText("每周");
        }else if(rePeat.contains("MONTHLY")){
            rePeatTv.setText("每月");
        }

        // The value is matched against fixed minute counts, for example 1440 minutes gives the
        // one-day label and 2880 the two-day one. Any value not listed leaves the label unchanged.
        remind = bean.getReminder();
        if (remind == -1) {
            tv_remind.setText("无");
        } else if (remind == 0) {
            tv_remind.setText("事件发生时");
        } else if (remind == 15) {
            tv_remind.setText("提前15分钟");
        } else if (remind == 5) {
            tv_remind.setText("提前5分钟");
        } else if (remind == 30) {
            tv_remind.setText("提前30分钟");
        } else if (remind == 60) {
            tv_remind.setText("提前1小时");
        } else if (remind == 120) {
            tv_remind.setText("提前2小时");
        } else if (remind == 720) {
            tv_remind.setText("提前12小时");
        } else if (remind == 1440) {
            tv_remind.setText("提前1天");
        } else if (remind == 2880) {
            tv_remind.setText("提前2天");
        }


    }

    /**
     * A new formatter is built on each call, giving minute precision with a date, a space and a
     * 24-hour time.
     */
    public static String getTime(Date date){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
    /**
     * Parses the same pattern getTime writes. If parsing fails, it logs the stack trace and
     * returns the current time instead of throwing.
     */
    public static Date getDate(String s)
    {
        Date date = new Date();
        try
        {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return date;
    }



    /**
     * Date-only counterpart of getTime, with the same per-call formatter.
     */
    public static String getTimeDay(Date date){
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
    /**
     * Date-only parse. As in getDate, a failed parse falls back to the current time.
     */
    public static Date getDateDay(String s)
    {
        Date date = new Date();
        try
        {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(s);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return date;
    }



    /**
     * Entry point for deleting; nothing is sent until the user confirms in the dialog.
     */
    public void clickDelete() {
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(com.branoro.schedule.R.string.delete_schedule);
        // Only the positive button leads to deleteMeeting; the negative one just closes the
        // dialog.
        builder.setPositiveButton(com.branoro.schedule.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMeeting();
            }
        });
        builder.setNegativeButton(com.branoro.schedule.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows loading before the network check, and the offline path hides it before returning. It
     * relies on item having been set in afterViews.
     */
    void deleteMeeting() {
        showLoading();
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            hideLoading();
            // The toast is posted with runOnUiThread, so it is shown on the UI thread whatever
            // thread this runs on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), com.branoro.schedule.R.string.network_fail, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // Network errors reach showToast as null, so they get the same failure message as a
        // non-zero result code.
        addDisposable(scheduleBeanNew
                .getRestClient()
                .deleteUserCalendar(item.getUcalendarid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeleteResult>() {
                    @Override
                    public void accept(DeleteResult result) throws Exception {
                        hideLoading();
                        showToast(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showToast(null);
                    }
                }));
    }

    /**
     * Treats code 0 as success and everything else, including null, as failure. On success the
     * update event carries the deleted entry's start time, and the activity closes after the event
     * is posted. On failure the screen stays open for a retry.
     */
    void showToast(DeleteResult result) {
        if (result != null ) {
            if (result.getCode()==0) {
                Toast.makeText(getActivity(), "事项删除成功", Toast.LENGTH_SHORT).show();
                //删除成功后，通过EventBus发送日程更新事件
                EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success,item.getStarttime()));
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "事项删除失败！请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "事项删除失败！请重试", Toast.LENGTH_SHORT).show();
        }

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls its tracing hooks around the superclass call in a fixed
        // order: begin before super, end after.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Reports whether the fragment is visible before the pause reaches the superclass.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.branoro.schedule.fragment.ScheduleInfoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the visibility hint to the tracing session before the superclass stores it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
