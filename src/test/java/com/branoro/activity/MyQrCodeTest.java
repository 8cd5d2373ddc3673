/*
 * Drives the app end to end. It signs in, opens the user's own QR code screen from the Me tab and
 * waits for the rendered bitmap. It then goes back to the Found tab's scanner and feeds that
 * bitmap to the camera through CameraStandIn. The test passes when the scan lands on the card
 * activity carrying the signed-in uid.
 */
package com.branoro.activity;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;

import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;

/** Alice's own code (Me tab), shown to the Found tab's scanner, opens her card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class MyQrCodeTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void myCodeScansBackAsMyCard() throws Exception {
        MeSupport.setUp();
        loggedIn(app, "alice", "alice123").tap("me_rbtn").tap("nav_qr_code").until(MyQrCodeActivity.class);
        MyQrCodeActivity mine = (MyQrCodeActivity) app.current();
        // The code image is set asynchronously, so the test polls until the ImageView holds a
        // BitmapDrawable before the cast below.
        app.until(() -> mine.qrcode.getDrawable() instanceof BitmapDrawable);
        BitmapDrawable code = (BitmapDrawable) mine.qrcode.getDrawable();

        app.back().until(MainActivity.class).tap("found_rbtn").tap("mc_common_title_right_ibtn").until(CaptureActivity.class);
        CameraStandIn.show((CaptureActivity) app.current(), code.getBitmap());
        app.until(() -> app.current().getClass().getName().equals("com.branoro.activity.VCardActivity"));
        // The uid extra shows that the decoded code carried the user's identity and did not merely
        // open some card.
        assertEquals("alice", app.current().getIntent().getStringExtra("uid"));
    }
}
