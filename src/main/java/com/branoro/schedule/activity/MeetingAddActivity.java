/*
 * Builds the form for creating a new meeting and submits it to the schedule service. onCreate
 * binds the views, wires each clickable row to a click* method, and then calls afterViews, which
 * seeds the defaults: start time is now, end time is two hours later, and the current user is the
 * host. Host, attendees, copy recipients, repeat and reminder are chosen in other screens, and
 * onActivityResult writes each answer back into the shared lists and fields. The submit menu item
 * checks the form, packs it into a SubmitRequest serialized as JSON, and hands it to submit.
 * submit posts a refresh event on success and closes the screen when the result code is 0.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.HorizontalListView;
import com.branoro.connect.R;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.adapter.PersonImgAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Click handlers, menu selection, key presses and lifecycle callbacks are wrapped in NBS tracing
 * calls, and each Enter call is paired with an Exit call.
 */
@NBSInstrumented
public class MeetingAddActivity extends MdBaseActivity {

    @BindView(R.layout.activity_pdf_display)
    View empty_tv;

    @BindView(R.layout.activity_my_pc)
    EditText docSubject;

    @BindView(R.layout.activity_group_qrcode)
    TextView choicePlace;

    @BindView(com.branoro.R.layout.activtity_debug)
    ImageView iv_add;
    @BindView(R.layout.activity_private_group)
    TextView endTimeTv;
    @BindView(com.drarezo.mail.R.layout.layout_message_info_receiver)
    TextView tv_compere;
    @BindView(R.layout.mail_tag)
    TextView tv_remind;
    @BindView(com.drarezo.mail.R.layout.mail_compose_header)
    TextView tv_players;
    @BindView(R.layout.fragment_bottom_dialog)
    TextView rePeatTv;
    @BindView(R.layout.layout_message_list_bar)
    TextView tv_copyTo;
    @BindView(com.branoro.wrap.R.layout.fragment_preview_item)
    TextView startTimeTv;
    /**
     * These four labels are loaded from string resources in onCreate.
     */
    String item_info;
    String compere;
    String players;
    String copyTo;

    @BindView(R.layout.fragment_contact_book)
    View scrollView;
    @BindView(com.branoro.wrap.R.layout.bd_ocr_crop)
    HorizontalListView listView;
    @BindView(com.branoro.wrap.R.layout.activity_result)
    EditText fdPlace;

    @BindView(com.branoro.wrap.R.layout.activity_repeat_cycle)
    EditText fdDetails;

    TimePickerView pvTime;

    /**
     * Singleton from ScheduleBeanNew.getInstance(); submit uses its addUserCalendar call as the
     * network request.
     */
    ScheduleBeanNew scheduleBeanNew;

    /**
     * Uids of the chosen attendees. Only onActivityResult replaces this list; submitting with it
     * empty is refused.
     */
    private ArrayList<String> attendPersonlist = new ArrayList<>();

    /**
     * Holds exactly one uid, the host. afterViews seeds it with the current user, and a host pick
     * clears it and adds one uid, so comperelist.get(0) at submit always has a value.
     */
    private ArrayList<String> comperelist = new ArrayList<>();

    /**
     * Uids chosen as copy recipients. This list may be empty, in which case the copiers field is
     * sent as an empty string.
     */
    private ArrayList<String> copyTolist = new ArrayList<>();

    /**
     * Collects the display names shown in tv_copyTo. It is reset on each copy-to result; the
     * request itself uses a separate local builder.
     */
    StringBuilder copyToBuilder=new StringBuilder();

    PersonImgAdapter playersAdapter;

    CommonApplication application;

    /**
     * The request codes 13 to 17 tell apart which chooser screen returned in onActivityResult.
     */
    private int MEETING_ADD_COMPERE=13;

    private int MEETING_ADD_PLAYERS=14;

    private int MEETING_ADD_COPYTO=15;

    private int MEETING_REMIND=16;

    private int MEETING_REPEAT=17;

    /**
     * Last repeat index returned by RepeatCycleActivity (0 to 3). The request is built from the
     * label text in rePeatTv, not from this field.
     */
    private int repeat;

    /**
     * Reminder lead time in minutes, sent as-is in the request. It starts at 30, and
     * RemindActivity receives the current value under "fdid".
     */
    private int remind=30;

