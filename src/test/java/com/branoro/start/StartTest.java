package com.branoro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.branoro.activity.GuidePageActivity;
import com.branoro.activity.LoginActivity;
import com.branoro.activity.MainActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.connect.R;
import com.branoro.fragment.AppFragment;
import com.branoro.fragment.ContactGroupFragment;
import com.branoro.fragment.FoundFragment;
import com.branoro.fragment.HomeFragment;
import com.branoro.fragment.MeFragment;
import com.branoro.fragment.MessageFragment;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: first start through the guide to the login, the login form's checks
 * and the login, the next start logging in by itself, and the main screen's five tabs. In this
 * order: the refused logins come before any login of this process.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

    /**
     * JUnit makes one instance per test, so every test drives its own AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Granted before every test, so no start screen waits on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** From the launcher, past the guide, to the login form. */
    public static AppDriver toLogin(AppDriver app) throws Exception {
        // The guide shows only on a first start; later starts may land on the login.
        app.launch().until(() -> app.current() instanceof GuidePageActivity || app.current() instanceof LoginActivity);
        if (app.current() instanceof GuidePageActivity) {
            app.tap("guide_skip");
        }
        return app.until(LoginActivity.class);
    }

    /** Fills the login form, ticks the terms as asked and presses login. */
    public static AppDriver submit(AppDriver app, String user, String password, boolean terms) throws Exception {
        app.type("login_username_et", user).type("login_password_et", password);
        ((CheckBox) app.find("login_clause_cb")).setChecked(terms);
        return app.tap("login");
    }

    /** A logged-in user on the main screen, the directory's download dialog gone and the apps tab's first-time tips closed with OK. */
    public static AppDriver loggedIn(AppDriver app, String user, String password) throws Exception {
        // Waits until either no dialog is left or the tips are in front, which happens once the
        // directory's download dialog has closed.
        submit(toLogin(app), user, password, true).until(MainActivity.class).settle(2000).until(() -> app.dialog() == null || tipsInFront(app));
        return tipsInFront(app) ? app.tap("ok_btn") : app;
    }

    @Test
    public void a_firstStartGoesFromTheSplashThroughTheGuidePagesToTheLogin() throws Exception {
        app.launch();
        assertTrue(app.current() instanceof SplashActivity);
        app.until(GuidePageActivity.class);
        ViewPager pages = (ViewPager) app.find("view_pager");
        // The guide's button stays hidden until the last page is shown.
        assertEquals(View.GONE, app.find("guide_button").getVisibility());
        // Pages 1 to count - 1 in turn; page 0 is shown first.
        for (int page = 1; page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page);
        }
        app.tap("guide_button").until(LoginActivity.class);
    }

    @Test
    public void b_loginRefusesEmptyFieldsUntickedTermsAndAWrongPassword() throws Exception {
        toLogin(app);
        // Valid fields with the terms unticked are refused by a toast alone.
        submit(app, "alice", "alice123", false);
        assertEquals("必须同意该协议才能登录V+", ShadowToast.getTextOfLatestToast());
        submit(app, "", "alice123", true);
        // An empty username is refused with a dialog, closed with OK before the next try.
        assertTrue(app.texts().contains(app.current().getString(R.string.login_username_cannot_be_empty)));
        app.tap("OK");
        submit(app, "alice", "wrong-password", true).until(() -> app.texts().contains("OK"));
        assertTrue(app.current() instanceof LoginActivity);
        app.tap("OK");
        // Its directory download done (the tips in front again), so none is left running into the next test: FileDownloader's state is static.
        submit(app, "alice", "alice123", true).until(MainActivity.class).until(() -> tipsInFront(app));
    }

    @Test
    public void c_theNextStartLogsInByItself() throws Exception {
        loggedIn(app, "bob", "bob123");
        // A second driver launches the app again and reaches the main screen with no login and no
        // dialog.
        AppDriver again = new AppDriver().launch().until(MainActivity.class);
        assertNull(again.dialog());
    }

    @Test
    public void d_theMainScreenOpensEachOfItsFiveTabs() throws Exception {
        loggedIn(app, "alice", "alice123");
        // tabs and buttons pair up by index, so both arrays keep the same order.
        Class<?>[] tabs = {ContactGroupFragment.class, AppFragment.class, FoundFragment.class, MeFragment.class, MessageFragment.class};
        String[] buttons = {"contact_rbtn", "app_rbtn", "found_rbtn", "me_rbtn", "message_rbtn"};
        for (int i = 0; i < tabs.length; i++) {
            app.tap(buttons[i]);
            Fragment shown = home(app).getCurFragment();
            assertTrue(buttons[i] + " shows " + shown, tabs[i].isInstance(shown) && shown.isVisible());
        }
    }

    /** The apps tab's first-time tips are in front: the directory's download dialog, opened after them, has closed. */
    static boolean tipsInFront(AppDriver app) {
        // The tips are told from the download dialog by their ok_btn.
        return app.dialog() != null && app.dialog().findViewById(R.id.ok_btn) != null;
    }

    static HomeFragment home(AppDriver app) {
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return (HomeFragment) fragment;
            }
        }
        // The current screen must hold a HomeFragment.
        throw new AssertionError("no home page");
    }
}
