/*
 * Feeds generated QR bitmaps to CaptureActivity through CameraStandIn and checks which activity
 * and extras the decoded text leads to. scan builds the activity, shows it the code and idles the
 * main looper so the result handling runs; started returns the next intent the screen launched.
 * Web URLs, module links, login and service JSON, group vCards and plain text each go to their own
 * target. When the intent carries from=1, the scanned text is handed back as the activity's result
 * under SCAN_RESULT.
 */
package com.branoro.brcode.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branoro.utils.VCardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class, application = com.branoro.SignedInApp.class)
public class CaptureRoutingTest {

    /** Shows a code to the capture screen's camera; returns the screen. */
    public static CaptureActivity scan(android.graphics.Bitmap code, Intent intent) {
        // setup() takes the activity through create, start and resume before the frame is shown.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        CameraStandIn.show(activity, code);
        // Idling runs the work posted to the main looper, so the callers can see the started
        // activity or the result.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent started(String text) throws Exception {
        // Each call builds a fresh CaptureActivity with an empty intent, so the default routing
        // applies.
        return shadowOf(scan(VCardUtil.create2DCode(text, 250), new Intent())).getNextStartedActivity();
    }

    @Test
    public void eachKindOfCodeGoesWhereItBelongs() throws Exception {
        assertEquals("https://app.example/page", started("https://app.example/page").getStringExtra("url"));
        // A module link passes its w_id value on as the identifier extra.
        assertEquals("com.app.notice", started("mc://ow?w_id=com.app.notice").getStringExtra("identifier"));
        assertEquals("u1", started("{\"target\":\"com.branoro.msd.taskScanLogin\",\"action\":\"scan_login\","
                + "\"param\":{\"uuid\":\"u1\"}}").getStringExtra("uuid"));
        // The service id is a string in the JSON but arrives as the int extra sid.
        assertEquals(7, started("{\"target\":\"ServiceNumber\",\"action\":\"open_detail\",\"param\":"
                + "{\"service_id\":\"7\"}}").getIntExtra("sid", 0));
        // A vCard whose identity names a group chat opens GroupJoinActivity, taking sid from the
        // last segment: "...#groupchat#g1" gives "g1".
        Intent group = started("BEGIN:VCARD\nX-IDENTITY:com.drarezo.cndrealty#groupchat#g1\nEND:VCARD");
        assertEquals("com.branoro.activity.GroupJoinActivity", group.getComponent().getClassName());
        assertEquals("g1", group.getStringExtra("sid"));
        // Text that matches no other kind falls through to ResultActivity with the raw text.
        Intent text = started("just some words");
        assertEquals(ResultActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("just some words", text.getCharSequenceExtra("result").toString());

        String kit = "http://codes.corp.example/q?SSID=midea_ac_34AB&cd=510A0001CB2190501234AB";
        // With from set to "1" the screen reports back: RESULT_OK, with SCAN_RESULT holding the
        // scanned string.
        CaptureActivity fromWeb = scan(VCardUtil.create2DCode(kit, 300), new Intent().putExtra("from", "1"));
        assertEquals(Activity.RESULT_OK, shadowOf(fromWeb).getResultCode());
        assertEquals(kit, shadowOf(fromWeb).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
