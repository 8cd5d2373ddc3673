/*
 * Builds the screen for creating one calendar entry: the user types a title, place and details,
 * picks start and end times, toggles all-day, and opens separate screens to choose repeat and
 * reminder settings. Times are kept only as text in the two time labels and are parsed back to
 * dates when the submit menu item is tapped. That handler builds a SubmitRequest, serializes it to
 * JSON and sends it through scheduleBeanNew on a background thread. The all-day checkbox sets both
 * the picker type held in the shared pvTime and the text format of the labels, so every later
 * parse must match the checkbox state. Every response posts an update event, and a response with
 * code 0 also closes the screen.
 */
package com.branoro.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.StringUtil;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.R2;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.request.SubmitRequest;
import com.branoro.schedule.rest.result.BaseResult;
import com.branoro.schedule.util.DateUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class ScheduleAddActivity extends MdBaseActivity {
    public NBSTraceUnit _nbs_trace;
    @BindView(R2.id.docSubject)
    EditText docSubject;
    @BindView(R2.id.fdDetails)
    EditText fdDetails;
    @BindView(R2.id.fdPlace)
    EditText fdPlace;
    @BindView(R2.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R2.id.endTimeTv)
    TextView endTimeTv;
    @BindView(R2.id.rePeatTv)
    TextView rePeatTv;
    @BindView(R2.id.checkbox)
    CheckBox checkbox;
    @BindView(R2.id.tv_remind)
    TextView tv_remind;
    /**
     * Shared picker that afterViews and each checkbox toggle replace, so the click methods set its
     * start value and listener every time they open it rather than once.
     */
    TimePickerView pvTime;
    ScheduleBeanNew scheduleBeanNew;
    CommonApplication application;
    /**
     * Request codes that onActivityResult uses to tell a reminder result from a repeat result;
     * they only need to differ from each other.
     */
    private int MEETING_REMIND = 16;
    private int MEETING_REPEAT = 17;
    /**
     * Reminder lead time in minutes, as the labels in onActivityResult show (60 reads as one hour,
     * 1440 as one day), with -1 meaning none; it starts at 30, goes to the reminder screen under
     * the key fdid, and is sent as the request's reminder.
     */
    private int remind = 30;
    /**
     * Last repeat code returned by the repeat screen (0 to 3); submission reads the repeat label
     * text, not this field.
     */
    private int repeat;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_submit item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_add);
        // Binding must follow setContentView because the binding searches the window's views, and
        // must come before afterViews and addListener, which use the bound fields.
        ButterKnife.bind(this);
        afterViews();
        addListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.new_items));
        scheduleBeanNew = ScheduleBeanNew.getInstance();
        application = (CommonApplication) getApplication();
        //初始化时间选择控件
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // Default range: start is now and end is two hours later, e.g. 09:15 gives 11:15; both are
        // stored only as label text in the full date-time format.
        Date date = new Date();
        startTimeTv.setText(DateUtil.getTime(date));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, 2);
        date = calendar.getTime();
        endTimeTv.setText(DateUtil.getTime(date));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String startTime = startTimeTv.getText().toString();
                String endTime = endTimeTv.getText().toString();
                // Checking switches to a date-only picker and sets both labels to the start day,
                // so any separate end day is dropped; unchecking parses the day-only texts back
                // and reformats them as full date-times with whatever time of day getDateDay
                // yields.
                if (isChecked) {
                    pvTime = new TimePickerView(ScheduleAddActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                    Date date = DateUtil.getDate(startTime);
                    startTimeTv.setText(DateUtil.getTimeDay(date));
                    endTimeTv.setText(DateUtil.getTimeDay(date));
                } else {
                    pvTime = new TimePickerView(ScheduleAddActivity.this, TimePickerView.Type.ALL);
                    Date startDate = DateUtil.getDateDay(startTime);
                    Date endDate = DateUtil.getDateDay(endTime);
                    startTimeTv.setText(DateUtil.getTime(startDate));
                    endTimeTv.setText(DateUtil.getTime(endDate));
                }
            }
        });
    }

    /**
     * Runs the add call on an I/O thread and handles its outcome on the main thread; startTime is
     * the start label text, carried into the update event.
     */
    void submit(String uid, String bodys, final String startTime) {
        showLoading();
        addDisposable(scheduleBeanNew.addUserCalendar(uid, bodys).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult baseResult) throws Exception {
                        //发布事件，更新日程数据
                        EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success, startTime));
                        // The event is posted before showUi checks the result code, so a response
                        // with a nonzero code still sends it with Success status.
                        showUi(baseResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On any error the loading indicator is hidden and the error is only
                        // logged; the user sees no message and the form stays open.
                        hideLoading();
                        MLog.e(throwable);
                    }
                }));
    }

    void showUi(BaseResult baseResult) {
        // Code 0 means success and closes the screen, any other code shows a retry message and
        // keeps the form, and a null result only hides the loading indicator.
        hideLoading();
        if (baseResult != null) {
            if (baseResult.getCode() == 0) {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "添加失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(menuItem, this);
        if (menuItem.getItemId() == R.id.action_submit) { //提交
            String title = StringUtil.utf8(docSubject.getText().toString());
            // An empty title stops submission before any request is built and returns false
            // without reaching the superclass.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "标题不可以为空", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }
            String place = StringUtil.utf8(fdPlace.getText().toString());
            showLoading();
            String startTime = startTimeTv.getText().toString();
            String endTime = endTimeTv.getText().toString();
            String details = StringUtil.utf8(fdDetails.getText().toString());
            // Details are not sent as plain text: the description field carries a JSON object
            // string that holds them under detailsStr.
            JsonObject object = new JsonObject();
            object.addProperty("detailsStr", details);
            SubmitRequest submitRequest = new SubmitRequest();
            submitRequest.setInstancetype(0);
            submitRequest.setSubject(title);
            submitRequest.setDescription(object.toString());
            submitRequest.setLocation(place);
            Date startDate,endDate;
            // The checkbox picks the parser that matches the format the labels were written in:
            // day-only when checked, full date-time otherwise.
            if(checkbox.isChecked()){
                submitRequest.setIsallday(1);
                startDate = DateUtil.getDateDay(startTime);
                endDate = DateUtil.getDateDay(endTime);
            }else{
                startDate = DateUtil.getDate(startTime);
                endDate = DateUtil.getDate(endTime);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            submitRequest.setStarttime(calendar.getTimeInMillis());
            // Weekday and day of month come from the start date and feed only the weekly and
            // monthly rules; e.g. a start on Wednesday the 12th yields WE and bymonthday 12.
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String weekStr = "MO";
            // DAY_OF_WEEK is always 1 to 7 and each value has a case, so the MO default is always
            // overwritten.
            switch (week){
                case Calendar.SUNDAY:  weekStr = "SU"; break;
                case Calendar.MONDAY: weekStr = "MO"; break;
                case Calendar.TUESDAY: weekStr = "TU"; break;
                case Calendar.WEDNESDAY:  weekStr = "WE"; break;
                case Calendar.THURSDAY: weekStr = "TH"; break;
                case Calendar.FRIDAY:  weekStr = "FR"; break;
                case Calendar.SATURDAY: weekStr = "SA"; break;
            }
            if(checkbox.isChecked()){
                // An all-day entry ends one second before the next day's midnight, for example
                // 23:59:59 on the end day the user picked, and the
                // minutes and seconds are assumed to be already zero from the day-only parse.
                calendar.setTime(endDate);
                calendar.add(Calendar.DAY_OF_MONTH,1);
                calendar.set(Calendar.HOUR_OF_DAY,0);
                submitRequest.setEndtime(calendar.getTimeInMillis()-1000);
            }else{
                // A timed entry sends the picked end instant in epoch milliseconds, just like the
                // start.
                submitRequest.setEndtime(endDate.getTime());
            }
            submitRequest.setReminder(remind);

            // The rule is chosen by matching the label text that onActivityResult writes, so both
            // sets of strings must stay identical; the none label, or any other text, leaves the
            // recurring rule unset.
            String str = rePeatTv.getText().toString();
            switch (str){
                case "每天": submitRequest.setRecurringrule("{\"freq\":\"DAILY\"}"); break;
                case "每周": submitRequest.setRecurringrule("{\"freq\":\"WEEKLY\",\"byday\":\""+weekStr+"\"}"); break;
                case "每月": submitRequest.setRecurringrule("{\"freq\":\"MONTHLY\",\"bymonthday\":\""+day+"\"}"); break;
                case "无": break;
            }

            Gson gson = new Gson();
            String bodys = !(gson instanceof Gson) ? gson.toJson(submitRequest)
                    : NBSGsonInstrumentation.toJson(gson, submitRequest);
            // The uid comes from the user held by the application object, and the start label text
            // is passed on for the update event.
            submit(application.getMcUser().getUid(), bodys, startTime);
        }
        // Falls through to the superclass for every item, including after a submission has
        // started.
        boolean handled = super.onOptionsItemSelected(menuItem);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    void clickRepeat() {
        // The chosen repeat code comes back through onActivityResult under MEETING_REPEAT.
        startActivityForResult(new Intent(context, RepeatCycleActivity.class), MEETING_REPEAT);
    }

    void clickRemind() {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.putExtra("fdid", remind);
        startActivityForResult(intent, MEETING_REMIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing. If data is null, getIntExtra throws before either
        // field is assigned, so the catch leaves the previous choice in place.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == MEETING_REPEAT) {
                    repeat = data.getIntExtra("repeat", 0);
                    // Codes outside 0 to 3 still update repeat but leave the label unchanged, and
                    // the label is what submission reads.
                    switch (repeat) {
                        case 0:
                            rePeatTv.setText("无");
                            break;
                        case 1:
                            rePeatTv.setText("每天");
                            break;
                        case 2:
                            rePeatTv.setText("每周");
                            break;
                        case 3:
                            rePeatTv.setText("每月");
                            break;
                    }
                } else if (requestCode == MEETING_REMIND) {
                    // A missing extra reads as -1 and shows as none; a value not listed below is
                    // stored and submitted, but the label keeps its old text.
                    remind = data.getIntExtra("remind", -1);
                    if (remind == -1) {
                        tv_remind.setText("无");
                    } else if (remind == 0) {
                        tv_remind.setText("事件发生时");
                    } else if (remind == 5) {
                        tv_remind.setText("提前5分钟");
                    } else if (remind == 15) {
                        tv_remind.setText("提前15分钟");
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void clickEndTime() {
        //时间选择器
        pvTime.setTime(DateUtil.getDate(endTimeTv.getText().toString()));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Writes the format that matches the checkbox so the submit handler can parse it
                // back.
                if(checkbox.isChecked()){
                    endTimeTv.setText(DateUtil.getTimeDay(date));
                }else{
                    endTimeTv.setText(DateUtil.getTime(date));
                }
            }
        });
        //弹出时间选择器
        pvTime.show();
        pvTime.setTitle("选择结束时间");
    }

    void clickStartTime() {
        //时间选择器
        pvTime.setTime(DateUtil.getDate(startTimeTv.getText().toString()));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // In all-day mode both labels take the picked day; otherwise the end is reset to
                // start plus two hours, e.g. picking 14:00 sets the end to 16:00 and discards any
                // end chosen earlier.
                if(checkbox.isChecked()){
                    startTimeTv.setText(DateUtil.getTimeDay(date));
                    endTimeTv.setText(DateUtil.getTimeDay(date));
                }else{
                    startTimeTv.setText(DateUtil.getTime(date));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.HOUR_OF_DAY, 2);
                    date = calendar.getTime();
                    endTimeTv.setText(DateUtil.getTime(date));
                }
            }
        });
        //弹出时间选择器
        pvTime.show();
        pvTime.setTitle("选择开始时间");
    }

    void addListener() {
        // Each of the four tappable labels is wired to its click method, wrapped in
        // instrumentation enter and exit calls.
        startTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickStartTime();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickEndTime();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickRemind();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rePeatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clickRepeat();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * This override and the lifecycle overrides below only add instrumentation calls around the
     * superclass call.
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
