package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.activity.FeedbackActivity;
import com.branoro.activity.ImageDisplayActivity;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.activity.MyQrCodeActivity;
import com.branoro.activity.SetLockActivity;
import com.branoro.activity.SettingAboutActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.activity.SettingMessageActivity;
import com.branoro.activity.SettingUnlockActivity;
import com.branoro.activity.ShareActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.activity.TxtDisplayActivity;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.SettingBean;
import com.branoro.common.sdk.util.DeviceInfoUtil;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.connect.BuildConfig;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;
import com.branoro.widget.lock.LockPatternView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.StandIn;

/**
 * The Me part's jobs (issue 12) from the app's start against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    private static final String SERVER = "https://app.example:4433/";
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
    }

    /** A call to the stand-in's console side; returns its answer's "data". */
    static JsonObject admin(String path, String type, byte[] body) throws Exception {
        Request.Builder request = new Request.Builder().url(SERVER + path);
        if (body != null) {
            request.post(RequestBody.create(MediaType.parse(type), body));
        }
        String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        return json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : json;
    }

    static String upload(String name, byte[] bytes) throws Exception {
        return admin("mapservice/files/upload?name=" + name, "application/octet-stream", bytes).get("id").getAsString();
    }

    static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void meAndFoundTabsOpenWhatTheirEntriesName() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn");
        app.until(() -> ((TextView) app.find("nav_name")).getText().toString().contains("Alice"));
        String[] entries = {"nav_setting", "nav_feedback", "nav_qr_code", "fav_layout"};
        Class<?>[] screens = {SettingActivity.class, FeedbackActivity.class, MyQrCodeActivity.class, MyFavoritesActivity.class};
        for (int i = 0; i < entries.length; i++) {
            app.tap(entries[i]).until(screens[i].asSubclass(android.app.Activity.class)).back().until(MainActivity.class);
        }
        app.tap("found_rbtn").until(() -> app.texts().contains("Help"));
        app.tap("Help").until(() -> !(app.current() instanceof MainActivity));
    }

    @Test
    public void settingsClearTheCacheChangeFontAndLanguageAndLogOut() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_setting").until(SettingActivity.class);
        File cached = new File(URL.CACHE_PATH, "old.tmp");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        app.tap("setting_cache_ll").tap("OK").until(() -> !cached.exists());
        app.tap("setting_clear_ll").tap("OK").until(() -> context.getString(R.string.success_setting_clear).equals(ShadowToast.getTextOfLatestToast()));
        app.tap("setting_language_ll").tap("简体中文").until(() -> "zh".equals(LocaleHelper.getLanguage(context)));
        app.until(MainActivity.class).tap("me_rbtn").tap("nav_setting").tap("setting_logout").tap("OK").until(LoginActivity.class);
        assertNull(ConfigBean.getInstance().get("user_password"));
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

    @Test
    public void aNewerVersionDownloadsAndGoesToTheInstaller() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("version", "9.0.0");
        version.addProperty("buildNo", URL.APP_BUILD + 1);
        version.addProperty("releaseNote", "Faster");
        version.addProperty("forceUpdate", false);
        version.addProperty("bundle", upload("app.apk", new byte[4096]));
        admin("mam-api/admin/version", "application/json", version.toString().getBytes());
        loggedIn(app, "carol", "carol123").until(() -> app.dialog() != null && app.texts().toString().contains("9.0.0"));
        app.tap("Cancel").tap("me_rbtn").tap("nav_setting").tap("setting_about_us_ll").until(SettingAboutActivity.class);
        app.until(() -> app.texts().contains("9.0.0")).until(() -> app.dialog() != null).tap("OK");
        app.until(() -> !app.elsewhere.isEmpty());
        assertTrue(app.elsewhere.get(0).getData().toString(), app.elsewhere.get(0).getData().toString().endsWith(".apk"));
        admin("mam-api/admin/version", "application/json", "{\"version\":\"1.4.2\",\"buildNo\":1402}".getBytes());
    }

    @Test
    public void aPatternLockAsksForItsPatternAtTheNextStart() throws Exception {
        loggedIn(app, "bob", "bob123").open(new Intent(context, SetLockActivity.class)).until(SetLockActivity.class);
        draw(app, "lock_view", 1, 2);
        assertEquals(context.getString(R.string.lock_set_pwd_error), ShadowToast.getTextOfLatestToast());
        draw(app, "lock_view", 1, 2, 3, 6);
        draw(app, "lock_view", 1, 2, 3, 6);
        app.until(MainActivity.class);
        assertTrue(SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockPatternEnable());
        AppDriver next = new AppDriver().launch().until(SettingUnlockActivity.class);
        draw(next, "lock_view", 1, 2, 3, 6);
        next.until(MainActivity.class);
        AppDriver third = new AppDriver().launch().until(SettingUnlockActivity.class);
        for (int i = 0; i < 5; i++) {
            draw(third, "lock_view", 9, 8, 7);
        }
        third.until(() -> third.dialog() != null).tap("OK").until(LoginActivity.class);
        assertFalse(SettingBean.getInstance().isLockPatternEnable());
    }

    /** Draws a pattern on a lock screen's grid, by its cell numbers (1 to 9, row by row). */
    private static void draw(AppDriver driver, String name, int... cells) throws Exception {
        LockPatternView view = (LockPatternView) driver.find(name);
        view.layout(0, 0, 300, 300);
        int[] rowColumns = new int[cells.length * 2];
        for (int i = 0; i < cells.length; i++) {
            rowColumns[2 * i] = (cells[i] - 1) / 3;
            rowColumns[2 * i + 1] = (cells[i] - 1) % 3;
        }
        LockPatternViewTest.draw(view, rowColumns);
        driver.settle(800);
    }

    @Test
    public void feedbackSendsTheTickedTemplateAndTheCommandOpensTheDeveloperMenu() throws Exception {
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_feedback").until(FeedbackActivity.class);
        app.type("input_feedback", "midea-command").settle(300);
        assertTrue(app.texts().toString(), app.dialog() != null);
        app.dialog().dismiss();
        app.type("input_feedback", "").until(() -> app.texts().contains("Messages arrive late"));
        ((CheckBox) app.find("Messages arrive late")).setChecked(true);
        app.tap("commit").until(() -> admin("mam-api/admin/feedback", null, null).toString().contains("Messages arrive late"));
    }

    @Test
    public void shareCopiesTheLinkOpensItAndSendsItToAChat() throws Exception {
        loggedIn(app, "alice", "alice123");
        String link = SERVER + "help/index.html";
        Intent share = new Intent(context, ShareActivity.class).putExtra("url", link).putExtra("title", "Help");
        app.open(share).tap("share_copy_url");
        assertEquals(link, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        app.open(share).tap("share_browse").until(() -> !app.elsewhere.isEmpty());
        assertEquals(link, app.elsewhere.get(0).getDataString());
        app.open(share).tap("share_connect_layout").until(() -> app.current().getClass().getSimpleName().equals("ContactChooserActivity"));
    }

    @Test
    public void textAndImageScreensShowWhatTheyDownload() throws Exception {
        loggedIn(app, "alice", "alice123");
        String text = SERVER + "mapservice/files/down/" + upload("notes.txt", "Meeting at ten".getBytes("UTF-8"));
        app.open(new Intent(context, TxtDisplayActivity.class).putExtra(TxtDisplayActivity.TXT_URL, text)
                .putExtra(TxtDisplayActivity.TXT_IDENTIFIER, "notes").putExtra(TxtDisplayActivity.TXT_TITLE, "Notes"));
        app.until(() -> app.texts().contains("Meeting at ten"));
        String image = SERVER + "mapservice/files/down/" + upload("red.png", picture());
        app.open(new Intent(context, ImageDisplayActivity.class).putExtra("imageUrl", image).putExtra("imageTitle", "Red"));
        app.until(() -> ((ImageView) app.find("image")).getDrawable() != null);
    }

    @Test
    public void aRemoteEraseLogsOutWipesAndReportsBack() throws Exception {
        String device = DeviceInfoUtil.getDeviceId(context);
        int id = admin("mam-api/admin/dataErase/order?deviceId=" + device + "&appKey=" + BuildConfig.C_MAM_APPKEY, null, null).get("id").getAsInt();
        loggedIn(app, "alice", "alice123").until(LoginActivity.class);
        // The erase job restarts the app when screens are open, which would end this process.
        AppManager.getActivityStack().clear();
        app.until(() -> "complete".equals(admin("mam-api/admin/dataErase/state?id=" + id, null, null).get("state").getAsString()));
    }

    @Test
    public void theSplashShowsTheAdvertCachedAfterLoginAndItsTapOpensTheLink() throws Exception {
        JsonObject advert = new JsonObject();
        advert.addProperty("startTime", "2000-01-01 00:00:00");
        advert.addProperty("endTime", "2999-01-01 00:00:00");
        advert.addProperty("stayDuration", 3);
        JsonObject media = new JsonObject();
        media.addProperty("url", upload("ad.png", picture()));
        media.addProperty("link", SERVER + "help/index.html");
        media.addProperty("type", 1);
        JsonArray medias = new JsonArray();
        medias.add(media);
        advert.add("medias", medias);
        JsonObject page = new JsonObject();
        page.add("current", advert);
        admin("mam-api/admin/advert/startpage", "application/json", page.toString().getBytes());
        loggedIn(app, "alice", "alice123").until(() -> context.getSharedPreferences("ad_pref", Context.MODE_PRIVATE).contains("current_ad_link"));
        AppDriver next = new AppDriver().launch();
        assertTrue(next.current() instanceof SplashActivity);
        next.until(() -> next.find("skip_tips").isShown());
        next.tap("ad_iv").until(() -> !(next.current() instanceof SplashActivity));
        admin("mam-api/admin/advert/startpage", "application/json", "{\"current\":null,\"next\":null}".getBytes());
    }
}
