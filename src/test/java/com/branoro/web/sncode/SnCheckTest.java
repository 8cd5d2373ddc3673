package com.branoro.web.sncode;

import static org.junit.Assert.assertEquals;

import com.branoro.web.sncode.rest.SnRestClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SnCheckTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIn.start();
    }

    private static String check(String sn) {
        SnRestClient client = SnCodeBean.instance().getClient(RuntimeEnvironment.getApplication());
        // Blocks until the first reply arrives, so each check is finished before the next one
        // starts.
        return client.getSn("checkSN", sn, "123456").blockingFirst().getCallbackStatus();
    }

    @Test
    public void aKnownSnMayBeWrittenThreeTimes() {
        String sn = "000000P0000000Q1A1B2C3D4E5F60001";
        // Repeating the same known SN gives the statuses 1, 3, 3 and then 2, and an unknown SN
        // gives 0.
        assertEquals("1", check(sn));
        assertEquals("3", check(sn));
        assertEquals("3", check(sn));
        assertEquals("2", check(sn));
        assertEquals("0", check("ZZZZZZZZZZZZZZZZZZZZZZ"));
    }
}
