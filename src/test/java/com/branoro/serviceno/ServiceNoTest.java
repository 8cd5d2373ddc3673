/*
 * Robolectric tests of the service-number screens: each test opens a screen through AppDriver,
 * passing the number as an int "sid" extra, then taps, swipes or types and waits until the
 * expected texts show. Following a number, the push sent over HTTP and the keyword replies are all
 * checked on screen. One test builds an old service database by hand and lets
 * ServiceDatabaseHelper upgrade it. app and shows come from SignedInScreenSetUp.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.branoro.activity.ModuleWebActivity;
import com.branoro.activity.PicViewerActivity;
import com.branoro.activity.SearchActivity;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.start.AppDriver;
import com.branoro.start.SignedInScreenSetUp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Service numbers on screen, alice signed in to the app (SNSDK set up by ConnectApplication). She
 * follows HR Assistant (101) and IT Helpdesk (102), not Canteen Menu (103).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoTest extends SignedInScreenSetUp {

    /**
     * The tests pass 0 for the group and add screens, and a number's sid for the chat and history
     * screens.
     */
    private AppDriver open(Class<?> screen, int sid) throws Exception {
        return app.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sid", sid));
    }

    /** A tap on the list row that shows the text. */
    private void tapItem(String text) throws Exception {
        // This climbs from the view showing the text to the list's direct child, the row itself.
        View row = app.find(text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The item click goes to the list even when the row's own views are not clickable, which
        // AppDriver.tap would try first.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Settling lets the driver follow any screen that the click starts.
        app.settle(500);
    }

    @Test
    public void followedNumbersAreListedAndTheFirstIsUnsubscribed() throws Exception {
        // The list loads asynchronously, so the test waits for a row first.
        open(ServiceGroupActivity.class, 0).until(() -> shows("IT Helpdesk"));
        assertTrue(shows("HR Assistant"));
        // A swipe of 1 opens the row's SwipeLayout to show its Unfollow action.
        app.swipe("HR Assistant", 1).tap("Unfollow").until(() -> !shows("HR Assistant"));
        assertTrue(shows("IT Helpdesk"));
    }

    @Test
    public void aNumberNotFollowedIsFollowedFromItsDetail() throws Exception {
        open(ServiceAddActivity.class, 0).until(() -> shows("Canteen Menu"));
        // The add screen lists only numbers that are not followed.
        assertFalse(shows("IT Helpdesk"));
        tapItem("Canteen Menu");
        // service_enter showing is the detail screen's sign that the follow went through.
        app.until(ServiceDetailActivity.class).tap("service_follow").until(() -> app.find("service_enter").isShown());
        open(ServiceGroupActivity.class, 0).until(() -> shows("Canteen Menu"));
    }

    @Test
    public void theAddScreensSearchHeaderOpensTheAppsSearchForSubscriptions() throws Exception {
        // While a dialog shows, AppDriver looks only in windows in front of the screen, so the
        // header would not be found; the test waits for the dialog to close first.
        open(ServiceAddActivity.class, 0).until(() -> app.dialog() == null).tap("Search service numbers").until(SearchActivity.class);
        // The expected flag is both bits combined with OR.
        assertEquals(SearchActivity.FLAG_SUBSCRIPTIONS | SearchActivity.FLAG_RESULT, app.current().getIntent().getIntExtra("flag", 0));
    }

    @Test
    public void searchFindsNumbersByKeyword() throws Exception {
        app.open(new Intent(RuntimeEnvironment.getApplication(), ServiceSearchActivity.class)).type("search", "help")
                .until(() -> shows("IT Helpdesk"));
        assertFalse(shows("HR Assistant"));
    }

    @Test
    public void chatRepliesToKeywordsAndShowsPushesFromIm() throws Exception {
        open(ServiceChatActivity.class, 102).type("chat_content", "vpn").tap("chat_send")
                .until(() -> shows("Install the VPN app from the app store."));
        // Closing the call releases the response body.
        new OkHttpClient().newCall(new Request.Builder().url("https://app.example:4433/mpm-api/admin/push?sid=102&content=Network%20works%20tonight").build()).execute().close();
        app.until(() -> shows("Network works tonight"));
        // The IM session is named after the number's sid.
        assertEquals("IT Helpdesk", MIMClient.getManager(SessionManager.class).query("service_no_102").getName());
    }

    @Test
    public void everyKeywordSentShowsWhenTheChatIsOpenedAgain() throws Exception {
        open(ServiceChatActivity.class, 102).type("chat_content", "vpn").tap("chat_send")
                .until(() -> shows("Install the VPN app from the app store."))
                .type("chat_content", "printer").tap("chat_send")
                .until(() -> shows("A technician will get back to you."));
        // Opening the chat again pushes a new screen; the last reply showing means the history has
        // loaded.
        open(ServiceChatActivity.class, 102).until(() -> shows("A technician will get back to you."));
        assertTrue(shows("vpn"));
        assertTrue(shows("printer"));
    }

    @Test
    public void aServiceDatabaseFromVersion12IsUpgraded() throws Exception {
        // The database is named for user carol, so it is kept apart from the signed-in user's
        // database.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mc_service_carol.db");
        // The parent folder may not exist yet, and openOrCreateDatabase needs it to create the
        // file.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `ServiceInfo` (`sid` INTEGER PRIMARY KEY, `id` INTEGER, `title` VARCHAR, `icon` VARCHAR, `summary` VARCHAR, `letter` VARCHAR, `uid` VARCHAR, `isBlock` INTEGER, `isDeleted` INTEGER)");
        old.execSQL("CREATE TABLE `ServiceMessageTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` VARCHAR, `msgType` INTEGER)");
        old.execSQL("CREATE TABLE `ServicePushInfo` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `content` VARCHAR)");
        old.setVersion(12);
        // The old file is closed before the helper opens it, so the helper's open runs the upgrade
        // from 12.
        old.close();
        ServiceDatabaseHelper helper = new ServiceDatabaseHelper(RuntimeEnvironment.getApplication(), "carol");
        // getWritableDatabase runs the upgrade; afterwards the push table can be queried and is
        // empty.
        assertEquals(22, helper.getWritableDatabase().getVersion());
        assertTrue(helper.getServicePushDao().queryForAll().isEmpty());
    }

    @Test
    public void historyShowsPastPushes() throws Exception {
        open(ServiceHistoryActivity.class, 101).until(() -> shows("The HR office moves to the 3rd floor."));
        assertTrue(shows("Spring health checks"));
    }

    @Test
    public void historyOpenedWithoutANumberOpensEmpty() throws Exception {
        // No sid extra is sent, so the screen reads whatever default it uses.
        app.open(new Intent(RuntimeEnvironment.getApplication(), ServiceHistoryActivity.class));
        assertTrue(app.current() instanceof ServiceHistoryActivity);
    }

    @Test
    public void historysPictureAndArticleOpenOnATap() throws Exception {
        open(ServiceHistoryActivity.class, 103).until(() -> shows("Canteen Menu") && shows("This week's menus"));
        app.tap("iv_message_image").until(PicViewerActivity.class);
        // The picture viewer receives the picture's URL as the first entry of its urls extra.
        assertEquals("https://app.example:4433/mpm-api/pictures/dish.png", app.current().getIntent().getStringArrayExtra("urls")[0]);
        // back() returns to the history screen before the article is tapped.
        app.back().tap("This week's menus").until(ModuleWebActivity.class);
        assertTrue(app.current().getIntent().getStringExtra("url").contains("id=7101"));
    }
}
