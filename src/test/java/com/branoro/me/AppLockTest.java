/*
 * Drives the pattern lock and then the fingerprint lock through the app, in one test whose steps
 * depend on each other. The pattern set in the settings screens is what the second launch must
 * unlock with. Five wrong drawings on the third launch disable the lock and return to login, and
 * that same driver then logs back in to turn on the fingerprint lock that the fourth launch
 * unlocks. Each new launched AppDriver relies on the SettingBean state left by the earlier steps.
 * The private draw helper turns cell numbers into row and column pairs for
 * LockPatternViewTest.draw.
 */
package com.branoro.me;

import static com.branoro.start.StartTest.loggedIn;
import static com.branoro.start.StartTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;

import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SetLockActivity;
import com.branoro.activity.SettingLockActivity;
import com.branoro.activity.SettingFingerUnlockActivity;
import com.branoro.activity.SettingUnlockActivity;
import com.branoro.bean.SettingBean;
import com.branoro.connect.R;
import com.branoro.start.AppDriver;
import com.branoro.widget.lock.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/**
 * App lock: a gesture pattern set from the settings, asked for at the next start, and dropped after five wrong ones;
 * then the fingerprint lock.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    @Test
    public void aPatternLockAsksForItsPatternAtTheNextStart() throws Exception {
        loggedIn(app, "bob", "bob123").tap("me_rbtn").tap("nav_setting").tap("setting_account_ll").tap("account_safe_lock_ll")
                .until(SettingLockActivity.class).tap("setting_lock_pattern_cb").until(SetLockActivity.class);
        // A two-cell pattern is refused with the lock_set_pwd_error toast.
        draw(app, "lock_view", 1, 2);
        assertEquals(context.getString(R.string.lock_set_pwd_error), ShadowToast.getTextOfLatestToast());
        // The same four cells are drawn twice, and the test only expects the settings screen back
        // after the repeat.
        draw(app, "lock_view", 1, 2, 3, 6);
        draw(app, "lock_view", 1, 2, 3, 6);
        app.until(SettingLockActivity.class);
        assertTrue(((CheckBox) app.find("setting_lock_pattern_cb")).isChecked());
        assertTrue(SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockPatternEnable());
        AppDriver next = new AppDriver().launch().until(SettingUnlockActivity.class);
        draw(next, "lock_view", 1, 2, 3, 6);
        next.until(MainActivity.class);
        AppDriver third = new AppDriver().launch().until(SettingUnlockActivity.class);
        // Cells 9, 8, 7 are the bottom row right to left, which is not the pattern set. After five
        // tries a dialog shows, its OK leads to login, and the pattern lock is found disabled.
        for (int i = 0; i < 5; i++) {
            draw(third, "lock_view", 9, 8, 7);
        }
        third.until(() -> third.dialog() != null).tap("OK").until(LoginActivity.class);
        assertFalse(SettingBean.getInstance().isLockPatternEnable());
        // The fingerprint shadow is given detected hardware and one enrolled fingerprint before
        // the fingerprint option is used. Its authenticationSucceeds later plays a successful scan
        // to the fourth launch's unlock screen.
        ShadowFingerprintManager finger = Shadow.extract(context.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        // The third driver is reused because it was left on the login screen by the failed unlock.
        submit(third, "bob", "bob123", true).until(MainActivity.class).tap("me_rbtn").tap("nav_setting").tap("setting_account_ll")
                .tap("account_safe_lock_ll").tap("setting_lock_finger_cb");
        assertTrue(((CheckBox) third.find("setting_lock_finger_cb")).isChecked());
        AppDriver fourth = new AppDriver().launch().until(SettingFingerUnlockActivity.class);
        finger.authenticationSucceeds();
        fourth.until(MainActivity.class);
    }

    /** Draws a pattern on a lock screen's grid, by its cell numbers (1 to 9, row by row). */
    private static void draw(AppDriver driver, String name, int... cells) throws Exception {
        LockPatternView view = (LockPatternView) driver.find(name);
        // The view is laid out at 300 x 300 because LockPatternViewTest.draw aims at the centres
        // of 100-pixel cells of that size.
        view.layout(0, 0, 300, 300);
        int[] rowColumns = new int[cells.length * 2];
        for (int i = 0; i < cells.length; i++) {
            // Cell n maps to row (n-1)/3 and column (n-1)%3, so cell 6 gives row 1, column 2.
            rowColumns[2 * i] = (cells[i] - 1) / 3;
            rowColumns[2 * i + 1] = (cells[i] - 1) % 3;
        }
        LockPatternViewTest.draw(view, rowColumns);
        // The 800 ms settle lets the screen act on the finished pattern before the next step.
        driver.settle(800);
    }
}
