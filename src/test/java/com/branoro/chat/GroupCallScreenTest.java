package com.branoro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        // settle(0) lets the queued start run before the picker is waited for.
        app.settle(0).until(GroupCallActivity.class).until(() -> app.texts().contains("Bob Li"));
        // Only an explicit intent, one with a component, counts as the call screen being asked
        // for.
        app.tap("Bob Li").tap("ok").until(() -> app.elsewhere.stream().anyMatch(i -> i.getComponent() != null));
        Intent call = app.elsewhere.stream().filter(i -> i.getComponent() != null).findFirst().get();
        assertEquals("com.tang.gnettangsdkui.activity.CallActivity", call.getComponent().getClassName());
        // The call goes to a new team of alice and bob, not to the chat's group.
        String json = call.getStringExtra("extra");
        // The call's JSON must not name the chat's group id.
        assertFalse(json.contains("\"groupId\":\"" + team + "\""));
        assertTrue(json.contains("{\"userId\":\"bob\",\"userType\":\"Recipient\""));
        // The call screen is only asked for; alice is back on the group chat once the picker
        // closes.
        assertEquals(ChatActivity.class, app.current().getClass());
    }
}
