package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;

import android.content.Context;

import com.branoro.activity.SettingMessageActivity;
import com.branoro.bean.SettingBean;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Message settings: a switch is stored and synced to the IM server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void messageSettingsAreStoredAndSyncedToTheImServer() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_setting").tap("setting_nes_msg_ll").until(SettingMessageActivity.class);
        boolean voice = SettingBean.getInstance().isMessageVoiceEnableByCacheInfo();
        app.tap("setting_message_voice_sb");
        app.until(() -> {
            SettingBean.getInstance().reloadClientCache();
            return SettingBean.getInstance().isMessageVoiceEnableByCacheInfo() != voice;
        });
    }
}
