package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.UpdateTeamTaskmngEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.utils.ChatUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns team work on for a group ("sid", "name") that has none yet; only its owner may.
 */
public class OpenTeamWorkActivity extends McBaseActivity {
    private static final String ROLE_OWNER = "1";

    private String sid;
    private View open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_team_work);
        sid = getIntent().getStringExtra("sid");
        getCustomActionBar().setTitle(getIntent().getStringExtra("name"));
        open = findViewById(R.id.team_work_open);
        open.setVisibility(View.GONE);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                MIMClient.getManager(GroupChatManager.class).updateTeamTaskmng(sid, MIMClient.getUsername(), ChatUtil.getRandomSource());
            }
        });
        MIMClient.getManager(GroupChatManager.class).getTeamMembers(sid, MIMClient.getUsername(), "");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamMembersEvent event) {
        if (event.getResult() == ResultType.SUCCESS && event.getMemberList() != null
                && TextUtils.equals(event.getMemberList().getTeam_id(), sid)) {
            for (Member member : event.getMemberList().getMemberList()) {
                if (ROLE_OWNER.equals(member.getRole())) {
                    open.setVisibility(TextUtils.equals(member.getAccount(), MIMClient.getUsername()) ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateTeamTaskmngEvent event) {
        hideLoading();
        if (event.getError() == null && TextUtils.equals(event.getTeamId(), sid)) {
            ToastBean.getInstance().showToast(R.string.team_work_opened);
            finish();
        } else if (event.getError() != null) {
            ToastBean.getInstance().showToast(R.string.team_work_failed);
        }
    }
}
