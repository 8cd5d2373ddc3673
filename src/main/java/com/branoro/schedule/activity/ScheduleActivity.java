/*
 * Hosts the schedule screens in one container. onCreate settles the uid whose calendar is shown,
 * taking the "uid" extra or else the logged-in user. The menu then swaps the container's fragment
 * between the new calendar view, the month and week pagers, and the list of all entries, each
 * given that same uid. The add actions open separate screens and pass them no uid.
 */
package com.branoro.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.branoro.schedule.R;
import com.branoro.schedule.fragment.CalendarFragment;
import com.branoro.schedule.fragment.ListFragment;
import com.branoro.schedule.fragment.NewCalendarFragment;
import com.branoro.schedule.util.FragmentUtil;

/**
 * The schedule: a calendar of the user given as "uid" (the logged-in user when absent), which the
 * menu turns into the month and week pagers or the list of all entries, and from which a to-do or a
 * meeting is added.
 */
public class ScheduleActivity extends MdBaseActivity {
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            // TextUtils.isEmpty treats both null and an empty string as absent, so either one
            // falls back to the logged-in user.
            uid = application.getMcUser().getUid();
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment that
        // was showing, and adding one here would swap it back to the default view.
        if (savedInstanceState == null) {
            show(NewCalendarFragment.newInstance(uid));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_schedule) {
            startActivity(new Intent(this, ScheduleAddActivity.class));
        } else if (id == R.id.action_add_meeting) {
            startActivity(new Intent(this, MeetingAddActivity.class));
        } else if (id == R.id.action_calendar) {
            // Unlike the other two views, this one takes uid through its factory and leaves the
            // action bar title as it is.
            show(NewCalendarFragment.newInstance(uid));
        } else if (id == R.id.action_month_week) {
            getCustomActionBar().setTitle(getString(R.string.schedule));
            show(withUid(new CalendarFragment()));
        } else if (id == R.id.action_list) {
            getCustomActionBar().setTitle(getString(R.string.schedule_all));
            show(withUid(new ListFragment()));
        } else {
            // Items not handled here go to the base class; every handled item falls through to
            // return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Puts uid under the "uid" key of a new Bundle; setArguments replaces any arguments set on the
     * fragment before.
     */
    private Fragment withUid(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    private void show(Fragment fragment) {
        FragmentUtil.replaceFragment(getSupportFragmentManager(), fragment, R.id.container_schedule);
    }
}
