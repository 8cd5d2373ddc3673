/*
 * Robolectric tests of the schedule feature: entries are added through ScheduleBeanNew, then read
 * back per user and per day through ScheduleRestClient, and one test drives the calendar screens
 * with AppDriver. The helpers build on each other: at makes a timestamp, entry wraps it in a
 * one-hour SubmitRequest, day asks for one day's window, and subjects and idOf read that day's
 * entries. loggedInWithDirectory is public and static so other tests can sign a user in the same
 * way.
 */
package com.branoro.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.branoro.map.sdk.ModuleInstallTest.bind;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.branoro.commonui.CommonApplication;
import com.branoro.schedule.activity.ScheduleActivity;
import com.branoro.schedule.bean.ScheduleBeanNew;
import com.branoro.schedule.rest.ScheduleRestClient;
import com.branoro.schedule.rest.request.SubmitRequest;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.rest.result.UserCalendarResult;
import com.branoro.service.ConnectService;
import com.branoro.start.AppDriver;
import com.branoro.start.StartTest;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScheduleTest {
    /**
     * rest is taken from bean, so the tests' reads use the client that bean hands out.
     */
    private final ScheduleBeanNew bean = ScheduleBeanNew.getInstance();
    private final ScheduleRestClient rest = bean.getRestClient();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class.
        StandIn.start();
    }

    /**
     * Calendar months start at 0, so month is shifted down by one; clear() zeroes seconds and
     * milliseconds, so equal arguments always give equal times. For example, at(2031, 4, 8, 10) is
     * 8 April 2031, 10:00, in the default time zone.
     */
    private static long at(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    private SubmitRequest entry(int type, String subject, long start, String rule) {
        SubmitRequest request = new SubmitRequest();
        request.setInstancetype(type);
        request.setSubject(subject);
        request.setDescription("{\"detailsStr\":\"\"}");
        request.setStarttime(start);
        // The end time is one hour after the start: 3600 * 1000 = 3,600,000 ms.
        request.setEndtime(start + 3600 * 1000L);
        request.setReminder(30);
        request.setRecurringrule(rule);
        return request;
    }

    /** The entries of uid on the day that holds time, null when there are none. */
    private List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> day(String uid, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Only the hour is reset, so minutes and seconds are kept: a time from at() gives
        // midnight, while the current time gives 00:mm of today. Both windows still contain the
        // entry's start.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long start = calendar.getTimeInMillis();
        // The window is 24 hours long; blockingFirst waits for the client's first answer.
        List<CalendarInfoResult.DataBean.CalendarsBean> days = rest.getUserCalendarList(uid, start, start + 24 * 3600 * 1000L, 1)
                .blockingFirst().getData().getCalendars();
        // Only the first day in the answer is read; a null calendar list means the user has no
        // entries.
        return days == null ? null : days.get(0).getUnits();
    }

    /** The subjects of uid's entries on the day of time. */
    private List<String> subjects(String uid, long time) {
        List<String> subjects = new ArrayList<>();
        List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> units = day(uid, time);
        // The null check in the loop condition turns a day without entries into an empty list.
        for (int i = 0; units != null && i < units.size(); i++) {
            subjects.add(units.get(i).getSubject());
        }
        return subjects;
    }

    private int idOf(String uid, long time, String subject) {
        List<CalendarInfoResult.DataBean.CalendarsBean.UnitsBean> units = day(uid, time);
        // This relies on both day() calls returning the entries in the same order. A subject that
        // is absent gives index -1, which get rejects.
        return units.get(subjects(uid, time).indexOf(subject)).getUcalendarid();
    }

    @Test
    public void theAppsGridOpensTheCalendarWithTheDaysEntriesMarked() throws Exception {
        // The entry is created by alice at the current time with bob as attendee, so today's
        // calendar has an entry when bob opens it.
        SubmitRequest standup = entry(1, "Standup", System.currentTimeMillis(), null);
        standup.setAttendees("bob,");
        bean.addUserCalendar("alice", new Gson().toJson(standup)).blockingFirst();

        // app_rbtn opens the apps grid; the waits cover its asynchronous loading before Schedule
        // can be tapped.
        AppDriver app = loggedInWithDirectory(new AppDriver(), "bob", "bob123").tap("app_rbtn");
        app.until(() -> app.texts().contains("Schedule")).tap("Schedule").until(ScheduleActivity.class);
        app.until(() -> ((RecyclerView) app.find("list")).getAdapter().getItemCount() > 0);
        assertTrue(marks(app.find("calendarDateView")) > 0);

        // The month/week item replaces the list with a ListView and the calendar with a month
        // pager, which needs its own mark check.
        shadowOf(app.current()).clickMenuItem(R.id.action_month_week);
        app.until(() -> app.find("list") instanceof ListView && ((ListView) app.find("list")).getCount() > 1);
        assertTrue(marks(app.find("vp_month")) > 0);
        shadowOf(app.current()).clickMenuItem(R.id.action_list);
        app.until(() -> app.current().findViewById(R.id.listView) != null && ((ListView) app.find("listView")).getCount() > 0);
    }

    /**
     * The user logged in on the main screen, once the directory sync the main screen starts as a
     * service (Robolectric runs no started service) has given the app its signed-in user.
     */
    public static AppDriver loggedInWithDirectory(AppDriver app, String user, String password) throws Exception {
        // AppDriver skips services that run in another process, so FileDownloader's service is
        // bound here.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bind(context, FileDownloadService.SeparateProcessService.class);
        StartTest.loggedIn(app, user, password);
        // This drains every started service. Only ConnectService is built and given one start; the
        // rest are dropped, so AppDriver never runs them afterward.
        for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(ConnectService.class.getName())) {
                Robolectric.buildService(ConnectService.class, started).create().startCommand(0, 1);
            }
        }
        return app.until(() -> ((CommonApplication) context).getMcUser() != null);
    }

    /** How many day cells under view carry the mark of a day with entries. */
    private static int marks(View view) {
        // Only the view's own visibility is checked: a visible mark inside a hidden parent still
        // counts.
        int marks = view.getId() == R.id.mark && view.getVisibility() == View.VISIBLE ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            marks += marks(((ViewGroup) view).getChildAt(i));
        }
        return marks;
    }

    @Test
    public void meetingReachesAttendeesAndFollowsEditsAndCancel() {
        // A fixed day, so the entry lands on a known date.
        long start = at(2031, 4, 8, 10);
        SubmitRequest meeting = entry(1, "Planning", start, null);
        meeting.setHosts("alice");
        meeting.setAttendees("bob,");
        meeting.setCopiers("carol,");
        bean.addUserCalendar("alice", new Gson().toJson(meeting)).blockingFirst();
        // The id is read from bob's day, which also shows that the entry reached the attendee.
        int id = idOf("bob", start, "Planning");
        assertTrue(subjects("carol", start).contains("Planning"));

        List<UserCalendarResult.DataBean.AttendeesBean> attendees = rest.getUserCalendar(id).blockingFirst().getData().getAttendees();
        // The assertions depend on the order of the returned attendees: bob at index 1 with role
        // 1, and carol's user info at index 2.
        assertEquals("bob", attendees.get(1).getAttendeeid());
        assertEquals(1, attendees.get(1).getRole());
        assertEquals("Carol Zhang", attendees.get(2).getUserInfo().getCn());

        // The same request is sent again with only the subject changed; code 0 means success.
        meeting.setSubject("Planning, room 2");
        assertEquals(0, bean.updateUserCalendar(id, new Gson().toJson(meeting)).blockingFirst().getCode());
        assertTrue(subjects("bob", start).contains("Planning, room 2"));

        assertEquals(0, rest.deleteUserCalendar(id).blockingFirst().getCode());
        assertFalse(subjects("bob", start).contains("Planning, room 2"));
        // Deleting an id that is already gone returns code 1.
        assertEquals(1, rest.deleteUserCalendar(id).blockingFirst().getCode());
    }
}
