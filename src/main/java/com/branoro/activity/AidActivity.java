package com.branoro.activity;

import android.os.Bundle;

import com.branoro.bean.SessionBean;
import com.branoro.connect.R;
import com.branoro.events.AidSessionRemoveEvent;
import com.branoro.fragment.SessionTeamFragment;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.utils.FragmentUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.sql.SQLException;
import java.util.List;

/**
 * The group assistant: the groups whose messages are collected here instead of in the session
 * list (receive mode "assistant").
 */
public class AidActivity extends McBaseActivity {
    /**
     * Kept so that events refresh the fragment that was placed in the container.
     */
    private Sessions sessions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_discussion);
        getCustomActionBar().setTitle(getString(R.string.aid_title));
        sessions = new Sessions();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), sessions, R.id.container);
    }

    /**
     * A group left the assistant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidSessionRemoveEvent event) {
        // Reloads through getSessionListData, so a group whose receive mode changed drops out of
        // the list.
        sessions.refreshList(false);
    }

    /**
     * The assistant's group sessions.
     */
    public static class Sessions extends SessionTeamFragment {
        @Override
        protected List<IMSession> getSessionListData() throws SQLException {
            // Only this query differs from SessionTeamFragment; what it returns is the assistant's
            // list.
            return SessionBean.getInstance().queryForShow(1);
        }
    }
}
