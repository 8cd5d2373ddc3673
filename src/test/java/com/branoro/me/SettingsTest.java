/*
 * Drives the settings screen end to end and pins how the per-user database helper is shared. The
 * long test clears a file placed in the cache path, clears the chat history, sets a large font and
 * switches to Simplified Chinese, then checks the main tabs. It then logs out through the server
 * and the screen, confirming that the old token is refused and the stored credentials are emptied.
 * The three short tests show when McDatabaseHelper.init, getHelper, close and clear make getHelper
 * return the same instance or a new one.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.R;
import com.branoro.database.McDatabaseHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.LogoutListener;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.start.AppDriver;
import com.branoro.utils.FontSizeHelper;
import com.drarezo.http.result.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Settings: clear the cache and the chat history, the language (the main screen then reads in it), log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void settingsClearTheCacheChangeFontAndLanguageAndLogOut() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_setting").until(SettingActivity.class);
        // A 2048-byte file under URL.CACHE_PATH gives the cache clear something to delete; mkdirs
        // makes its parent exist on a fresh run.
        File cached = new File(URL.CACHE_PATH, "old.tmp");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        // OK confirms the clear, and the wait ends only when the file is gone.
        app.tap("setting_cache_ll").tap("OK").until(() -> !cached.exists());
        app.tap("setting_clear_ll").tap("OK").until(() -> context.getString(R.string.success_setting_clear).equals(ShadowToast.getTextOfLatestToast()));
        app.tap("setting_font_size_ll").tap(context.getString(R.string.font_size_large));
        assertEquals(FontSizeHelper.FontSize.LARGE, FontSizeHelper.getCurFontSize());
        // Choosing 简体中文 must store zh as the language; the wait reads the stored value, not the
        // screen.
        app.tap("setting_language_ll").tap("简体中文").until(() -> "zh".equals(LocaleHelper.getLanguage(context)));
        // All five tab labels of the main screen must show in Chinese, proving the language change
        // reached it.
        app.until(MainActivity.class).until(() -> app.texts().containsAll(Arrays.asList("消息", "联系人", "应用", "发现", "我")));
        // The app server's logout, which the log out below and a kick call: a success, the token refused from then on.
        String token = MapSDK.getAccessToken();
        // One-slot array so the anonymous listener can hand its result back to the test thread; a
        // failure becomes an HTTP error Result, so the wait below ends either way.
        Result[] answer = new Result[1];
        ModuleBean.getInstance(context).logout(new LogoutListener() {
            @Override
            public void afterLogout(Result result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(Throwable e) {
                answer[0] = Result.httpError(e.toString());
            }
        });
        app.until(() -> answer[0] != null);
        assertTrue(answer[0].getMsg(), answer[0].isSuccess());
        // The token captured before the logout must now get code 60004 from the start page
        // endpoint.
        assertEquals(60004, MeSupport.call("mam-api/app/advert/startpage", token).get("code").getAsInt());
        // The settings screen is reopened in Chinese, and the wait is on 退出登录; confirming with 确定
        // must land on the login screen.
        app.tap("me_rbtn").tap("nav_setting").until(() -> app.texts().contains("退出登录")).tap("setting_logout").tap("确定").until(LoginActivity.class);
        // After the logout both the saved password and the access token are empty.
        assertTrue(TextUtils.isEmpty(ConfigBean.getInstance().get("user_password")));
        assertTrue(TextUtils.isEmpty(MapSDK.getAccessToken()));
    }

    @Test
    public void aDatabaseOpenedForAnotherUserClosesWithItsLastHolder() {
        // Alice's helper gets two holders, then bob's init takes over; closing bob's only holder
        // must drop his helper, so the next getHelper gives a new instance.
        McDatabaseHelper.init(context, "alice");
        McDatabaseHelper.getHelper();
        McDatabaseHelper.getHelper();
        McDatabaseHelper.init(context, "bob");
        McDatabaseHelper bobs = McDatabaseHelper.getHelper();
        bobs.close();
        assertNotSame(bobs, McDatabaseHelper.getHelper());
    }

    @Test
    public void aHolderOfTheOldUsersDatabaseClosingLeavesTheNewUsersInUse() {
        // Closing alice's holder after bob's init must leave bob's helper open, so getHelper still
        // returns the same instance.
        McDatabaseHelper.init(context, "alice");
        McDatabaseHelper alices = McDatabaseHelper.getHelper();
        McDatabaseHelper.init(context, "bob");
        McDatabaseHelper bobs = McDatabaseHelper.getHelper();
        alices.close();
        assertSame(bobs, McDatabaseHelper.getHelper());
    }

    @Test
    public void theLogoutsClearClosesTheDatabaseThoughItsHoldersNeverClosed() {
        // clear() drops the helper even though both holders taken from getHelper are still open,
        // so the next getHelper returns a different instance.
        McDatabaseHelper.init(context, "alice");
        McDatabaseHelper.getHelper();
        McDatabaseHelper alices = McDatabaseHelper.getHelper();
        McDatabaseHelper.clear();
        assertNotSame(alices, McDatabaseHelper.getHelper());
    }
}
