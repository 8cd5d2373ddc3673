package com.branoro.chat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.branoro.activity.ChatSettingActivity;
import com.branoro.activity.GroupMemberActivity;
import com.branoro.activity.GroupQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** A group's settings: its members and its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class GroupSettingsScreenTest extends GroupScreenSetUp {
    @Test
    public void settingsListTheMembersAndShowTheQrCode() throws Exception {
        openGroup("Team B");
        app.tap("action_setting").until(ChatSettingActivity.class).until(() -> app.texts().contains("3 members"));

        app.tap("chat_setting_member").until(GroupMemberActivity.class).until(() -> app.texts().contains("Carol"));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("Bob", "Owner", "Alice")));
        app.back().tap("view_chat_setting_qr").until(GroupQrCodeActivity.class);
        assertTrue(app.texts().contains("Team B"));
        assertNotNull(((ImageView) app.find("qrcode")).getDrawable());
    }
}