    public NBSTraceUnit _nbs_trace;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // setContentView and ButterKnife.bind must run before the listeners are attached, because
        // the bound fields are null until then.
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.schedule.R.layout.activity_meeting_add);
        ButterKnife.bind(this);
        item_info = getString(com.branoro.schedule.R.string.item_info);
        compere   = getString(com.branoro.schedule.R.string.compere);
        players   = getString(com.branoro.schedule.R.string.players);
        copyTo   = getString(com.branoro.schedule.R.string.copy_to);

        // A listener is attached only when ButterKnife found the view, so a missing view just
        // loses its click action.
        if (choicePlace != null) {
            choicePlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickChoicePlace();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(rePeatTv!=null){
            rePeatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickRepeat();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_remind!=null){
            tv_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickRemind();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_players!=null){
            tv_players.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickPlayers();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_compere!=null){
            tv_compere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCompere();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(tv_copyTo!=null){
            tv_copyTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickCopyTo();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(iv_add!=null){
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickAddPlayers();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(endTimeTv!=null){
            endTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickEndTime();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        if(startTimeTv!=null){
            startTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    clickStartTime();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // afterViews runs last because it reads the bound views and sets their starting text.
        this.afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.branoro.schedule.R.menu.submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    void afterViews() {
        // listView, startTimeTv, endTimeTv and tv_compere are used here without null checks, so
        // these views must exist in the layout.
        getCustomActionBar().setTitle(getString(com.branoro.schedule.R.string.new_meeting));
        scheduleBeanNew=ScheduleBeanNew.getInstance();
        playersAdapter = new PersonImgAdapter(context);
        listView.setAdapter(playersAdapter);
        application = (CommonApplication) getApplication();
        // A single TimePickerView is shared by both time rows; each click re-targets it with its
        // own listener.
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        Date date=new Date();
        startTimeTv.setText(DateUtil.getTime(date));
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // The default end is start plus two hours. For example, a form opened at 09:10 shows a
        // 11:10 end, formatted by DateUtil.getTime.
        calendar.add(Calendar.HOUR_OF_DAY,2);
        endTimeTv.setText(DateUtil.getTime(calendar.getTime()));
        //将自己设置为主持人
        UserInfo user=application.getMcUser();
        comperelist.add(user.getUid());
        tv_compere.setText(user.getCn());
    }

    /**
     * Sizes the horizontal avatar strip to its contents and leaves room for the add button. Each
     * item is 65dp wide. Example: a 1080px screen at density 3 gives 195px items. Four attendees
     * take 780px, which is under 1080-195=885, so the strip is 780px wide. With five attendees and
     * the add button visible, showNum is (int)(1080/195-1)=4, so the strip is 780px and only the
     * first 4 people are shown.
     */
    private void setPlayerAdapter(){
        playersAdapter.setData(attendPersonlist);
        playersAdapter.notifyDataSetChanged();
        float lvItemWidth = ScreenUtil.dip2px(context,65);
        // The display width minus one item width leaves space for the add icon next to the strip.
        if(attendPersonlist.size()*lvItemWidth<ScreenUtil.getDisplayWidth(context)-lvItemWidth){
            listView.getLayoutParams().width=(int)(attendPersonlist.size()*lvItemWidth);
        }else{

            if(iv_add.getVisibility()==View.VISIBLE){
                int showNum=(int)(ScreenUtil.getDisplayWidth(context)/lvItemWidth-1);
                listView.getLayoutParams().width=(int)(showNum*lvItemWidth);
            }else{
                listView.getLayoutParams().width=ScreenUtil.getDisplayWidth(context);
            }
            // Once the strip is capped, the adapter is given only the entries that fit its width,
            // not the whole list.
            int num=(int)(listView.getLayoutParams().width/lvItemWidth);
            ArrayList<String> lv_personlist= new ArrayList<>();
            for(int i=0;i<num;i++){
                lv_personlist.add(attendPersonlist.get(i));
            }
            playersAdapter.setData(lv_personlist);
            playersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs the add call on the IO scheduler and handles the result on the main thread. The
     * subscription is registered through addDisposable. startTime is the displayed start string,
     * passed through unchanged into the update event.
     */
    void submit(String uid,final String data, final String startTime) {
            showLoading();
            addDisposable(scheduleBeanNew.addUserCalendar(uid, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult result) throws Exception {
                        // The update event is posted before the result code is checked, so
                        // listeners refresh even when the server reports a failure code.
                        EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success,startTime));
                        showUi(result);;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the spinner is hidden and the error is logged, with no message
                        // shown to the user.
                        hideLoading();
                        MLog.e(throwable);
                    }
                }));
    }

    /**
     * A null result only hides the loading indicator. Code 0 shows a success toast and finishes
     * the activity; any other code shows a retry toast and keeps the form open.
     */
    void showUi(BaseResult result) {
        hideLoading();
        if (result != null) {
            if (result.getCode() == 0) {
                Toast.makeText(this,"新建会议成功",Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                Toast.makeText(this,"新建会议失败，请重试！",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item,this);
        int i = item.getItemId();
        // Checks are done in order: title, location, start time, then attendees. Each failure
        // shows a toast, ends the trace and returns false before anything is sent.
        if (i == com.branoro.schedule.R.id.action_submit) {
            String data=null;
            String t = docSubject.getText().toString();
            t = utf8(t);
            if (TextUtils.isEmpty(t)) {
                Toast.makeText(this,"标题不可以为空",Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }
            String location=fdPlace.getText().toString();
            location=utf8(location);

            if(TextUtils.isEmpty(location)){
                Toast.makeText(this,"地点不可以为空",Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }

            String starttTime=startTimeTv.getText().toString();
            String endTime=endTimeTv.getText().toString();
            String details=fdDetails.getText().toString();
            details=utf8(details);


            // The details text is wrapped as a JSON object under detailsStr, and that object's
            // string form becomes the description field.
            JsonObject descriptionObj=new JsonObject();
            descriptionObj.addProperty("detailsStr",details);

            if(TextUtils.isEmpty(starttTime)){
                Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }

            SubmitRequest submitRequest=new SubmitRequest();
            // setInstancetype is always given 1 for requests from this screen.
            submitRequest.setInstancetype(1);
            submitRequest.setSubject(t);
            submitRequest.setDescription(descriptionObj.toString());
            submitRequest.setLocation(location);


            // The start string is parsed back into a Date. Both the weekly and the monthly
            // recurrence take their day from it. Example: a start on a Wednesday that is the 15th
            // of its month gives byday WE and bymonthday 15.
            Date startTimeDate= DateUtil.getDate(starttTime);
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(startTimeDate);
            // The switch covers every DAY_OF_WEEK value, so the default of MO is always replaced.
            String byday="MO";
            int week=calendar.get(Calendar.DAY_OF_WEEK);
            int day=calendar.get(Calendar.DAY_OF_MONTH);
            switch(week){
                case Calendar.SUNDAY:byday="SU";break;
                case Calendar.MONDAY:byday="MO";break;
                case Calendar.TUESDAY:byday="TU";break;
                case Calendar.WEDNESDAY:byday="WE";break;
                case Calendar.THURSDAY:byday="TH";break;
                case Calendar.FRIDAY:byday="FR";break;
                case Calendar.SATURDAY:byday="SA";break;
            }
            submitRequest.setStarttime(startTimeDate.getTime());
            // End time is parsed the same way as start time. No check here ensures the end comes
            // after the start.
            submitRequest.setEndtime(DateUtil.getDate(endTime).getTime());
            submitRequest.setHosts(comperelist.get(0));

            // Attendee uids are joined with a comma after each one, including the last. For
            // example, a and b become "a,b,". Copiers use the same format.
            StringBuilder jidsBuilder = new StringBuilder();
            if (attendPersonlist.size() == 0) {
                Toast.makeText(this,"参与人不可以为空",Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            } else {
                for (String jid : attendPersonlist) {
                    jidsBuilder.append(jid+",");
                }
            }
            submitRequest.setAttendees(jidsBuilder.toString());

            StringBuilder copyToBuilder = new StringBuilder();
            for (String jid : copyTolist) {
                copyToBuilder.append(jid+",");
            }
            submitRequest.setCopiers(copyToBuilder.toString());
            submitRequest.setReminder(remind);
            // The repeat rule is chosen by matching the label that onActivityResult wrote into
            // rePeatTv. For the none label, or any other text, no rule is set. The labels in both
            // places must stay identical.
            String rePeat=rePeatTv.getText().toString();
            switch(rePeat){
                case "无":
                    break;
                case "每天":
                    submitRequest.setRecurringrule("{\"freq\":\"DAILY\"}");break;
                case "每周":
                    submitRequest.setRecurringrule("{\"freq\":\"WEEKLY\",\"byday\":\""+byday+"\"}");break;
                case "每月":
                    submitRequest.setRecurringrule("{\"freq\":\"MONTHLY\",\"bymonthday\":\""+day+"\"}");break;
            }
            Gson gson=new Gson();
            // A Gson instance is always an instance of Gson here, so the instrumented toJson path
            // is the one taken.
            data = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson,(Object) submitRequest) : gson.toJson((Object) submitRequest);
            showLoading();
            submit(application.getMcUser().getUid(),data,starttTime);
        }
        // The superclass handler runs for every item, including after a submit has started.
        boolean onOptionsItemSelected =  super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return onOptionsItemSelected;
    }

    /**
     * The extras are stored on the application through createH5Extra before the web page with the
     * given identifier is opened. This screen does not read a result back from that page.
     */
    void clickChoicePlace() {
        CommonApplication application = (CommonApplication) getApplication();
        Map<String, String> extra = new HashMap<>();
        extra.put("Source","Schedule");//跳转来源
        extra.put("Action","ApplyRome");//跳转动作
        // An empty value keeps the ApplyIdentify key present in the map.
        extra.put("ApplyIdentify","");//占位符
        application.createH5Extra(extra);
        WebHelper.intent(activity).from(From.MAIN).identifier("com.branoro.msd.resApplyOut").start();
    }

    void clickRepeat(){
        Intent intent=new Intent(context,RepeatCycleActivity.class);
        startActivityForResult(intent,MEETING_REPEAT);
    }

    void clickRemind(){
        Intent intent=new Intent(context,RemindActivity.class);
        // The current reminder value is passed so the chooser can open on the existing selection.
        intent.putExtra("fdid",remind);
        startActivityForResult(intent,MEETING_REMIND);
    }

    void clickPlayers(){
        // Does nothing until attendees exist. The list opens with startActivity, so it cannot
        // change attendees.
        if(attendPersonlist.size()==0) return;
        Intent intent=new Intent(context,PersonListActivity.class);
        intent.putStringArrayListExtra("jids",attendPersonlist);
        startActivity(intent);
    }

    /**
     * Opens the contact chooser in single mode, pre-selected with the current host list; the
     * answer returns under MEETING_ADD_COMPERE.
     */
    void clickCompere(){
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse",true);
        intent.putExtra("isSingle",true);
        intent.putExtra("cancelAble",true);
        intent.putExtra("jids",comperelist);
        startActivityForResult(intent,MEETING_ADD_COMPERE);
    }

    /**
     * Same chooser in multi-select mode, pre-selected with the current copy recipients.
     */
    void clickCopyTo(){
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse",true);
        intent.putExtra("isSingle",false);
        intent.putExtra("cancelAble",true);
        intent.putExtra("jids",copyTolist);
        startActivityForResult(intent,MEETING_ADD_COPYTO);
    }

    /**
     * Same multi-select chooser, used for attendees. Its result replaces attendPersonlist
     * completely rather than adding to it.
     */
    void clickAddPlayers(){
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse",true);
        intent.putExtra("isSingle",false);
        intent.putExtra("cancelAble",true);
        intent.putExtra("jids",attendPersonlist);
        startActivityForResult(intent,MEETING_ADD_PLAYERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the earlier selections stay. Any exception
        // while reading a result is caught and printed, which leaves the rest of the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == MEETING_ADD_COMPERE) {
                    if (data != null && data.hasExtra("uids")) {
                        // The chooser returns uids as a String array extra under "uids".
                        String[] jids = (String[]) data.getSerializableExtra("uids");
                        comperelist.clear();
                        // Only the first returned uid is kept as host. The label changes only if
                        // the application knows that user; otherwise the old name stays while the
                        // new uid is used.
                        comperelist.add(jids[0]);
                        UserInfo user=application.getUserByUid(jids[0]);
                        if(user!=null){
                            tv_compere.setText(user.getCn());
                        }
                    }
                } else if(requestCode == MEETING_ADD_PLAYERS){
                    if(data!=null&&data.hasExtra("uids")){
                        String[] jids=(String[])data.getSerializableExtra("uids");
                        attendPersonlist.clear();
                        for(String jid:jids){
                            attendPersonlist.add(jid);
                        }
                        // The strip is resized for the new list, and the row shows the count
                        // followed by a "people" suffix.
                        setPlayerAdapter();
                        tv_players.setText(attendPersonlist.size()+"人");
                    }

                }else if(requestCode == MEETING_ADD_COPYTO){
                    if(data!=null&&data.hasExtra("uids")){
                        String[] jids=(String[])data.getSerializableExtra("uids");
                        copyTolist.clear();
                        copyToBuilder.setLength(0);
                        // Every uid is kept for the request, but only users known to the
                        // application add a name to the label, each followed by a comma.
                        for(String jid:jids){
                            copyTolist.add(jid);
                            UserInfo user=application.getUserByUid(jid);
                            if(user!=null){
                                copyToBuilder.append(user.getCn()+",");
                            }
                        }
                        tv_copyTo.setText(copyToBuilder.toString());
                    }

                }else if(requestCode == MEETING_REPEAT){
                    // These branches read data without a null check, unlike the contact branches,
                    // so a missing intent falls to the catch block.
                    repeat=data.getIntExtra("repeat",0);
                    // Indices 0 to 3 map to the labels none, daily, weekly and monthly;
                    // onOptionsItemSelected matches these same labels. Other values leave the
                    // label unchanged.
                    switch(repeat){
                        case 0:rePeatTv.setText("无");break;
                        case 1:rePeatTv.setText("每天");break;
                        case 2:rePeatTv.setText("每周");break;
                        case 3:rePeatTv.setText("每月");break;
                    }
                }else if(requestCode == MEETING_REMIND){
                    // -1 means no reminder and 0 means at the event time; other values are minutes
                    // ahead. Example: 1440 shows the one-day label. A value outside the listed set
                    // is still stored and sent, but the label keeps its old text.
                    remind=data.getIntExtra("remind",-1);
                    if(remind==-1){
                        tv_remind.setText("无");
                    }else if(remind==0){
                        tv_remind.setText("事件发生时");
                    }else if(remind==5){
                        tv_remind.setText("提前5分钟");
                    }else if(remind==15){
                        tv_remind.setText("提前15分钟");
                    }else if(remind==30){
                        tv_remind.setText("提前30分钟");
                    }else if(remind==60){
                        tv_remind.setText("提前1小时");
                    }else if(remind==120){
                        tv_remind.setText("提前2小时");
                    }else if(remind==720){
                        tv_remind.setText("提前12小时");
                    }else if(remind==1440){
                        tv_remind.setText("提前1天");
                    }else if(remind==2880){
                        tv_remind.setText("提前2天");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the shared picker on the current end time. Picking a time here changes only the end.
     */
    void clickEndTime(){
        Date d=DateUtil.getDate(endTimeTv.getText().toString());
        pvTime.setTime(d);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                endTimeTv.setText(DateUtil.getTime(date));
            }
        });
        pvTime.show();
        // The title is set after show, on the already-displayed picker.
        pvTime.setTitle("选择结束时间");
    }
    /**
     * Picking a start also resets the end to two hours after it, which discards any end chosen
     * before. Example: picking 14:00 sets the end to 16:00.
     */
    void clickStartTime(){
        Date d=DateUtil.getDate(startTimeTv.getText().toString());
        pvTime.setTime(d);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                startTimeTv.setText(DateUtil.getTime(date));
                Calendar max=Calendar.getInstance();
                max.setTime(date);
                max.add(Calendar.HOUR_OF_DAY,2);
                endTimeTv.setText(DateUtil.getTime(max.getTime()));
            }
        });
        pvTime.show();
        pvTime.setTitle("选择开始时间");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns its argument unchanged. The title, location and details pass through it before the
     * checks.
     */
    public String utf8(String str){
        return str;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The NBS state monitor is told of start and stop before the superclass call, so it tracks
        // the activity's visibility.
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
