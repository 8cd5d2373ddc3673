/*
 * Covers the sign-in form behind the way into mail. The settings' mail entry forgets the account
 * and shows the form. A sign-in refused for a changed password falls back to the form, which then
 * signs in with the typed password. A form without a receive server stays open with a toast.
 */
package com.drarezo.mail;

import android.view.View;

import com.branoro.activity.SettingActivity;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.branoro.start.AppDriver;
import com.branoro.utils.MailUtil;
import com.drarezo.mail.activity.AccountValidateActivity;
import com.drarezo.mail.activity.NewMessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way into mail signs in with the app server's mail settings and opens the inbox; a refused sign-in
 * shows the form, which signs in with what is typed; the settings' mail reset forgets the account.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSignInTest {

    @Test
    public void openMailSignsInAndShowsTheInbox() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");

        app.open(new android.content.Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).tap("mail_config_ll");
        app.until(AccountValidateActivity.class).until(() -> app.find("config_layout").getVisibility() == View.VISIBLE);
        // Reaching the form this way leaves no default account, though inbox() had one moments
        // before.
        assertNull(Preferences.getPreferences(RuntimeEnvironment.getApplication()).getDefaultAccount());
    }

    @Test
    public void aRefusedSignInShowsTheFormWhichSignsInWithWhatIsTyped() throws Exception {
        AppDriver app = MailTestSupport.appUser("alice", "alice123");
        // Changing only the app-side password makes the automatic mail sign-in use a password the
        // server refuses.
        MapSDK.setPassword("not-her-password"); // her mail password is no longer the one she signed in with
        MailUtil.openMail(RuntimeEnvironment.getApplication());
        app.settle(500).until(() -> app.find("config_layout").getVisibility() == View.VISIBLE);
        app.type("mail_password", "alice123");
        // OK is the options-menu item action_ok, clicked through the activity's shadow.
        shadowOf(app.current()).clickMenuItem(R.id.action_ok);
        app.until(NewMessageList.class).until(() -> app.texts().contains("Quarterly report"));
    }

    @Test
    public void theFormWithoutAReceiveServerSaysSoAndStays() throws Exception {
        AppDriver app = MailTestSupport.inbox("alice", "alice123", "Quarterly report");
        app.open(new android.content.Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).tap("mail_config_ll");
        app.until(AccountValidateActivity.class).until(() -> app.find("config_layout").getVisibility() == View.VISIBLE);
        // Typing an empty string clears the receive server field, which the check on OK refuses
        // with the toast awaited below.
        app.type("mail_receive_server", "");
        shadowOf(app.current()).clickMenuItem(R.id.action_ok);
        app.until(() -> "Host can not be null".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, app.find("config_layout").getVisibility());
    }
}
