/*
 * Logs alice in, taps the Wallet row on the Me tab, and reads the H5WalletInfo that the started
 * ModuleWebActivity carries under WebHelper.H5_WALLET_INFO_EXTRA. It checks the page URL and the
 * uid parameter for alice.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static org.junit.Assert.assertEquals;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.util.WebHelper;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's wallet row: the wallet API gives the user's wallet page, which opens in the web host. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void theWalletRowOpensTheUsersWalletPage() throws Exception {
        MeSupport.setUp();
        // The row is found by its text, so the test waits until the Me tab shows "Wallet" before
        // it taps.
        loggedIn(app, "alice", "alice123").tap("me_rbtn").until(() -> app.texts().contains("Wallet"));
        app.tap("Wallet").until(ModuleWebActivity.class);
        H5WalletInfo page = (H5WalletInfo) app.current().getIntent().getSerializableExtra(WebHelper.H5_WALLET_INFO_EXTRA);
        assertEquals("https://app.example:4433/luckymoney/wallet/pay", page.getUrl());
        // The params are built from the signed-in user, which gives uid=alice here.
        assertEquals("uid=alice", page.getParams());
    }
}
