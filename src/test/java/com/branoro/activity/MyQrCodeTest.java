package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.CaptureRoutingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.CameraStandIn;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraStandIn.class)
public class MyQrCodeTest {

    @Test
    public void myCodeScansBackAsMyCard() throws Exception {
        StandIn.start();
        MyQrCodeActivity mine = Robolectric.buildActivity(MyQrCodeActivity.class,
                new Intent().putExtra("uid", "alice")).setup().get();
        for (long end = System.currentTimeMillis() + 10000; mine.qrcode.getDrawable() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        CaptureActivity capture = CaptureRoutingTest.scan(((BitmapDrawable) mine.qrcode.getDrawable()).getBitmap(), new Intent());
        Intent card = shadowOf(capture).getNextStartedActivity();
        assertEquals("com.branoro.activity.VCardActivity", card.getComponent().getClassName());
        assertEquals("alice", card.getStringExtra("uid"));
    }
}
