/*
 * Drives the schedule screens as Robolectric activities under SignedInApp, whose static uid
 * decides who is signed in, and checks outcomes through the calendar REST client. Screens are
 * chained by taking each started intent from the shadow and building the next activity from it.
 * Pickers return their answers through receiveResult. Some entries are created straight through
 * addUserCalendar and then reached by tapping them in today's list. StandIn.start runs before each
 * test and the uid is reset to alice, because several tests switch it mid-way.
 */
package com.branoro.schedule;

import static com.branoro.SignedInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.branoro.schedule.util.DateUtil;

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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.StandIn;

/**
 * The h1600dp qualifier gives a tall screen, so today's RecyclerView lays out enough rows for
 * row() to find entries among its attached children.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = SignedInApp.class, qualifiers = "h1600dp")
public class ScheduleScreensTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        SignedInApp.uid = "alice";
    }

    /** The entries of uid on the day of time (from its midnight), none as an empty list. */
    private static List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> day(String uid, long time) {
        // Only the hour and minute are cleared; seconds and milliseconds stay. For example,
        // 15:42:10 becomes 00:00:10 that day, and the queried window ends exactly DAY later. A
        // null calendar list becomes an empty list, and otherwise only the first day's units are
        // returned.
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(time);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        List<CalendarInfoResult.DataBean.CalendarsBean> days = ScheduleBeanNew.getInstance().getRestClient()
                .getUserCalendarList(uid, midnight.getTimeInMillis(), midnight.getTimeInMillis() + DAY, 1).blockingFirst().getData().getCalendars();
        return days == null ? new ArrayList<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean>() : days.get(0).getUnits();
    }

    /**
     * Creates a one-hour daily meeting hosted by alice with bob as the only attendee, sent
     * straight to the server. blockingFirst waits for the answer, so the meeting exists before any
     * screen looks for it.
     */
    private static void meetingOfAliceWithBob(String subject, long start) {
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
    }

    /** The screen from started, as it opened it. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the oldest pending started intent, so repeated calls follow
        // the screens in the order they were opened.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Opens the picker from asked for, taps choice and hands the answer back. */
    private static void pick(Activity from, Class<? extends Activity> picker, int choice) {
        // The picker is built from the exact start-for-result intent, and its result code and
        // intent are handed back to from as if the picker had finished.
        Intent asked = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picking = Robolectric.buildActivity(picker, asked).setup().get();
        picking.findViewById(choice).performClick();
        shadowOf(from).receiveResult(asked, shadowOf(picking).getResultCode(), shadowOf(picking).getResultIntent());
    }

    @Test
    public void addedToDoRepeatsOnItsDay() throws Exception {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        shadowOf(schedule).clickMenuItem(R.id.action_add_schedule);
        ScheduleAddActivity add = follow(schedule, ScheduleAddActivity.class);
        ((TextView) add.findViewById(R.id.docSubject)).setText("Watering");
        add.findViewById(R.id.rePeatTv).performClick();
        // tv_week picks a weekly repeat, and tv_1d below picks a reminder one day ahead, shown as
        // "提前1天".
        pick(add, RepeatCycleActivity.class, R.id.tv_week);
        add.findViewById(R.id.tv_remind).performClick();
        pick(add, RemindActivity.class, R.id.tv_1d);
        assertEquals("提前1天", ((TextView) add.findViewById(R.id.tv_remind)).getText().toString());
        shadowOf(add).clickMenuItem(R.id.action_submit);
        // Submitting is asynchronous, so the test waits for the screen to finish before it reads
        // the toast and queries the server.
        await(add::isFinishing);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A weekly to-do created now must appear on the day seven days on but not six days on.
        long inAWeek = System.currentTimeMillis() + 7 * DAY;
        assertTrue(day("alice", inAWeek).stream().anyMatch(unit -> unit.getSubject().equals("Watering")));
        assertTrue(day("alice", inAWeek - DAY).stream().noneMatch(unit -> unit.getSubject().equals("Watering")));
    }

    @Test
    public void allDayToDoEndsOnTheDayPicked() throws Exception {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        shadowOf(schedule).clickMenuItem(R.id.action_add_schedule);
        ScheduleAddActivity add = follow(schedule, ScheduleAddActivity.class);
        ((TextView) add.findViewById(R.id.docSubject)).setText("Trip");
        ((CheckBox) add.findViewById(R.id.checkbox)).setChecked(true);
        // endDay is three days out in DateUtil.getTimeDay's format. For an all-day to-do the
        // stored end time must be that day at 23:59:59.
        String endDay = DateUtil.getTimeDay(new Date(System.currentTimeMillis() + 3 * DAY));
        ((TextView) add.findViewById(R.id.endTimeTv)).setText(endDay);
        shadowOf(add).clickMenuItem(R.id.action_submit);
        await(add::isFinishing);
        long now = System.currentTimeMillis();
        // Queries one day either side of now and flattens the units of every returned day before
        // searching for the trip.
        assertTrue(ScheduleBeanNew.getInstance().getRestClient().getUserCalendarList("alice", now - DAY, now + DAY, 1).blockingFirst()
                .getData().getCalendars().stream().flatMap(day -> day.getUnits().stream())
                .anyMatch(unit -> unit.getSubject().equals("Trip") && unit.getEndtime().equals(endDay + " 23:59:59")));
    }

    @Test
    public void addedMeetingReachesItsAttendees() throws Exception {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        shadowOf(schedule).clickMenuItem(R.id.action_add_meeting);
        MeetingAddActivity add = follow(schedule, MeetingAddActivity.class);
        ((TextView) add.findViewById(R.id.docSubject)).setText("Kickoff");
        add.findViewById(R.id.iv_add).performClick();
        // iv_add starts the contact chooser for a result, and the test answers it with the uids
        // bob and carol.
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("com.branoro.activity.ContactChooserActivity", chooser.getComponent().getClassName());
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"bob", "carol"}));
        shadowOf(add).clickMenuItem(R.id.action_submit);
        // With no location, submit only shows the toast "地点不可以为空" and stays open, so the place is
        // filled in and submit is tried again.
        assertEquals("地点不可以为空", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.fdPlace)).setText("Hall");
        shadowOf(add).clickMenuItem(R.id.action_submit);
        await(add::isFinishing);
        // carol was added as an attendee, so the meeting shows up on her own calendar for today.
        assertTrue(day("carol", System.currentTimeMillis()).stream().anyMatch(unit -> unit.getSubject().equals("Kickoff")));
    }

    /** Taps the entry named subject in today's list of the calendar of SignedInApp.uid: what it opens. */
    private static Intent tapToday(String subject) throws InterruptedException {
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        RecyclerView today = schedule.findViewById(R.id.list);
        // The list loads asynchronously, so the test polls until a row shows the subject and then
        // taps it.
        await(() -> row(today, subject) != null);
        row(today, subject).performClick();
        return shadowOf(schedule).getNextStartedActivity();
    }

    private static View row(RecyclerView list, String subject) {
        // Only children that are currently attached are checked. A row that is not laid out is not
        // found, and the await keeps polling while this returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), subject)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Searches depth first, and the result is true if this view or any descendant is a
        // TextView whose text equals the given text exactly. For example, a row whose subject
        // TextView sits inside a LinearLayout matches.
        boolean shows = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return shows;
    }

    @Test
    public void onlyTheCreatorEditsAndCancelsAndAttendeesSeeIt() throws Exception {
        meetingOfAliceWithBob("Budget", System.currentTimeMillis());
        // alice created the meeting; viewing it as bob checks what an attendee sees.
        SignedInApp.uid = "bob";
        MeetingEditInfoActivity asBob = Robolectric.buildActivity(MeetingEditInfoActivity.class, tapToday("Budget")).setup().get();
        await(() -> "Budget".contentEquals(((TextView) asBob.findViewById(R.id.docSubject)).getText()));
        // "每天" is shown for the DAILY recurring rule set in meetingOfAliceWithBob.
        assertEquals("每天", ((TextView) asBob.findViewById(R.id.rePeatTv)).getText().toString());
        asBob.findViewById(R.id.tv_players).performClick();
        PersonListActivity players = follow(asBob, PersonListActivity.class);
        // The attendees were set as "bob,", so the people list holds one entry.
        assertEquals(1, ((ListView) players.findViewById(R.id.listView)).getAdapter().getCount());
        shadowOf(asBob).clickMenuItem(R.id.action_more);
        // The more menu opens as a PopupWindow, which the test takes from the application shadow
        // to tap its items.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.edit_meeting).performClick();
        // bob did not create the meeting, so the edit item only shows the not-creator toast.
        assertEquals("您不是该日程的创建者,无法修改!", ShadowToast.getTextOfLatestToast());

        SignedInApp.uid = "alice";
        MeetingEditInfoActivity asAlice = Robolectric.buildActivity(MeetingEditInfoActivity.class, tapToday("Budget")).setup().get();
        await(() -> "Budget".contentEquals(((TextView) asAlice.findViewById(R.id.docSubject)).getText()));
        shadowOf(asAlice).clickMenuItem(R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_meeting).performClick();
        MeetingEditActivity editing = follow(asAlice, MeetingEditActivity.class);
        await(() -> "Budget".contentEquals(((TextView) editing.findViewById(R.id.docSubject)).getText()));
        ((TextView) editing.findViewById(R.id.docSubject)).setText("Budget2032");
        editing.findViewById(R.id.iv_add).performClick();
        Intent chooser = shadowOf(editing).getNextStartedActivityForResult().intent;
        shadowOf(editing).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("uids", new String[]{"bob", "carol"}));
        // After two people are chosen, the count text reads "2人".
        assertEquals("2人", ((TextView) editing.findViewById(R.id.tv_players)).getText().toString());
        shadowOf(editing).clickMenuItem(R.id.action_submit);
        await(editing::isFinishing);
        assertTrue(day("carol", System.currentTimeMillis()).stream().anyMatch(unit -> unit.getSubject().equals("Budget2032")));

        MeetingEditInfoActivity again = Robolectric.buildActivity(MeetingEditInfoActivity.class, tapToday("Budget2032")).setup().get();
        await(() -> "Budget2032".contentEquals(((TextView) again.findViewById(R.id.docSubject)).getText()));
        shadowOf(again).clickMenuItem(R.id.action_more);
        // Cancelling asks for confirmation; the positive button cancels, and after that bob no
        // longer sees the meeting.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancle_meeting).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(again::isFinishing);
        assertTrue(day("bob", System.currentTimeMillis()).stream().noneMatch(unit -> unit.getSubject().equals("Budget2032")));
    }

    @Test
    public void meetingWithoutAHostAsksForOneOnSubmit() throws Exception {
        // No host is set here, unlike meetingOfAliceWithBob, so editing and then submitting must
        // ask for one.
        SubmitRequest meeting = new SubmitRequest();
        meeting.setInstancetype(1);
        meeting.setSubject("Standup");
        meeting.setLocation("Room 2");
        meeting.setDescription("{\"detailsStr\":\"\"}");
        meeting.setStarttime(System.currentTimeMillis());
        meeting.setEndtime(System.currentTimeMillis() + 3600 * 1000L);
        meeting.setAttendees("bob,");
        ScheduleBeanNew.getInstance().addUserCalendar("alice", new Gson().toJson(meeting)).blockingFirst();
        MeetingEditInfoActivity info = Robolectric.buildActivity(MeetingEditInfoActivity.class, tapToday("Standup")).setup().get();
        await(() -> "Standup".contentEquals(((TextView) info.findViewById(R.id.docSubject)).getText()));
        shadowOf(info).clickMenuItem(R.id.action_more);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_meeting).performClick();
        MeetingEditActivity editing = follow(info, MeetingEditActivity.class);
        await(() -> "Standup".contentEquals(((TextView) editing.findViewById(R.id.docSubject)).getText()));
        shadowOf(editing).clickMenuItem(R.id.action_submit);
        assertEquals("主持人不可以为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toDoDetailsShowItAndOnlyItsCreatorDeletesIt() throws Exception {
        long start = System.currentTimeMillis();
        SubmitRequest todo = new SubmitRequest();
        todo.setSubject("Dentist");
        todo.setDescription("{\"detailsStr\":\"bring the card\"}");
        todo.setStarttime(start);
        todo.setEndtime(start + 3600 * 1000L);
        // The reminder of 1440 minutes, one day, is shown as "提前1天" on the details screen.
        todo.setReminder(1440);
        ScheduleBeanNew.getInstance().addUserCalendar("alice", new Gson().toJson(todo)).blockingFirst();
        // The intent comes from alice's list and is reused to open the same details as bob and as
        // alice.
        Intent info = tapToday("Dentist");

        SignedInApp.uid = "bob";
        ScheduleEditInfoActivity asBob = Robolectric.buildActivity(ScheduleEditInfoActivity.class, info).setup().get();
        await(() -> "Dentist".contentEquals(((TextView) asBob.findViewById(R.id.docSubject)).getText()));
        assertEquals("提前1天", ((TextView) asBob.findViewById(R.id.tv_remind)).getText().toString());
        shadowOf(asBob).clickMenuItem(R.id.action_delete);
        // bob is not the creator, so delete only shows schedule_not_creator.
        assertEquals(asBob.getString(R.string.schedule_not_creator), ShadowToast.getTextOfLatestToast());

        SignedInApp.uid = "alice";
        ScheduleEditInfoActivity asAlice = Robolectric.buildActivity(ScheduleEditInfoActivity.class, info).setup().get();
        await(() -> "Dentist".contentEquals(((TextView) asAlice.findViewById(R.id.docSubject)).getText()));
        shadowOf(asAlice).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(asAlice::isFinishing);
        assertTrue(day("alice", start).stream().noneMatch(unit -> unit.getSubject().equals("Dentist")));
    }
}
