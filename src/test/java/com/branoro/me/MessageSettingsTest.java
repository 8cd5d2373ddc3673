/*
 * Covers message settings held by SettingBean and the IM SDK's CacheInfo in three tests. A voice
 * switch flipped on the settings screen must come back after a logout and login. The first edit
 * copy must start from the stored values. The quiet-time check must stay off outside a window that
 * lies within one day.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static com.branoro.start.StartTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.CheckBox;

import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SettingMessageActivity;
import com.branoro.bean.SettingBean;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SettingManager;
import com.branoro.im.sdk.model.CacheInfo;
import com.branoro.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Message settings: a switch is stored and synced to the IM server, and shows as set at the next login.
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
    public void messageSettingsAreSyncedToTheImServerAndComeBackAtTheNextLogin() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_setting").tap("setting_nes_msg_ll").until(SettingMessageActivity.class);
        boolean voice = SettingBean.getInstance().isMessageVoiceEnableByCacheInfo();
        app.tap("setting_message_voice_sb");
        // The stored value is reloaded on every poll, so the wait ends once the flip has been
        // saved, not only shown on screen.
        app.until(() -> {
            SettingBean.getInstance().reloadClientCache();
            return SettingBean.getInstance().isMessageVoiceEnableByCacheInfo() != voice;
        });
        // The phone's copy as a new install has it: the setting comes from the IM server at the next login.
        MIMClient.getManager(SettingManager.class).saveCacheInfo(new CacheInfo());
        app.back().tap("setting_logout").tap("OK").until(LoginActivity.class);
        // The 2000 ms settle comes before the settings are opened, so the checkbox is read after
        // the login's background work has had that time.
        submit(app, "alice", "alice123", true).until(MainActivity.class).settle(2000)
                .tap("me_rbtn").tap("nav_setting").tap("setting_nes_msg_ll").until(SettingMessageActivity.class);
        assertEquals(!voice, ((CheckBox) app.find("setting_message_voice_sb")).isChecked());
    }

    @Test
    public void aSwitchChangedFirstInASessionKeepsTheOthersAsStored() throws Exception {
        loggedIn(app, "alice", "alice123");
        // Two switches are stored off, and the edit copy taken after a reload must keep them off.
        // The finally block stores a new CacheInfo again so later steps in the same process start
        // from it.
        CacheInfo stored = new CacheInfo();
        stored.setNew_msg_notify(false);
        stored.setPush_shake(false);
        try {
            MIMClient.getManager(SettingManager.class).saveCacheInfo(stored);
            SettingBean.getInstance().reloadClientCache();
            CacheInfo edited = SettingBean.getInstance().copyTempClientCache();
            assertFalse(edited.isNew_msg_notify() || edited.isPush_shake());
        } finally {
            MIMClient.getManager(SettingManager.class).saveCacheInfo(new CacheInfo());
            SettingBean.getInstance().reloadClientCache();
        }
    }

    @Test
    public void aQuietTimeWithinOneDayDoesNotMuteOutsideIt() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Minutes since midnight, 0 to 1439.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        CacheInfo info = new CacheInfo();
        // A window of an hour that ends an hour before now, or starts an hour after it, on the same day.
        info.setMute_start(now < 720 ? now + 60 : now - 120);
        info.setMute_end(now < 720 ? now + 120 : now - 60);
        assertFalse(info.isInAntiHarassmentTime());
    }
}
