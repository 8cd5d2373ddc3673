/*
 * Starts StandIn and connects a ConnectManger on the main looper. It sends two transmit packets
 * and one restart packet for a single SN, and the packet listener collects the replies. The
 * listener and connection callbacks are delivered through the main looper, so waitFor idles that
 * looper between polls. A second test checks which strings checkSnValue accepts.
 */
package com.branoro.other.sncode.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SnDevice;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SnDeviceWriteTest {
    /**
     * onRecevie adds replies in arrival order. The assertions read index 1 as the reply that
     * carries the SN and index 2 as the restart reply.
     */
    private final List<PacketFactory.Packet> replies = new ArrayList<>();
    private boolean connected;

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 5000 ms and idles the main looper each round so posted
        // callbacks can run. For example, a condition that turns true after 300 ms ends after
        // about 15 rounds.
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anSnWrittenToTheDeviceReadsBack() throws Exception {
        // The sncode.device.host property must resolve to a loopback address, so opening the
        // device's fixed address reaches this process.
        assertTrue("the device's fixed address must point here", java.net.InetAddress.getByName(System.getProperty("sncode.device.host")).isLoopbackAddress());
        StandIn.start();
        ConnectManger manager = new ConnectManger(Looper.getMainLooper());
        manager.start();
        manager.setOnConnectionLinstener(() -> connected = true);
        manager.setOnPacketLinstener(new OnPacketLinstener() {
            @Override
            public void onSend(PacketFactory.Packet packet) {
            }

            @Override
            public void onRecevie(PacketFactory.Packet packet) {
                replies.add(packet);
            }
        });
        // PacketFactory is initialised before any packet is built.
        PacketFactory.init(true);
        manager.open("192.168.1.1", 6444);
        waitFor(() -> connected);
        String sn = "510A0001CB2190501234AB";
        manager.send(PacketFactory.createPacketForTransmit(sn, true));
        manager.send(PacketFactory.createPacketForTransmit(sn, false));
        manager.send(PacketFactory.createPacketForRestart(sn));
        waitFor(() -> replies.size() == 3);
        manager.quit();
        // SnDevice.written() gives the SN the device stored, and reply 1 must carry the same SN
        // back.
        assertEquals(sn, SnDevice.written());
        assertEquals(sn, replies.get(1).getSnCode());
        assertTrue(PacketFactory.isMessageTypeRestart(replies.get(2)));
        assertFalse(PacketFactory.isMessageTypeRestart(replies.get(1)));
    }

    @Test
    public void anSnIs22Or32LettersAndDigits() {
        // The accepted values have 22 and 32 letters and digits. A 21-character value, one with a
        // hyphen, and null are all rejected.
        assertTrue(PacketFactory.checkSnValue("510A0001CB2190501234AB"));
        assertTrue(PacketFactory.checkSnValue("000000P0000000Q1A1B2C3D4E5F60001"));
        assertFalse(PacketFactory.checkSnValue("510A0001CB2190501234A"));
        assertFalse(PacketFactory.checkSnValue("510A0001CB2190501234A-"));
        assertFalse(PacketFactory.checkSnValue(null));
    }
}
