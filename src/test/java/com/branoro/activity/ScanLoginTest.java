/*
 * Plays both sides of a scan-to-login. pc() calls the server's HTTP API as the computer would,
 * creating a login code and reading its state. The app driver scans a QR code built from that uuid
 * and presses a button on ScanLoginActivity. scanAndPress waits for the server to report the code
 * as scanned, presses confirm or cancel, and checks the final state. The test confirms first and
 * then cancels with a fresh code.
 */
package com.branoro.activity;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;

import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;
import com.branoro.utils.VCardUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.CameraStandIn;

/** The computer's login code, scanned from the Found tab, confirmed or cancelled on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class ScanLoginTest {
    private static final String PC = "https://app.example:4433/muc-api/api/user/";
    private final AppDriver app = new AppDriver();

    /** What the computer sees of its login code. */
    private static JsonObject pc(String call) throws Exception {
        // Returns only the data object of the JSON reply; callers read uuid, state and uid from
        // it.
        String body = new OkHttpClient().newCall(new Request.Builder().url(PC + call).build()).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    private JsonObject scanAndPress(String button, String state) throws Exception {
        // Each call creates a new code, so the cancel run does not reuse a uuid that was already
        // confirmed.
        String uuid = pc("qrcodeCreate").get("uuid").getAsString();
        app.tap("mc_common_title_right_ibtn").until(CaptureActivity.class);
        // The JSON payload is the kind the capture screen routes to ScanLoginActivity, carrying
        // the computer's uuid.
        CameraStandIn.show((CaptureActivity) app.current(), VCardUtil.create2DCode("{\"target\":\"com.branoro.msd.taskScanLogin\","
                + "\"action\":\"scan_login\",\"param\":{\"uuid\":\"" + uuid + "\"}}", 250));
        // Waits on both the screen and the server, so the button is pressed only after the scan
        // has been recorded.
        app.until(ScanLoginActivity.class).until(() -> pc("qrcodeState?uuid=" + uuid).get("state").getAsString().equals("scanned"));
        // Any open dialog must be gone first, so the tap reaches the screen's button.
        app.until(() -> app.dialog() == null).tap(button).until(MainActivity.class);
        JsonObject login = pc("qrcodeState?uuid=" + uuid);
        assertEquals(state, login.get("state").getAsString());
        return login;
    }

    @Test
    public void theComputerIsLoggedInOrTurnedAway() throws Exception {
        MeSupport.setUp();
        loggedIn(app, "alice", "alice123").tap("found_rbtn");
        // Confirming hands the phone's signed-in uid to the computer's side.
        assertEquals("alice", scanAndPress("btn_mas_scan_login", "confirmed").get("uid").getAsString());
        scanAndPress("btn_mas_scan_login_cancel", "cancelled");
    }
}
