package com.branoro.schedule;

import static com.branoro.SignedInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.SignedInApp;
import com.branoro.schedule.activity.MeetingAddActivity;
import com.branoro.schedule.activity.MeetingEditActivity;
import com.branoro.schedule.activity.MeetingEditInfoActivity;
import com.branoro.schedule.activity.PersonListActivity;
import com.branoro.schedule.activity.RemindActivity;
import com.branoro.schedule.activity.RepeatCycleActivity;
import com.branoro.schedule.activity.ScheduleActivity;
import com.branoro.schedule.activity.ScheduleAddActivity;
import com.branoro.schedule.activity.ScheduleEditInfoActivity;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.request.SubmitRequest;
import com.branoro.schedule.rest.result.CalendarInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SignedInApp.class)
public class ScheduleScreensTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        SignedInApp.uid = "alice";
    }

    /** The entries of uid on the day of time (from its midnight), none as an empty list. */
    private static List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> day(String uid, long time) {
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(time);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        List<CalendarInfoResult.DataBean.CalendarsBean> days = ScheduleBeanNew.getInstance().getRestClient()
                .getUserCalendarList(uid, midnight.getTimeInMillis(), midnight.getTimeInMillis() + DAY, 1).blockingFirst().getData().getCalendars();
        return days == null ? new ArrayList<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>() : days.get(0).getUnits();
    }

    private static int meetingOfAliceWithBob(String subject, long start) {
        SubmitRequest meeting = new SubmitRequest();
        meeting.setInstancetype(1);
        meeting.setSubject(subject);
        meeting.setLocation("Room 1");
        meeting.setDescription("{\"detailsStr\":\"agenda\"}");
        meeting.setStarttime(start);
        meeting.setEndtime(start + 3600 * 1000L);
        meeting.setHosts("alice");
        meeting.setAttendees("bob,");
        meeting.setRecurringrule("{\"freq\":\"DAILY\"}");
        ScheduleBeanNew.getInstance().addUserCalendar("alice", new Gson().toJson(meeting)).blockingFirst();
        return day("bob", start).stream().filter(unit -> unit.getSubject().equals(subject)).findFirst().get().getUcalendarid();
    }

    /** How many day cells under view carry the mark of a day with entries. */
    private static int marks(View view) {
        int marks = view.getId() == R.id.mark && view.getVisibility() == View.VISIBLE ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            marks += marks(((ViewGroup) view).getChildAt(i));
        }
        return marks;
    }

    @Test
    public void calendarListsTheDayMarksItAndListsAllEntries() throws Exception {
        meetingOfAliceWithBob("Standup", System.currentTimeMillis());
        Intent fromAppsGrid = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".ScheduleActivity").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo opened = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fromAppsGrid, 0);
        assertEquals(ScheduleActivity.class.getName(), opened.activityInfo.name);
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView today = activity.findViewById(R.id.list);
        await(() -> today.getAdapter().getItemCount() > 0);
        assertTrue(marks(activity.findViewById(R.id.calendarDateView)) > 0);

        shadowOf(activity).clickMenuItem(R.id.action_month_week);
        await(() -> activity.findViewById(R.id.list) instanceof ListView && ((ListView) activity.findViewById(R.id.list)).getCount() > 1);
        assertTrue(marks(activity.findViewById(R.id.vp_month)) > 0);

        shadowOf(activity).clickMenuItem(R.id.action_list);
        await(() -> activity.findViewById(R.id.listView) != null && ((ListView) activity.findViewById(R.id.listView)).getCount() > 0);
        assertTrue(((ListView) activity.findViewById(R.id.listView)).getCount() > 0);
    }

    @Test
    public void addedToDoRepeatsOnItsDay() throws Exception {
        ScheduleAddActivity add = Robolectric.buildActivity(ScheduleAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.docSubject)).setText("Watering");
        add.findViewById(R.id.rePeatTv).performClick();
        Intent repeat = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(repeat, Activity.RESULT_OK, new Intent().putExtra("repeat", 2));
        shadowOf(add).clickMenuItem(R.id.action_submit);
        await(add::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        long inAWeek = System.currentTimeMillis() + 7 * DAY;
        assertTrue(day("alice", inAWeek).stream().anyMatch(unit -> unit.getSubject().equals("Watering")));
        assertTrue(day("alice", inAWeek - DAY).stream().noneMatch(unit -> unit.getSubject().equals("Watering")));
    }

    @Test
    public void addedMeetingReachesItsAttendees() throws Exception {
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.docSubject)).setText("Kickoff");
        add.findViewById(R.id.iv_add).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.branoro.activity.ContactChooserActivity", chooser.getComponent().getClassName());
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"bob", "carol"}));
        shadowOf(add).clickMenuItem(R.id.action_submit);
        assertEquals("地点不可以为空", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.fdPlace)).setText("Hall");
        shadowOf(add).clickMenuItem(R.id.action_submit);
        await(add::isFinishing);
        assertTrue(day("carol", System.currentTimeMillis()).stream().anyMatch(unit -> unit.getSubject().equals("Kickoff")));
    }

    @Test
    public void onlyTheCreatorEditsAndCancelsAndAttendeesSeeIt() throws Exception {
        long start = System.currentTimeMillis() + 3 * DAY;
        int id = meetingOfAliceWithBob("Budget", start);
        Intent info = new Intent().putExtra("calendarId", id).putExtra("userId", "alice");
        SignedInApp.uid = "bob";
        MeetingEditInfoActivity asBob = Robolectric.buildActivity(MeetingEditInfoActivity.class, info).setup().get();
        await(() -> "Budget".contentEquals(((TextView) asBob.findViewById(R.id.docSubject)).getText()));
        assertEquals("每天", ((TextView) asBob.findViewById(R.id.rePeatTv)).getText().toString());
        shadowOf(asBob).clickMenuItem(R.id.action_more);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.edit_meeting).performClick();
        assertEquals("您不是该日程的创建者,无法修改!", ShadowToast.getTextOfLatestToast());

        SignedInApp.uid = "alice";
        Intent edit = new Intent().putExtra("fdid", day("alice", start).stream().filter(unit -> unit.getUcalendarid() == id).findFirst().get());
        MeetingEditActivity editing = Robolectric.buildActivity(MeetingEditActivity.class, edit).setup().get();
        await(() -> "Budget".contentEquals(((TextView) editing.findViewById(R.id.docSubject)).getText()));
        ((TextView) editing.findViewById(R.id.docSubject)).setText("Budget2032");
        editing.findViewById(R.id.iv_add).performClick();
        Intent chooser = shadowOf(editing).getNextStartedActivityForResult().intent;
        shadowOf(editing).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"bob", "carol"}));
        assertEquals("2人", ((TextView) editing.findViewById(R.id.tv_players)).getText().toString());
        shadowOf(editing).clickMenuItem(R.id.action_submit);
        await(editing::isFinishing);
        assertTrue(day("carol", start).stream().anyMatch(unit -> unit.getSubject().equals("Budget2032")));

        MeetingEditInfoActivity asAlice = Robolectric.buildActivity(MeetingEditInfoActivity.class, info).setup().get();
        await(() -> "Budget2032".contentEquals(((TextView) asAlice.findViewById(R.id.docSubject)).getText()));
        shadowOf(asAlice).clickMenuItem(R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancle_meeting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(asAlice::isFinishing);
        assertTrue(day("bob", start).stream().noneMatch(unit -> unit.getSubject().equals("Budget2032")));
    }

    @Test
    public void toDoDetailsShowItAndOnlyItsCreatorDeletesIt() throws Exception {
        long start = System.currentTimeMillis() + 4 * DAY;
        SubmitRequest todo = new SubmitRequest();
        todo.setSubject("Dentist");
        todo.setDescription("{\"detailsStr\":\"bring the card\"}");
        todo.setStarttime(start);
        todo.setEndtime(start + 3600 * 1000L);
        todo.setReminder(1440);
        ScheduleBeanNew.getInstance().addUserCalendar("alice", new Gson().toJson(todo)).blockingFirst();
        Intent info = new Intent().putExtra("fdid", day("alice", start).stream().filter(unit -> unit.getSubject().equals("Dentist")).findFirst().get());

        SignedInApp.uid = "bob";
        ScheduleEditInfoActivity asBob = Robolectric.buildActivity(ScheduleEditInfoActivity.class, info).setup().get();
        await(() -> "Dentist".contentEquals(((TextView) asBob.findViewById(R.id.docSubject)).getText()));
        assertEquals("提前1天", ((TextView) asBob.findViewById(R.id.tv_remind)).getText().toString());
        shadowOf(asBob).clickMenuItem(R.id.action_delete);
        assertEquals(asBob.getString(R.string.schedule_not_creator), ShadowToast.getTextOfLatestToast());

        SignedInApp.uid = "alice";
        ScheduleEditInfoActivity asAlice = Robolectric.buildActivity(ScheduleEditInfoActivity.class, info).setup().get();
        await(() -> "Dentist".contentEquals(((TextView) asAlice.findViewById(R.id.docSubject)).getText()));
        shadowOf(asAlice).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(asAlice::isFinishing);
        assertTrue(day("alice", start).stream().noneMatch(unit -> unit.getSubject().equals("Dentist")));
    }

    @Test
    public void pickersAnswerTheirChoiceAndThePersonListShowsKnownUsers() {
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, new Intent().putExtra("fdid", 60)).setup().get();
        assertTrue(((CheckBox) remind.findViewById(R.id.checkbox1h)).isChecked());
        remind.findViewById(R.id.tv_1d).performClick();
        assertEquals(1440, shadowOf(remind).getResultIntent().getIntExtra("remind", 0));

        RepeatCycleActivity repeat = Robolectric.buildActivity(RepeatCycleActivity.class).setup().get();
        repeat.findViewById(R.id.tv_month).performClick();
        assertEquals(3, shadowOf(repeat).getResultIntent().getIntExtra("repeat", 0));

        Intent people = new Intent().putStringArrayListExtra("jids", new ArrayList<>(Arrays.asList("bob", "carol", "nobody")));
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class, people).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        View empty = Robolectric.buildActivity(PersonListActivity.class).setup().get().findViewById(R.id.empty_tv);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
