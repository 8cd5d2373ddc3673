/*
 * Shows and edits one chat's settings, chosen by the sid, uid and name extras that the chat screen
 * passes. For a group it asks GroupChatManager for the team info and member list, and the answers
 * come back later as EventBus events. The handlers check each answer's team id against sid, fill
 * in the name and member strip, and reveal the owner-only actions once the current user turns out
 * to be the owner. Other group events either request fresh data or close the screen. Local choices
 * (pin, clear, receive mode) go to the session, message and setting stores and are posted on
 * EventBus so session lists refresh.
 */
package com.branoro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.adapter.MemberViewAdapter;
import com.branoro.bean.SettingBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.events.ClearSessionEvent;
import com.branoro.events.RecModeChangeEvent;
import com.branoro.events.SessionChangeEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.AddTeamManagerEvent;
import com.branoro.im.sdk.events.GetTeamInfoEvent;
import com.branoro.im.sdk.events.GetTeamMembersEvent;
import com.branoro.im.sdk.events.GroupBulletAddEvent;
import com.branoro.im.sdk.events.GroupCreatorChangedEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.RemoveTeamManagerEvent;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.events.TeamInfoChangeEvent;
import com.branoro.im.sdk.events.TeamMemberAddEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.ResultType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.event.MdEvent;
import com.branoro.widget.HorizontalListView;
import com.branoro.widget.MideaScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * A chat's settings: pin it, silence it, clear its messages, and its history; for a group also its
 * name, members (opening the member list), announcement and QR code, and leaving or dismissing it.
 */
public class ChatSettingActivity extends McBaseActivity {
    /**
     * Role value that marks the group owner in a member list answer.
     */
    private static final String ROLE_OWNER = "1";
    /**
     * Request code for the contact chooser that picks the people to invite.
     */
    private static final int RQC_INVITE = 2;

    TextView text_chat_setting_type;
    TextView text_chat_setting_member;
    Button group_destroy;
    Button group_quit;
    HorizontalListView listView;
    View view_chat_setting_name;
    TextView chat_setting_name;
    TextView text_chat_setting_name;
    View chat_add;
    CheckBox switch_chat_setting_no_disturb;
    View to_change_icon;
    View view_chat_setting_qr;
    View chat_setting_member;
    View view_chat_setting_no_disturb;
    View view_invite_new_members;
    View view_transfer_management;
    View chat_setting_permissions;
    View view_stick_top;
    View view_chat_setting_top;
    View view_cooperation_circle;
    TextView text_chat_setting_permissions;
    TextView invite_rule_note;
    CheckBox check_stick_top;
    TextView group_name;
    MideaScrollView scroll_layout;
    View view_history_image;
    View view_history_file;
    View view_check_chat_record;
    View img_back;
    View view_chat_setting_clear;
    View view_group_announcement;
    View view_chat_setting_no_rec_mode;
    View view_team_header;
    ImageView img_group_head;
    View img_modify_group_head;
    View rl_left_back;
    TextView rl_title;
    TextView tv_rec_mode;

