/*
 * Once on the bus, the screen asks for the group's latest announcement and its member list, then
 * acts on three answers. The bulletin answer fills the content and poster texts. The member answer
 * shows the post area only for the signed-in user's role of owner or manager. Posting sends the
 * trimmed input and shows a loading dialog, which GroupBulletAddEvent hides before showing the
 * saved announcement. Success answers only take effect when their team id matches the sid extra,
 * so answers for other groups change nothing.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.bean.ToastBean;
import com.branoro.commonui.util.TimeUtil;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.GetTeamBulletinEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.BulletinInfo;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.type.ResultType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A group's announcement: the latest one with who posted it and when; the owner and the managers
 * may post a new one, which every member then gets as a notice.
 */
public class GroupAnnouncementActivity extends McBaseActivity {
    /**
     * Key of the intent extra that is read into sid; every request and every match below uses that
     * value.
     */
    public static final String SID_EXTRA = "sid";
    /**
     * Roles are compared as strings against Member.getRole; only these two values show the post
     * area.
     */
    private static final String ROLE_OWNER = "1";
    private static final String ROLE_MANAGER = "2";

    private String sid;
    private GroupChatManager groupChatManager;
    private TextView content;
    private TextView info;
    private View postLayout;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        getCustomActionBar().setTitle(getString(R.string.group_announcement_title));
        sid = getIntent().getStringExtra(SID_EXTRA);
        content = (TextView) findViewById(R.id.announcement_content);
        info = (TextView) findViewById(R.id.announcement_info);
        postLayout = findViewById(R.id.announcement_post_layout);
        input = (EditText) findViewById(R.id.announcement_input);
        findViewById(R.id.announcement_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
    }

    /** Asked once on the bus, so the answers find the screen. */
    @Override
    protected void afterRegister() {
        groupChatManager.getTeamBulletin(sid, MIMClient.getUsername(), 1, 1);
        groupChatManager.getTeamMembers(sid, MIMClient.getUsername(), "");
    }


    private void post() {
        // Trimmed first, so input of only spaces counts as empty and nothing is sent.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BulletinInfo bulletin = new BulletinInfo();
        bulletin.setContent(text);
        // The dialog stays up until GroupBulletAddEvent arrives, on success or on failure.
        showLoading();
        groupChatManager.addTeamBulletin(sid, MIMClient.getUsername(), bulletin);
    }

    private void show(BulletinInfo bulletin) {
        // A null bulletin shows the "none" text and blanks the poster line so no old name or time
        // is left.
        if (bulletin == null) {
            content.setText(R.string.group_announcement_none);
            info.setText("");
            return;
        }
        content.setText(bulletin.getContent());
        // created_at is scaled by 1000 into a long before formatting, so 90 becomes 90000; the
        // long literal keeps the product from overflowing int.
        info.setText(getString(R.string.group_announcement_info, bulletin.getAccount(),
                TimeUtil.formatDateMDHM(bulletin.getCreated_at() * 1000L)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamBulletinEvent event) {
        // Failed answers leave whatever text is already shown.
        if (event.getResult() == ResultType.SUCCESS && TextUtils.equals(event.getTeamId(), sid)) {
            show(event.getBulletinInfo());
        }
    }

    /**
     * The owner and the managers see where to post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamMembersEvent event) {
        if (event.getResult() != ResultType.SUCCESS || event.getMemberList() == null
                || !TextUtils.equals(event.getMemberList().getTeam_id(), sid)) {
            return;
        }
        // There is no break, so if the account appears twice the last match decides; if it is
        // absent, postLayout keeps its current visibility.
        for (Member member : event.getMemberList().getMemberList()) {
            if (TextUtils.equals(member.getAccount(), MIMClient.getUsername())) {
                boolean manages = ROLE_OWNER.equals(member.getRole()) || ROLE_MANAGER.equals(member.getRole());
                postLayout.setVisibility(manages ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupBulletAddEvent event) {
        // Hidden first on both outcomes, because post() showed it.
        hideLoading();
        if (event.getResult() == ResultType.SUCCESS) {
            if (TextUtils.equals(event.getTeamId(), sid)) {
                // The input is cleared only on success, so text that failed to post stays for
                // another try.
                input.setText("");
                show(event.getInfo());
            }
        } else {
            // The failure toast shows whatever the team id is.
            ToastBean.getInstance().showToast(R.string.group_announcement_failed);
        }
    }
}
