/*
 * Shows one to-do in a ScheduleInfoFragment and offers a delete action in the menu. getExtras runs
 * before the fragment is created, and item, the entry shown, is what getFdID hands out. The delete
 * itself is left to the fragment, and only when the logged-in uid matches the entry's userid.
 */
package com.branoro.schedule.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.branoro.schedule.R;
import com.branoro.schedule.fragment.ScheduleInfoFragment;
import com.branoro.schedule.rest.result.CalendarInfoResult;
import com.branoro.schedule.util.FragmentUtil;

/**
 * Detail screen of one to-do, with a delete action open to its creator only.
 */
public class ScheduleEditInfoActivity extends BaseEditInfoActivity {
    private ScheduleInfoFragment scheduleInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit_info);
        getExtras();
        getCustomActionBar().setTitle(getString(R.string.schedule_info));
        // The instance is kept in the field so the delete action can call clickDelete on the
        // fragment that is showing.
        scheduleInfoFragment = new ScheduleInfoFragment();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), scheduleInfoFragment, R.id.container_schedule_info);
    }

    public CalendarInfoResult.DataBean.CalendarsBean.UnitsBean getFdID() {
        return item;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_delete) {
            // Compares the logged-in uid with the entry's creator; anyone else gets a toast and
            // nothing is deleted. Both branches consume the click.
            if (application.getMcUser().getUid().equals(item.getUserid())) {
                scheduleInfoFragment.clickDelete();
            } else {
                Toast.makeText(this, R.string.schedule_not_creator, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
