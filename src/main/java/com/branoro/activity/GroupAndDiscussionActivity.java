/*
 * Shows the group list fragment and, from the action bar's right text, starts member selection for
 * a new group, which two bus handlers carry through. A ConstantsCreateGroupEvent with the chosen
 * members as JSON makes the group chat manager create the group with the signed-in user as
 * creator. The TeamCreatedEvent that follows opens the new group's chat, but only while this
 * screen is in front.
 */
package com.branoro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.branoro.connect.R;
import com.branoro.event.ConstantsCreateGroupEvent;
import com.branoro.fragment.GroupFragment;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.GroupUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The user's groups (from the contacts tab); "Create" chooses members for a new group, whose chat
 * opens once it exists.
 */
public class GroupAndDiscussionActivity extends McBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_discussion);
        getCustomActionBar().setTitle(getString(R.string.group_discussion_title));
        getCustomActionBar().setRightText(getString(R.string.group_discussion_create));
        getCustomActionBar().setRightTextVisible(true);
        FragmentUtil.replaceFragment(getSupportFragmentManager(), GroupFragment.newInstance(false, 0), R.id.container);
    }


    @Override
    public void onRightTextClick() {
        // Started without asking for a result; this screen learns the outcome from the bus
        // handlers below.
        startActivity(new Intent(this, CreateGroupActivity.class).putExtra("from", "CONSTANTS"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConstantsCreateGroupEvent event) {
        // Without JSON there is no member list to parse, so no group is created.
        if (event.getJson() == null) {
            return;
        }
        // The anonymous TypeToken keeps the List<UserIdentifierInfo> element type, which Gson
        // could not see from a plain List class.
        List<UserIdentifierInfo> members = new Gson().fromJson(event.getJson(), new TypeToken<List<UserIdentifierInfo>>() {
        }.getType());
        // Each new group gets a random head picture, and a missing group name is sent as an empty
        // string.
        MIMClient.getManager(GroupChatManager.class).createGroup(members, GroupUtil.randomHeadPic(),
                MIMClient.getUsername(), event.getGroupName() == null ? "" : event.getGroupName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        // A group created while this screen is paused does not open its chat; the team id is
        // passed as both uid and sid.
        if (isResumedState()) {
            ChatActivity.intent(this)
                    .uid(event.getData().getTeam_id())
                    .name(event.getData().getName())
                    .sid(event.getData().getTeam_id())
                    .start();
        }
    }
}
