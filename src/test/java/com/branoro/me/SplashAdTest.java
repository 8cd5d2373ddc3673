package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branoro.activity.SplashActivity;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.error.MapRestErrorHandler;
import com.branoro.map.sdk.rest.result.Page;
import com.branoro.start.AppDriver;
import com.drarezo.http.result.Result;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The start page advert: cached after a login, shown with its countdown at the next start; its tap opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    /** The admin publishes a picture advert that stays stayDuration seconds; alice logs in and its picture is cached. */
    private void advertCachedAfterLogin(int stayDuration) throws Exception {
        JsonObject advert = new JsonObject();
        advert.addProperty("startTime", "2000-01-01 00:00:00");
        advert.addProperty("endTime", "2999-01-01 00:00:00");
        advert.addProperty("stayDuration", stayDuration);
        JsonObject media = new JsonObject();
        media.addProperty("url", MeSupport.FILES + MeSupport.upload("ad.png", MeSupport.picture()));
        media.addProperty("link", MeSupport.SERVER + "help/index.html");
        media.addProperty("type", 1);
        JsonArray medias = new JsonArray();
        medias.add(media);
        advert.add("medias", medias);
        JsonObject page = new JsonObject();
        page.add("current", advert);
        MeSupport.admin("mam-api/admin/advert/startpage", "application/json", page.toString().getBytes());
        loggedIn(app, "alice", "alice123").until(() -> context.getSharedPreferences("ad_pref", Context.MODE_PRIVATE).contains("current_ad_link"));
    }

    @Test
    public void theSplashShowsTheAdvertCachedAfterLoginAndItsTapOpensTheLink() throws Exception {
        advertCachedAfterLogin(3);
        AppDriver next = new AppDriver().launch();
        assertTrue(next.current() instanceof SplashActivity);
        next.until(() -> next.find("skip_tips").isShown());
        next.tap("ad_iv").until(() -> !(next.current() instanceof SplashActivity));
    }

    @Test
    public void anAdvertWithANegativeStayEndsTheSplashAtOnce() throws Exception {
        advertCachedAfterLogin(-1);
        AppDriver next = new AppDriver().launch();
        next.until(() -> !(next.current() instanceof SplashActivity));
    }

    /** The start page asked through the error handler, as a call it can execute. */
    interface StartPage {
        @GET("app/advert/startpage")
        Call<Result<Page>> get();
    }

    /** A token the server no longer knows: the handler logs in again with the secret key and asks once more. */
    @Test
    public void anExpiredTokenLogsInAgainAndTheStartPageIsAskedOnceMore() throws Exception {
        loggedIn(app, "alice", "alice123");
        MapSDK.setAccessToken("expired");
        Object[] answer = new Object[1];
        new Thread(() -> {
            try {
                answer[0] = MapRestErrorHandler.getInstance(context).checkResult(MapSDK.provideRetrofit(context).create(StartPage.class).get());
            } catch (Exception e) {
                answer[0] = e;
            }
        }).start();
        app.until(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof Result && ((Result) answer[0]).isSuccess());
    }
}
