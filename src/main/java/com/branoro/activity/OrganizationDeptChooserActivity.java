package com.branoro.activity;

import android.text.TextUtils;

import com.branoro.choose.activity.DepartChooseActivity;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.TeamCreatedEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.model.OrganizationNode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group of the people of the chosen departments, named after them; the screen closes
 * once the group exists.
 */
public class OrganizationDeptChooserActivity extends DepartChooseActivity {

    @Override
    protected void done(List<OrganizationNode> nodes) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (OrganizationNode node : nodes) {
            ids.add(node.getId());
            names.add(node.getName());
        }
        showLoading();
        MIMClient.getManager(GroupChatManager.class).createGroupByDept(TextUtils.join(",", ids), TextUtils.join(",", names));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamCreatedEvent event) {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }
}
