package com.branoro.luckymoney;

import static com.branoro.fragment.AppsTabTest.appsTab;
import static com.branoro.fragment.ModuleOpenTest.opened;

import com.branoro.luckymoney.activity.MainActivity;
import com.branoro.me.MeSupport;
import com.branoro.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lucky money module of the apps tab: its page's call opens the lucky money screens. */
@RunWith(RobolectricTestRunner.class)
public class LuckyMoneyModuleTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void theModulesPageOpensTheLuckyMoneyScreens() throws Exception {
        MeSupport.setUp();
        // As bob, the apps tab's "Lucky money" module is opened and its page makes the
        // openAppLuckyMoney call with an empty argument list. The test passes once MainActivity
        // starts.
        opened(appsTab(app, "bob", "bob123"), "Lucky money", "com.app.luckymoney").cordova("MideaWallet", "openAppLuckyMoney", "[]").until(MainActivity.class);
    }
}