    /**
     * These come from the ChatActivity extras. name is replaced by the team's name when team info
     * arrives, and the history rows read its current value.
     */
    private String uid;
    private String sid;
    private String name;
    /**
     * Decided once from the sid's type. Only group chats request team info and members.
     */
    private boolean isGroup;
    private GroupChatManager groupChatManager;
    private MemberViewAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base activity skips its action bar; this screen uses
        // its own title and back views instead.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Binding must follow setContentView, since the views it looks up come from that layout.
        ButterKnife.bind(this);
        uid = getIntent().getStringExtra(ChatActivity.UID_EXTRA);
        sid = getIntent().getStringExtra(ChatActivity.SID_EXTRA);
        name = getIntent().getStringExtra(ChatActivity.NAME_EXTRA);
        isGroup = MIMClient.getManager(SidManager.class).getType(sid) == SidType.GROUPCHAT;
        groupChatManager = MIMClient.getManager(GroupChatManager.class);
        rl_title.setText(R.string.chat_setting_title);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        img_back.setOnClickListener(back);
        rl_left_back.setOnClickListener(back);
        // Views and listeners are set up before the requests below, so the team events those
        // requests trigger find the adapter and views ready.
        afterViews();
        if (isGroup) {
            // Both calls are asynchronous. Their results arrive as GetTeamInfoEvent and
            // GetTeamMembersEvent and are handled further down.
            groupChatManager.getTeamInfo(sid, MIMClient.getUsername());
            groupChatManager.getTeamMembers(sid, MIMClient.getUsername(), "");
        }
    }


    private void afterViews() {
        // Group-only rows show for groups and hide for one-to-one chats. The next loop hides the
        // owner actions and several other rows for every chat. showTeam and the member handler
        // later reveal the owner actions.
        int groupOnly = isGroup ? View.VISIBLE : View.GONE;
        for (View view : new View[]{view_team_header, view_chat_setting_name, chat_setting_member, listView,
                view_chat_setting_qr, view_group_announcement, view_chat_setting_no_rec_mode, group_quit}) {
            view.setVisibility(groupOnly);
        }
        for (View view : new View[]{group_destroy, view_invite_new_members, view_transfer_management, chat_setting_permissions,
                view_cooperation_circle, invite_rule_note, img_modify_group_head, to_change_icon, view_chat_setting_no_disturb}) {
            view.setVisibility(View.GONE);
        }
        // Only a one-to-one chat offers making a group from it. The TeamCreatedEvent that follows
        // then closes this screen.
        chat_add.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        chat_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatSettingActivity.this, CreateGroupActivity.class).putExtra("from", "MESSAGE"));
            }
        });
        text_chat_setting_type.setText(isGroup ? R.string.chat_setting_type_group : R.string.chat_setting_type_contact);
        group_name.setText(name);
        text_chat_setting_name.setText(name);
        memberAdapter = new MemberViewAdapter(this);
        listView.setAdapter(memberAdapter);

        IMSession session = session();
        // The state is set before the listener is attached, so loading it does not toggle the pin.
        // A missing session shows as unpinned.
        check_stick_top.setChecked(session != null && session.isTop());
        check_stick_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Saves the pin and posts a SessionChangeEvent with no session so that session
                    // lists reload. On a database error the failure is only logged, and the
                    // checkbox keeps the user's new state.
                    MIMClient.getManager(SessionManager.class).toggleTopSession(sid, isChecked);
                    EventBus.getDefault().post(new SessionChangeEvent(null));
                } catch (SQLException e) {
                    MLog.e(e);
                }
            }
        });
        showRecMode();

        view_chat_setting_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        // All three history rows open the same tabbed history. name is read at click time, so it
        // is the team's name once team info has arrived.
        View.OnClickListener history = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatRecordActivity.intent(ChatSettingActivity.this).sid(sid).name(name).start();
            }
        };
        view_check_chat_record.setOnClickListener(history);
        view_history_image.setOnClickListener(history);
        view_history_file.setOnClickListener(history);
        chat_setting_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatSettingActivity.this, GroupMemberActivity.class).putExtra(GroupMemberActivity.SID_EXTRA, sid));
            }
        });
        view_group_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatSettingActivity.this, GroupAnnouncementActivity.class).putExtra(GroupAnnouncementActivity.SID_EXTRA, sid));
            }
        });
        view_chat_setting_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatSettingActivity.this, GroupQrCodeActivity.class).putExtra(GroupQrCodeActivity.SID_EXTRA, sid).putExtra(GroupQrCodeActivity.NAME_STR_EXTRA, name));
            }
        });
        group_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is asynchronous. The screen closes only when a TeamQuitEvent from the
                // current user comes back.
                groupChatManager.leaveTeam(sid, MIMClient.getUsername());
            }
        });
        view_invite_new_members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a multi-choice contact chooser; its picks come back in onActivityResult
                // under RQC_INVITE.
                startActivityForResult(ContactChooserActivity.intent(ChatSettingActivity.this).isSingle(false).isChoonse(true).get(), RQC_INVITE);
            }
        });
        view_transfer_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member list in transfer mode. This row becomes visible only to the
                // owner.
                startActivity(new Intent(ChatSettingActivity.this, GroupMemberActivity.class).putExtra(GroupMemberActivity.SID_EXTRA, sid)
                        .putExtra(GroupMemberActivity.IS_TRANSFER_EXTRA, true));
            }
        });
        group_destroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner checks in showTeam and the member handler make this button
                // visible. A GroupDismissEvent for this sid then closes the screen.
                groupChatManager.dismissTeam(sid, MIMClient.getUsername());
            }
        });
    }

    /** The people picked to invite join the group. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns its picks as a JSON array of UserIdentifierInfo under
        // "uids_identifier_json". A cancelled result, or one without that extra, adds no one.
        if (requestCode == RQC_INVITE && resultCode == RESULT_OK && data != null && data.hasExtra("uids_identifier_json")) {
            List<UserIdentifierInfo> invited = new Gson().fromJson(data.getStringExtra("uids_identifier_json"),
                    new TypeToken<ArrayList<UserIdentifierInfo>>() {
                    }.getType());
            // A TeamMemberAddEvent for this group reloads the member list.
            groupChatManager.addTeamMembers(sid, MIMClient.getUsername(), invited, "");
        }
    }

    /**
     * Reads the stored session for sid. A database error is logged and yields null, which
     * afterViews treats as not pinned.
     */
    private IMSession session() {
        try {
            return MIMClient.getManager(SessionManager.class).query(sid);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    /**
     * After the user confirms, clears the chat's messages and posts three events: a
     * MessageClearEvent carrying uid, a ClearSessionEvent, and a session change with no session so
     * lists reload. Cancel does nothing.
     */
    private void confirmClear() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_setting_clear_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MIMClient.getManager(MessageManager.class).clearMessages(sid);
                        EventBus.getDefault().post(new MdEvent.MessageClearEvent(uid));
                        EventBus.getDefault().post(new ClearSessionEvent());
                        EventBus.getDefault().post(new SessionChangeEvent(null));
                    }
                }).show();
    }

    /**
     * The group's receive mode: all messages with a notification, without one, or to the group
     * assistant.
     */
    void selectRecMode() {
        // The dialog index maps to these modes in the order of the chat_setting_rec_modes labels.
        // showRecMode reads the stored mode back as an index into that same array, so each mode
        // value must equal its label's position.
        final int[] modes = {SettingBean.REC_MODE_NORMAL, SettingBean.REC_MODE_MUTE, SettingBean.REC_MODE_AID};
        new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.chat_setting_rec_modes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingBean.getInstance().setTeamRecMode(sid, modes[which]);
                        showRecMode();
                        // Posted for other listeners; this screen's own RecModeChangeEvent handler
                        // also redraws the label once more.
                        EventBus.getDefault().post(new RecModeChangeEvent());
                    }
                }).show();
    }

    private void showRecMode() {
        // The stored mode number is used directly as the index into the labels array, so it must
        // lie within the array's bounds.
        tv_rec_mode.setText(getResources().getStringArray(R.array.chat_setting_rec_modes)[SettingBean.getInstance().getRecMode(sid)]);
    }

    /**
     * Updates every view that shows the name, and swaps leave for dismiss when the team's owner is
     * the current user. Transfer and invite visibility is left to the member handler.
     */
    private void showTeam(TeamInfo team) {
        name = team.getName();
        group_name.setText(name);
        text_chat_setting_name.setText(name);
        chat_setting_name.setText(name);
        boolean owner = TextUtils.equals(team.getOwner(), MIMClient.getUsername());
        group_destroy.setVisibility(owner ? View.VISIBLE : View.GONE);
        group_quit.setVisibility(owner ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamInfoEvent event) {
        // Only a successful answer for this group is applied, because answers for other groups
        // come through the same bus.
        if (event.getResult() == ResultType.SUCCESS && event.getTeamInfo() != null && TextUtils.equals(event.getTeamInfo().getTeam_id(), sid)) {
            showTeam(event.getTeamInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTeamMembersEvent event) {
        // Failed answers and lists for another group are ignored, so the previously shown members
        // stay.
        if (event.getResult() != ResultType.SUCCESS || event.getMemberList() == null
                || !TextUtils.equals(event.getMemberList().getTeam_id(), sid)) {
            return;
        }
        List<UserIdentifierInfo> members = new ArrayList<>();
        // Each member becomes a pooled UserIdentifierInfo for the strip. The member whose role is
        // "1" decides the owner actions. If that member is the current user, dismiss, transfer and
        // invite show and leave hides; otherwise it is the reverse. With no such member the
        // buttons keep their earlier state.
        for (Member member : event.getMemberList().getMemberList()) {
            members.add(UserIdentifierInfo.ConstantPool.obtain(member.getAccount(), member.getAccountApp()));
            if (ROLE_OWNER.equals(member.getRole())) {
                boolean owner = TextUtils.equals(member.getAccount(), MIMClient.getUsername());
                group_destroy.setVisibility(owner ? View.VISIBLE : View.GONE);
                view_transfer_management.setVisibility(owner ? View.VISIBLE : View.GONE);
                view_invite_new_members.setVisibility(owner ? View.VISIBLE : View.GONE);
                group_quit.setVisibility(owner ? View.GONE : View.VISIBLE);
            }
        }
        memberAdapter.setData(members);
        memberAdapter.notifyDataSetChanged();
        // The count is the number of members in this answer; for example, 12 members are formatted
        // into the chat_setting_members text as 12.
        text_chat_setting_member.setText(getString(R.string.chat_setting_members, members.size()));
    }

    /**
     * Re-requests members only for this group. The answer comes back through the
     * GetTeamMembersEvent handler.
     */
    private void refreshMembers(String teamId) {
        if (TextUtils.equals(teamId, sid)) {
            groupChatManager.getTeamMembers(sid, MIMClient.getUsername(), "");
        }
    }

    /**
     * New members, or a manager added or removed, change the list or the roles, so the list is
     * reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberAddEvent event) {
        refreshMembers(event.getTeamId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddTeamManagerEvent event) {
        refreshMembers(event.getTeamId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemoveTeamManagerEvent event) {
        refreshMembers(event.getTeamId());
    }

    /**
     * A pushed change to this group's info is applied at once, without a new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamInfoChangeEvent event) {
        if (event.getTeamInfo() != null && TextUtils.equals(event.getTeamInfo().getTeam_id(), sid)) {
            showTeam(event.getTeamInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent event) {
        // The group no longer exists, so its settings close.
        if (TextUtils.equals(event.getTeamId(), sid)) {
            finish();
        }
    }

    /**
     * The user left the group (here or elsewhere): the settings close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent event) {
        // Another member leaving this group does not close the screen; only the current user's own
        // leave does.
        if (TextUtils.equals(event.getTeam_id(), sid) && TextUtils.equals(event.getFrom(), MIMClient.getUsername())) {
            finish();
        }
    }

    /**
     * Runs on a background thread and touches no views. It only asks for fresh team info, whose
     * answer is handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GroupCreatorChangedEvent event) {
        if (TextUtils.equals(event.getTeamId(), sid)) {
            groupChatManager.getTeamInfo(sid, MIMClient.getUsername());
        }
    }

    /**
     * A group made from this chat (its "add" button) opens in its own chat; the settings go.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        // The event is not matched against sid, so any team creation closes this screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecModeChangeEvent event) {
        // Keeps the label in step when the receive mode changes, here or from another screen.
        showRecMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupBulletAddEvent event) {
        // A new announcement in this group triggers a fresh team info request.
        if (TextUtils.equals(event.getTeamId(), sid)) {
            groupChatManager.getTeamInfo(sid, MIMClient.getUsername());
        }
    }
}
