package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branoro.SignedInApp;
import com.branoro.connect.BuildConfig;
import com.branoro.connect.R;
import com.branoro.map.sdk.MapSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AppModule;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class ScanLoginTest {
    private static final String PC = "https://app.example:4433/muc-api/api/user/";

    /** What the computer sees of its login code. */
    private static JsonObject pc(String call) throws Exception {
        String body = new OkHttpClient().newCall(new Request.Builder().url(PC + call).build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    private static JsonObject waitFor(String uuid, String state) throws Exception {
        JsonObject login = pc("qrcodeState?uuid=" + uuid);
        for (long end = System.currentTimeMillis() + 5000; !login.get("state").getAsString().equals(state)
                && System.currentTimeMillis() < end; login = pc("qrcodeState?uuid=" + uuid)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return login;
    }

    private static JsonObject scanAndPress(int button, String state) throws Exception {
        String uuid = pc("qrcodeCreate").get("uuid").getAsString();
        ScanLoginActivity activity = Robolectric.buildActivity(ScanLoginActivity.class,
                new Intent().putExtra("uuid", uuid)).setup().get();
        waitFor(uuid, "scanned");
        SignedInApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(button).performClick();
        JsonObject login = waitFor(uuid, state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        return login;
    }

    @Test
    public void theComputerIsLoggedInOrTurnedAway() throws Exception {
        StandIn.start();
        MapSDK.attach(RuntimeEnvironment.getApplication(), BuildConfig.C_MAM_APPKEY);
        MapSDK.setAccessToken(AppModule.session("alice").get("accessToken").getAsString());
        assertEquals("alice", scanAndPress(R.id.btn_mas_scan_login, "confirmed").get("uid").getAsString());
        assertEquals("cancelled", scanAndPress(R.id.btn_mas_scan_login_cancel, "cancelled").get("state").getAsString());
    }
}
