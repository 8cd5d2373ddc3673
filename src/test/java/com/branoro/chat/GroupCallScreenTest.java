package com.branoro.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.branoro.activity.ChatActivity;
import com.branoro.activity.GroupCallActivity;
import com.branoro.bean.CallBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alice picks bob for a call from her group: a team is made for the call and the call screen is asked for. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallScreenTest extends GroupScreenSetUp {

    @Test
    public void pickMembersAndHandOffTheCall() throws Exception {
        String team = openGroup("Standup");
        // The chat's call bubble opens the picker this way (ChatMessageHelper.dealWithMcCall).
        CallBean.getInstance().selectGroupMember(team);
        app.settle(0).until(GroupCallActivity.class).until(() -> app.texts().contains("Bob"));
        app.tap("Bob").tap("ok").until(() -> !app.elsewhere.isEmpty());
        Intent call = app.elsewhere.get(0);
        assertEquals("com.tang.gnettangsdkui.activity.CallActivity", call.getComponent().getClassName());
        assertEquals(ChatActivity.class, app.current().getClass());
    }
}
