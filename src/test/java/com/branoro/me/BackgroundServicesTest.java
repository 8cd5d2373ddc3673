/*
 * Checks background work of the app after MeSupport.setUp: the push account bind, analytics
 * events, the organization sync after login, and the IDM ticket. These results arrive on other
 * threads, so each test polls for them through await. The event helper reads back the analytics
 * endpoint's admin/actions list so a test can search what was received by field and value.
 */
package com.branoro.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.branoro.start.StartTest.loggedIn;

import com.branoro.bean.IdmBean;
import com.branoro.connect.BuildConfig;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.start.AppDriver;
import com.branoro.mideacountlysdk.Countly;
import com.branoro.push.bean.PushBean;
import com.branoro.push.bean.PushRestBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.StandIn;

/**
 * The app's background work against the stand-ins: the push account bind, analytics events, the
 * organization sync of the background service and the IDM sign-on ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    @Before
    public void setUp() throws Exception {
        MeSupport.setUp();
    }

    /**
     * Polls every 50 ms and fails with "timed out" once 10000 ms have passed. The clock is only
     * checked after a false result, so a condition that is already true returns at once.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void pushAccountIsBoundOnThePushServerAndUnbound() throws Exception {
        // init must come before bindAccount. isPushSuccess turns true only later, which is why it
        // is awaited, while the unbind is asserted to clear it with no wait.
        PushBean.builder(RuntimeEnvironment.getApplication(), BuildConfig.C_MAM_APPKEY, BuildConfig.C_IM_PUSH_SECRET)
                .rootUrl(BuildConfig.MC_IM_PUSH_URL).init();
        PushBean.bindAccount("alice");
        await(() -> PushRestBean.getInstance().isPushSuccess());
        PushBean.unbindAccount("alice");
        assertFalse(PushRestBean.getInstance().isPushSuccess());
    }

    @Test
    public void analyticsEventsReachTheAnalyticsServer() throws Exception {
        // The test waits only for the later click event and then reads the login event with no
        // wait. That login event's app_key must equal the configured app key.
        Countly.sharedInstance().init(RuntimeEnvironment.getApplication(), BuildConfig.MC_COUNTLY_URL, BuildConfig.C_MAM_APPKEY);
        Countly.sharedInstance().loginSuccess();
        Countly.sharedInstance().onClick("MeFragment", "settings");
        await(() -> event("button_link_name", "settings") != null);
        assertEquals(BuildConfig.C_MAM_APPKEY, event("action_type", "login").get("app_key").getAsString());
    }

    @Test
    public void theLoginsOrganizationSyncRunsInTheBackgroundService() throws Exception {
        AppDriver driver = loggedIn(new AppDriver(), "alice", "alice123");
        // Passes once the background sync has written alice's row to the organization user table,
        // or fails after the driver's wait.
        driver.until(() -> OrganizationUserDao.getInstance().queryForId("alice") != null);
    }

    @Test
    public void theIdmTicketIsFetchedForTheSignedInUser() throws Exception {
        loggedIn(new AppDriver(), "alice", "alice123");
        // A one-element array lets the callback lambda store the ticket, since captured locals
        // must be effectively final.
        String[] ticket = new String[1];
        IdmBean.getInstance().updateIdmToken(tgt -> ticket[0] = tgt);
        await(() -> ticket[0] != null);
        assertTrue(ticket[0].startsWith("TGT-"));
        // The callback's value is first awaited, then checked against IdmBean.idmToken until they
        // match.
        await(() -> ticket[0].equals(IdmBean.idmToken())); // kept right after the answer is handed on
    }

    /** The first analytics event received whose field has the value. */
    private static JsonObject event(String field, String value) throws Exception {
        // The whole received list is fetched again on each call, so every await poll sees new
        // arrivals. It returns the first msg whose field equals value, or null; a message without
        // the field is skipped.
        try (InputStream in = new URL(BuildConfig.MC_COUNTLY_URL + "admin/actions").openStream()) {
            for (JsonElement e : JsonParser.parseString(new String(StandIn.readAll(in), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject msg = e.getAsJsonObject().getAsJsonObject("msg");
                if (msg.has(field) && msg.get(field).getAsString().equals(value)) {
                    return msg;
                }
            }
        }
        return null;
    }
}
