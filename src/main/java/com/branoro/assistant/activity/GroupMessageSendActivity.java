/*
 * Shows the receivers' names and a text input. Sending non-blank text posts one
 * GroupAssistantEvent on the default EventBus and closes the screen. From history, both the uids
 * JSON and the joined names arrive ready in the intent; otherwise the names are built from the
 * uids JSON through SidManager nicknames. ChatBean.init runs in onCreate, before any send can
 * happen.
 */
package com.branoro.assistant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.activity.McBaseActivity;
import com.branoro.assistant.event.GroupAssistantEvent;
import com.branoro.bean.ChatBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes one text for the chosen people (or, from the history, for the same people again); sending
 * posts it to the assistant, which sends it to each and keeps it.
 */
public class GroupMessageSendActivity extends McBaseActivity {
    private String uids;
    private String names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_send);
        getCustomActionBar().setTitle(getString(R.string.group_message_send_title));
        // ChatBean sends the posted text to each receiver: it must be on the bus before the post.
        ChatBean.init();
        // A resend from history reuses the stored names, so no nickname lookup is done.
        if (getIntent().getBooleanExtra("isFromHistory", false)) {
            uids = getIntent().getStringExtra("historyUids");
            names = getIntent().getStringExtra("historyNames");
        } else {
            uids = getIntent().getStringExtra("uids");
            names = names(uids);
        }
        ((TextView) findViewById(R.id.group_message_receivers)).setText(names);
        final EditText input = (EditText) findViewById(R.id.group_message_input);
        findViewById(R.id.group_message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                // Blank or whitespace-only text does nothing, and the screen stays open.
                if (!TextUtils.isEmpty(content)) {
                    // createTime is the current time in milliseconds as a decimal string; the
                    // event carries the same uids and names shown on this screen.
                    EventBus.getDefault().post(new GroupAssistantEvent(String.valueOf(System.currentTimeMillis()), content, uids, names));
                    finish();
                }
            }
        });
    }

    private static String names(String uids) {
        // uids must be a JSON array of UserIdentifierInfo. Malformed JSON makes Gson throw, while
        // null or an empty string gives null and so an empty names line.
        List<UserIdentifierInfo> users = new Gson().fromJson(uids, new TypeToken<ArrayList<UserIdentifierInfo>>() {
        }.getType());
        List<String> names = new ArrayList<>();
        if (users != null) {
            SidManager sidManager = MIMClient.getManager(SidManager.class);
            for (UserIdentifierInfo user : users) {
                names.add(sidManager.getNickName(user.getAccount()));
            }
        }
        // For example, two nicknames A and B give "A、B".
        return TextUtils.join("、", names);
    }
}
