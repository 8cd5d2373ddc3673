/*
 * Lets the user edit an existing calendar meeting and send the changes back to the server. The
 * meeting id arrives in the launching intent. It is used once to load the meeting into the form
 * and again when the edited form is submitted. Host, attendee and copy lists are kept as uid
 * lists. Contact pickers and the repeat and remind screens replace those lists and labels through
 * onActivityResult. On submit, the form is checked, turned into a SubmitRequest, serialized with
 * Gson and posted; success closes the screen and broadcasts an update event.
 */
package com.branoro.schedule.activity;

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
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.HorizontalListView;
import com.branoro.schedule.MdEvent;
import com.branoro.schedule.R;
import com.branoro.schedule.R2;
import com.branoro.schedule.adapter.PersonImgAdapter;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.request.SubmitRequest;
import com.branoro.schedule.rest.result.BaseResult;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class MeetingEditActivity extends MdBaseActivity {

    public NBSTraceUnit _nbs_trace;
    @BindView(R2.id.doc_subject)
    EditText docSubject;
    @BindView(R2.id.fd_place)
    EditText fdPlace;
    @BindView(R2.id.choice_place)
    TextView choicePlace;
    @BindView(R2.id.start_time_tv)
    TextView startTimeTv;
    @BindView(R2.id.end_time_tv)
    TextView endTimeTv;
    @BindView(R2.id.rePeat_tv)
    TextView rePeatTv;
    @BindView(R2.id.listView)
    HorizontalListView listView;
    @BindView(R2.id.scrollView)
    View scrollView;
    @BindView(R2.id.fd_details)
    EditText fdDetails;
    @BindView(R2.id.tv_compere)
    TextView tv_compere;
    @BindView(R2.id.tv_players)
    TextView tv_players;
    @BindView(R2.id.tv_copyTo)
    TextView tv_copyTo;
    @BindView(R2.id.tv_remind)
    TextView tv_remind;
    @BindView(R2.id.iv_add)
    ImageView iv_add;
    @BindView(R2.id.empty_tv)
    View empty_tv;
    /**
     * Meeting passed in under the "fdid" extra; its getUcalendarid() is the key for both the
     * initial load and the update call.
     */
    CalendarInfoResult.DataBean.CalendarsBean.UnitsBean item;
    PersonImgAdapter playersAdapter;
    ScheduleBeanNew scheduleBeanNew;
    /**
     * Attendee uids (role 1). It is replaced as a whole in showInfo and cleared and refilled from
     * the picker, so setPlayerAdapter always reads its latest contents.
     */
    private ArrayList<String> attendPersonlist = new ArrayList<>();
    String compere;
    /**
     * Host uids (role 0). Submission sends only element 0 and refuses to submit while the list is
     * empty.
     */
    private ArrayList<String> comperelist = new ArrayList<>();
    String players;
    String copyTo;
    /**
     * Copy-recipient uids (any role other than 0 or 1), joined with commas as the copiers value on
     * submit.
     */
    private ArrayList<String> copyTolist = new ArrayList<>();
    /**
     * Reused for the copy-recipient label after a picker result; it is emptied with setLength(0)
     * before each rebuild, so names do not accumulate across picks.
     */
    StringBuilder copyToBuilder = new StringBuilder();
    /**
     * Request codes 13 to 17 tell onActivityResult which screen returned, so each of the five must
     * stay distinct.
     */
    private int MEETING_ADD_COMPERE = 13;
    private int MEETING_ADD_PLAYERS = 14;
    private int MEETING_ADD_COPYTO = 15;
    private int MEETING_REMIND = 16;
    private int MEETING_REPEAT = 17;
    CommonApplication application;
    /**
     * Last code returned by the repeat screen: 0 none, 1 daily, 2 weekly, 3 monthly. Only the
     * label it sets is read back at submit time.
     */
    private int repeat;
    private int remind = -1;//0:事件发生时，5提前5分钟，15提前15分钟，30提前30分钟，60提前1小时，120提前2小时,720提前12小时,1440提前1天，2880提前2天
    String item_info;
    /**
     * One picker shared by the start and end time labels; each click replaces its listener, so a
     * selection only updates the label whose click opened it.
     */
    TimePickerView pvTime;

    /**
     * Binds the views, reads the meeting from the intent, and wires each clickable view to its
     * handler. Every listener is attached only if its view was bound. afterViews runs last because
     * it needs both the bound views and item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_meeting_edit);
        ButterKnife.bind(this);
        // Must run before afterViews, which calls item.getUcalendarid() straight away; a launch
        // without this extra fails there.
        item = (CalendarInfoResult.DataBean.CalendarsBean.UnitsBean) getIntent().getSerializableExtra("fdid");
        item_info = getString(R.string.item_info);
        compere = getString(R.string.compere);
        players = getString(R.string.players);
        copyTo = getString(R.string.copy_to);
        // Each view is copied to a local and null-checked, so a layout without that view simply
        // loses the handler instead of crashing.
        TextView choicePlace = this.choicePlace;
        if (choicePlace != null) {
            choicePlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickChoicePlace();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView rePeatTv = this.rePeatTv;
        if (rePeatTv != null) {
            rePeatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickRepeat();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView tv_remind = this.tv_remind;
        if (tv_remind != null) {
            tv_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickRemind();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView tv_players = this.tv_players;
        if (tv_players != null) {
            tv_players.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickPlayers();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView tv_compere = this.tv_compere;
        if (tv_compere != null) {
            tv_compere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickCompere();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView tv_copyTo = this.tv_copyTo;
        if (tv_copyTo != null) {
            tv_copyTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickCopyTo();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        ImageView iv_add = this.iv_add;
        if (iv_add != null) {
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickAddPlayers();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView endTimeTv = this.endTimeTv;
        if (endTimeTv != null) {
            endTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickEndTime();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        TextView startTimeTv = this.startTimeTv;
        if (startTimeTv != null) {
            startTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    MeetingEditActivity.this.clickStartTime();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        this.afterViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Inflates the submit menu, whose action_submit item triggers validation and upload in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sets up the title, the shared schedule bean, the attendee strip adapter and the time picker,
     * then starts loading the meeting.
     */
    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.meeting_edit));
        // The shared instance supplies the REST client used by getData and the update call used by
        // submit.
        scheduleBeanNew = ScheduleBeanNew.getInstance();
        playersAdapter = new PersonImgAdapter(context);
        listView.setAdapter(playersAdapter);
        // The form is filled asynchronously. Until the result arrives the lists are empty, and
        // submitting at that point is refused for the missing host.
        getData(item.getUcalendarid());
        application = (CommonApplication) getApplication();
        // pvTime is created here, so clickStartTime and clickEndTime only work once afterViews has
        // run.
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
    }

    /**
     * Fetches the meeting on an IO thread and delivers it on the main thread, because showInfo
     * writes to views.
     */
    void getData(int ucalendarid) {
        addDisposable(scheduleBeanNew.getRestClient().getUserCalendar(ucalendarid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserCalendarResult>() {
                    @Override
                    public void accept(UserCalendarResult userCalendarResult) throws Exception {
                        // A null result leaves the form untouched.
                        if (userCalendarResult != null)
                            showInfo(userCalendarResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load errors are only logged, so the form stays blank with empty uid
                        // lists.
                        MLog.e(throwable);
                    }
                }));

    }

    /**
     * Copies a loaded meeting into the form and rebuilds the three uid lists from the attendees.
     */
    void showInfo(UserCalendarResult userCalendarResult) {
        UserCalendarResult.DataBean dataBean = userCalendarResult.getData();
        docSubject.setText(StringUtil.decodeUtf8(dataBean.getSubject()));
        String descut = StringUtil.decodeUtf8(dataBean.getDescription());
        Gson gson = new Gson();
        // The description is stored as a JSON object whose "detailsStr" property holds the detail
        // text, the same shape onOptionsItemSelected writes back.
        JsonObject json = NBSGsonInstrumentation.fromJson(gson, descut, JsonObject.class);

        fdDetails.setText(json.get("detailsStr").getAsString());

        fdPlace.setText(StringUtil.decodeUtf8(dataBean.getLocation()));
        // drop the seconds part of the times
        String stime = dataBean.getStarttime();
        String etime = dataBean.getEndtime();
        // Everything from the last colon onward is cut, so a value ending in 09:30:00 shows as
        // 09:30. A time with no colon makes lastIndexOf return -1, and substring then throws.
        startTimeTv.setText(stime.substring(0, stime.lastIndexOf(":")));
        endTimeTv.setText(etime.substring(0, etime.lastIndexOf(":")));

        // The rule is matched by substring, and the resulting label is later read back on submit
        // to rebuild the rule. The labels here must match the cases in onOptionsItemSelected
        // exactly. A rule containing none of the three keywords leaves the label as it was.
        String recurringrule = dataBean.getRecurringrule();
        if (TextUtils.isEmpty(recurringrule))
            rePeatTv.setText("无");
        else if (recurringrule.contains("DAILY"))
            rePeatTv.setText("每天");
        else if (recurringrule.contains("WEEKLY"))
            rePeatTv.setText("每周");
        else if (recurringrule.contains("MONTHLY"))
            rePeatTv.setText("每月");
        // Minute offsets without a label here, such as 10, keep the value in remind but leave the
        // label unchanged.
        remind = dataBean.getReminder();
        if (remind == -1)
            tv_remind.setText("无");
        else if (remind == 0)
            tv_remind.setText("事件发生时");
        else if (remind == 5)
            tv_remind.setText("提前5分钟");
        else if (remind == 15)
            tv_remind.setText("提前15分钟");
        else if (remind == 30)
            tv_remind.setText("提前30分钟");
        else if (remind == 60)
            tv_remind.setText("提前1小时");
        else if (remind == 120)
            tv_remind.setText("提前2小时");
        else if (remind == 720)
            tv_remind.setText("提前12小时");
        else if (remind == 1440)
            tv_remind.setText("提前1天");
        else if (remind == 2880)
            tv_remind.setText("提前2天");

        // Roles are split as 0 host, 1 attendee, anything else copy recipient. With several role-0
        // entries, all are added but the label shows the last one's name.
        List<UserCalendarResult.DataBean.AttendeesBean> attendees = dataBean.getAttendees();
        StringBuilder copyToBuilder = new StringBuilder();
        attendPersonlist = new ArrayList<>();
        // comperelist and copyTolist are appended to, not recreated, whereas attendPersonlist was
        // just replaced.
        for (UserCalendarResult.DataBean.AttendeesBean son : attendees) {
            int role = son.getRole();
            if (role == 0) {
                comperelist.add(son.getAttendeeid());
                tv_compere.setText(son.getUserInfo().getCn());
            } else if (role == 1) {
                attendPersonlist.add(son.getAttendeeid());
            } else {
                copyTolist.add(son.getAttendeeid());
                copyToBuilder.append(son.getUserInfo().getCn() + ",");
            }
        }
        // Each name is followed by a comma, so two recipients show as "A,B,".
        tv_copyTo.setText(copyToBuilder.toString());
        // Shows the attendee count with a people suffix, for example "3人" for three attendees.
        tv_players.setText(attendPersonlist.size() + "人");
        setPlayerAdapter();

    }

    /**
     * Fills the horizontal avatar strip and sizes it to what fits on screen, each avatar taking w
     * pixels. For example, with w at 195 px and a 1080 px display, three people give 585 px. Ten
     * people, with the add icon visible, give a = (int)(1080/195 - 1) = 4, so the strip is 780 px
     * wide and shows only the first four avatars.
     */
    private void setPlayerAdapter() {
        playersAdapter.setData(attendPersonlist);
        playersAdapter.notifyDataSetChanged();
        float w = ScreenUtil.dip2px(context, 65);
        // The strip shrinks to its content only while it leaves at least one slot of width for the
        // add icon.
        if (attendPersonlist.size() * w < ScreenUtil.getDisplayWidth(context) - w) {
            listView.getLayoutParams().width = (int) (attendPersonlist.size() * w);
        } else {

            if (iv_add.getVisibility() == View.VISIBLE) {
                // One slot is reserved for the visible add icon, hence the minus one.
                int a = (int) (ScreenUtil.getDisplayWidth(context) / w - 1);
                listView.getLayoutParams().width = (int) (a * w);
            } else {
                listView.getLayoutParams().width = ScreenUtil.getDisplayWidth(context);
            }

            // Number of whole avatars that fit in the chosen width; the adapter is then given only
            // that many leading uids.
            int max = (int) (listView.getLayoutParams().width / w);
            ArrayList<String> newList = new ArrayList<>();
            for (int i = 0; i < max; i++) {
                newList.add(attendPersonlist.get(i));
            }
            playersAdapter.setData(newList);
            playersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the serialized request for the given meeting. startTime is carried in the event so
     * other screens can locate the edited meeting.
     */
    void submit(int ucalendarid, String data, final String startTime) {
        showLoading();
        addDisposable(scheduleBeanNew.updateUserCalendar(ucalendarid, data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResult>() {
                    @Override
                    public void accept(BaseResult baseResult) throws Exception {
                        // The update event is posted as soon as any response arrives, before
                        // showUi looks at its code.
                        EventBus.getDefault().post(new MdEvent.RequestUpdateScheduleEvent(MdEvent.Status.Success, startTime));
                        showUi(baseResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the spinner is hidden and the error logged, and the screen
                        // stays open so the user can retry.
                        hideLoading();
                        MLog.e(throwable);
                    }
                }));

    }

    /**
     * Code 0 means success and closes the screen. Any other code shows a retry toast and keeps the
     * edits. A null result only hides the spinner.
     */
    void showUi(BaseResult baseResult) {
        hideLoading();
        if (baseResult != null) {
            if (baseResult.getCode() == 0) {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            } else
                Toast.makeText(this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the form and builds the update request. Each failed check shows a toast and
     * returns false before anything is sent. The order is title, place, then host.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        if ((item.getItemId() == R.id.action_submit)) {

            // The text is passed through StringUtil.utf8 before checking, so emptiness is judged
            // on the converted value.
            String subject = StringUtil.utf8(docSubject.getText().toString());
            if (TextUtils.isEmpty(subject)) {
                Toast.makeText(this, "标题不可以为空", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }

            String fdplace = StringUtil.utf8(fdPlace.getText().toString());
            if (TextUtils.isEmpty(fdplace)) {
                Toast.makeText(this, "地点不可以为空", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }

            // The labels hold the formatted times, which DateUtil.getDate parses back into dates.
            String startTime = startTimeTv.getText().toString();
            String endTime = endTimeTv.getText().toString();

            String fddetails = StringUtil.utf8(fdDetails.getText().toString());
            JsonObject object = new JsonObject();
            object.addProperty("detailsStr", fddetails);

            SubmitRequest request = new SubmitRequest();
            request.setInstancetype(1);
            request.setSubject(subject);
            request.setDescription(object.toString());
            request.setLocation(fdplace);
            Date starttime = DateUtil.getDate(startTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(starttime);
            String day = "MO";
            // Used only for the weekly rule's "byday" code; the switch covers all seven days, so
            // the "MO" default is always overwritten.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // It feeds "bymonthday" in the monthly rule, so a start on the 15th gives "15".
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    day = "SU";
                    break;
                case Calendar.MONDAY:
                    day = "MO";
                    break;
                case Calendar.TUESDAY:
                    day = "TU";
                    break;
                case Calendar.WEDNESDAY:
                    day = "WE";
                    break;
                case Calendar.THURSDAY:
                    day = "TH";
                    break;
                case Calendar.FRIDAY:
                    day = "FR";
                    break;
                case Calendar.SATURDAY:
                    day = "SA";
                    break;
            }

            // Times are sent as millisecond timestamps.
            request.setStarttime(starttime.getTime());
            request.setEndtime(DateUtil.getDate(endTime).getTime());
            // This check runs after the times are parsed, so an unparseable time label fails
            // first.
            if (comperelist.isEmpty()) {
                Toast.makeText(this, "主持人不可以为空", Toast.LENGTH_SHORT).show();
                NBSActionInstrumentation.onOptionsItemSelectedExit();
                return false;
            }
            // Only the first host is sent even if several were loaded.
            request.setHosts(comperelist.get(0));
            // Attendee and copier uids are joined with a trailing comma each, for example
            // "u1,u2,", and an empty list gives an empty string.
            StringBuilder sb = new StringBuilder();
            for (String str : attendPersonlist)
                sb.append(str + ",");
            request.setAttendees(sb.toString());
            StringBuilder sb2 = new StringBuilder();
            for (String str : copyTolist)
                sb2.append(str + ",");
            request.setCopiers(sb2.toString());
            request.setReminder(remind);
            // The rule comes from the visible repeat label, so "无" and any unrecognised text leave
            // recurringrule unset.
            String rePeat = rePeatTv.getText().toString();
            switch (rePeat) {
                case "无":
                    break;
                case "每天":
                    request.setRecurringrule("{\"freq\":\"DAILY\"}");
                    break;
                case "每周":
                    // The weekday comes from the start time, so a meeting starting on a Wednesday
                    // yields {"freq":"WEEKLY","byday":"WE"}.
                    request.setRecurringrule("{\"freq\":\"WEEKLY\",\"byday\":\""+day+"\"}");
                    break;
                case "每月":
                    request.setRecurringrule("{\"freq\":\"MONTHLY\",\"bymonthday\":\""+dayOfMonth+"\"}");
                    break;
            }
            Gson utilGson = new Gson();
            String map = NBSGsonInstrumentation.toJson(utilGson, request);
            showLoading();
            // The id comes from the launching intent, the same one used to load the form.
            submit(this.item.getUcalendarid(), map, startTime);
        }
        // After a submit the click still falls through to the superclass handler, and its result
        // is returned.
        boolean handled = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * Puts the source and action pairs into the application through createH5Extra, then opens a
     * web page through WebHelper. Nothing in this class reads a place back from it, and fdPlace
     * stays editable by hand.
     */
    void clickChoicePlace() {
        CommonApplication application = (CommonApplication) this.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("Source", "Schedule");
        map.put("Action", "ApplyRome");
        map.put("ApplyIdentify", "");
        application.createH5Extra(map);
        WebHelper.intent(this.activity).from(From.MAIN).identifier("com.branoro.msd.resApplyOut").start();
    }

    /**
     * The chosen cycle comes back under "repeat" with request code MEETING_REPEAT.
     */
    void clickRepeat() {
        Intent repeat = new Intent(this.context, RepeatCycleActivity.class);
        startActivityForResult(repeat, MEETING_REPEAT);
    }

    /**
     * The current reminder is passed under "fdid" so the screen can show it as selected; the new
     * value returns under "remind".
     */
    void clickRemind() {
        Intent remind = new Intent(this.context, RemindActivity.class);
        remind.putExtra("fdid", this.remind);
        startActivityForResult(remind, MEETING_REMIND);
    }

    /**
     * Only opens the full attendee list when there is at least one attendee; otherwise the click
     * does nothing.
     */
    void clickPlayers() {
        if (this.attendPersonlist.size() != 0) {
            Intent it = new Intent(this.context, PersonListActivity.class);
            it.putStringArrayListExtra("jids", this.attendPersonlist);
            this.startActivity(it);
        }
    }

    /**
     * Opens the contact chooser in single-selection mode. The picked uid returns in the "uids"
     * string array.
     */
    void clickCompere() {
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse", true);
        intent.putExtra("isSingle", true);
        intent.putExtra("cancelAble", true);
        // The current selection is passed as "jids" so the chooser can start from it.
        intent.putExtra("jids", this.comperelist);
        this.startActivityForResult(intent, this.MEETING_ADD_COMPERE);
    }

    /**
     * Opens the chooser in multi-selection mode, starting from the current copy recipients.
     */
    void clickCopyTo() {
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse", true);
        intent.putExtra("isSingle", false);
        intent.putExtra("cancelAble", true);
        intent.putExtra("jids", this.copyTolist);
        this.startActivityForResult(intent, this.MEETING_ADD_COPYTO);
    }

    /**
     * Opens the chooser in multi-selection mode for attendees. The returned array replaces the
     * whole attendee list, so removals in the chooser take effect.
     */
    void clickAddPlayers() {
        Intent intent = new Intent();
        intent.setClassName(this.getPackageName(), "com.branoro.activity.ContactChooserActivity");
        intent.putExtra("isChoonse", true);
        intent.putExtra("isSingle", false);
        intent.putExtra("cancelAble", true);
        intent.putExtra("jids", this.attendPersonlist);
        this.startActivityForResult(intent, this.MEETING_ADD_PLAYERS);
    }

    /**
     * Applies the result of whichever screen was opened for a result, chosen by request code.
     * Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Every branch runs inside this try. A missing extra or an empty array aborts the rest
            // of that branch and is only printed, so fields updated before the failure keep their
            // new values.
            try {
                String uId;
                // uId is shared by the host and copy branches, which each assign it before use.
                if (requestCode == MEETING_ADD_COMPERE) {
                    if (data != null && data.hasExtra("uids")) {
                        String[] persionList = (String[]) data.getSerializableExtra("uids");
                        comperelist.clear();
                        // Only the first uid is kept, matching the single-selection request. An
                        // empty array throws here, after comperelist has already been cleared.
                        uId = persionList[0];
                        comperelist.add(uId);
                        UserInfo us = application.getUserByUid(uId);
                        if (us != null)
                            tv_compere.setText(us.getCn());
                    }
                } else if (requestCode == MEETING_ADD_PLAYERS) {
                    if (data != null && data.hasExtra("uids")) {
                        String[] persionList = (String[]) data.getSerializableExtra("uids");
                        attendPersonlist.clear();
                        for (String son : persionList) {
                            attendPersonlist.add(son);
                        }
                        // The strip is resized before the count label is updated, using the new
                        // list.
                        setPlayerAdapter();
                        tv_players.setText(attendPersonlist.size() + "人");
                    }
                } else if (requestCode == MEETING_ADD_COPYTO) {
                    if (data != null && data.hasExtra("uids")) {
                        String[] persionList = (String[]) data.getSerializableExtra("uids");
                        copyTolist.clear();
                        copyToBuilder.setLength(0);
                        for (String son : persionList) {
                            uId = son;
                            copyTolist.add(uId);
                            // As in the host branch, a uid without a user adds no name.
                            UserInfo us = application.getUserByUid(uId);
                            if (us != null)
                                copyToBuilder.append(us.getCn() + ",");
                        }
                        tv_copyTo.setText(copyToBuilder.toString());

                    }
                } else if (requestCode == MEETING_REPEAT) {
                    // A missing extra gives 0, which shows "无". Codes outside 0 to 3 leave the
                    // label unchanged.
                    repeat = data.getIntExtra("repeat", 0);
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
                    // A missing extra gives -1, the no-reminder value. It is stored even when no
                    // label matches, and is sent as-is on submit.
                    remind = data.getIntExtra("remind", -1);
                    if (remind == -1)
                        tv_remind.setText("无");
                    else if (remind == 0)
                        tv_remind.setText("事件发生时");
                    else if (remind == 5)
                        tv_remind.setText("提前5分钟");
                    else if (remind == 15)
                        tv_remind.setText("提前15分钟");
                    else if (remind == 30)
                        tv_remind.setText("提前30分钟");
                    else if (remind == 60)
                        tv_remind.setText("提前1小时");
                    else if (remind == 120)
                        tv_remind.setText("提前2小时");
                    else if (remind == 720)
                        tv_remind.setText("提前12小时");
                    else if (remind == 1440)
                        tv_remind.setText("提前1天");
                    else if (remind == 2880)
                        tv_remind.setText("提前2天");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the shared picker at the current end time; the selection overwrites only the end
     * label.
     */
    void clickEndTime() {
        //时间选择器
        pvTime.setTime(DateUtil.getDate(endTimeTv.getText().toString()));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // DateUtil.getTime must produce text that DateUtil.getDate can parse again, since
                // submit and the next picker opening read this label back.
                endTimeTv.setText(DateUtil.getTime(date));
            }
        });
        pvTime.show();// 弹出时间选择器
        pvTime.setTitle("选择结束时间");
    }

    /**
     * Opens the shared picker at the current start time. The selection also resets the end time.
     */
    void clickStartTime() {


        //时间选择器

        pvTime.setTime(DateUtil.getDate(startTimeTv.getText().toString()));
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                startTimeTv.setText(DateUtil.getTime(date));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The end time is always reset to two hours after the new start. For example,
                // 09:30 gives 11:30, and 23:00 gives 01:00 on the next day, because Calendar.add
                // rolls the date.
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                endTimeTv.setText(DateUtil.getTime(calendar.getTime()));

            }
        });
        pvTime.show();// 弹出时间选择器
        pvTime.setTitle("选择开始时间");
    }

    /**
     * Key presses are reported to the tracing instrumentation and then handled as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart, resume and start are each wrapped with tracing calls, with begin before super and
     * end after it.
     */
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

    /**
     * The stop is recorded with the state monitor before normal handling.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
