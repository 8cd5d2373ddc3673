/*
 * Initialises ThirdPayBean with the Robolectric application and sends a WeChat payment through
 * IWalletImpl.wxpay. It then checks that the message API reports no WeChat app installed and that
 * no activity was started, so no payment screen opened.
 */
package com.drarezo.thirdpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.branoro.SignedInApp;
import com.branoro.web.impl.IWalletImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page's WeChat payment goes to the WeChat SDK, which finds no WeChat here: nothing is paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class ThirdPayBeanTest {
    @Test
    public void aWeChatPaymentEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPayBean.getInstance().init(app);
        new IWalletImpl().wxpay("wx-app", "partner-1", "prepay-1", "Sign=WXPay", "nonce", "1700000000", "sign");
        assertFalse(ThirdPayBean.getInstance().getMsgApi().isWXAppInstalled());
        // getNextStartedActivity gives null when no activity start was recorded, so the payment
        // launched nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
