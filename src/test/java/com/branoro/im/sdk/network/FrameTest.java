/*
 * Builds socket frames with MsgUtil and pushes them, sometimes cut at odd points, through
 * IMByteArrayDecoder on a Netty EmbeddedChannel. It then parses each byte array the decoder emits
 * with IMResponse. The tests rely on this layout: byte 0 holds the transmission type, the payload
 * starts at offset 5, and the last two bytes hold a CRC16 stored high byte first. MIMClient is
 * initialised before every test, and the last test builds it again with its own context and option
 * callback before handing a login reply to ResponseHandler.
 */
package com.branoro.im.sdk.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.decorate.IMOptionCallBack;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.CRC16Modbus;
import com.branoro.im.sdk.utils.MsgUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/** The IM socket's framing: MsgUtil builds frames, IMByteArrayDecoder splits the stream, IMResponse reads them. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    @Before
    public void setUp() {
        // Initialises the client from build config values, which must happen before the MsgUtil,
        // IMResponse and manager calls below.
        MIMClient.builder(RuntimeEnvironment.getApplication()).appkey(BuildConfig.C_MAM_APPKEY)
                .msgServer(BuildConfig.C_IM_HOST).msgPort(BuildConfig.C_IM_PORT).init();
    }

    /**
     * A request frame in sid "talk" and cid "msg" with two tids. Each test passes its own sq, so
     * the asserts can tell which frame the decoder emitted.
     */
    private static byte[] receiptFrame(int sq) {
        TidInfo tids = new TidInfo();
        tids.setTids(Arrays.asList("t1", "t2"));
        BaseInfo<TidInfo> info = new BaseInfo<>();
        info.setSid("talk");
        info.setCid("msg");
        info.setSq(sq);
        info.setData(tids);
        return MsgUtil.assembleRequestBytes(info);
    }

    @Test
    public void framesSplitAcrossReadsComeBackWhole() {
        byte[] first = receiptFrame(7);
        byte[] heartbeat = MsgUtil.assembleHeartBeatBytes();
        // Two frames back to back in one buffer, as they might arrive on the socket.
        byte[] stream = new byte[first.length + heartbeat.length];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(heartbeat, 0, stream, first.length, heartbeat.length);

        EmbeddedChannel channel = new EmbeddedChannel(new IMByteArrayDecoder());
        // The first 10 bytes are not a whole frame, so the decoder must hold them and emit
        // nothing.
        channel.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(stream, 0, 10)));
        assertNull(channel.readInbound());
        // The rest completes the first frame and also holds the entire heartbeat, so two byte
        // arrays come out, in stream order.
        channel.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(stream, 10, stream.length)));

        IMResponse response = new IMResponse((byte[]) channel.readInbound());
        // Frames from assembleRequestBytes carry the JSON_ENCRYPT type, and IMResponse still reads
        // back their sid, cid, sq and data.
        assertEquals(TransmissionType.JSON_ENCRYPT, response.getType());
        assertTrue(response.isSuccess());
        assertEquals("talk", response.getSid());
        assertEquals("msg", response.getCid());
        assertEquals(7, response.getSq());
        assertEquals("[\"t1\",\"t2\"]", response.getDataObject().optJSONArray("tids").toString());
        assertEquals(TransmissionType.HEARTBEAT_RSP, new IMResponse((byte[]) channel.readInbound()).getType());
    }

    @Test
    public void crcCoversThePayloadHighByteFirst() {
        byte[] frame = receiptFrame(8);
        CRC16Modbus crc = new CRC16Modbus();
        // The CRC covers frame.length - 7 bytes starting at offset 5, which leaves out the 5
        // header bytes and the 2 trailing CRC bytes. For a 40-byte frame that is bytes 5 through
        // 37.
        crc.update(frame, 5, frame.length - 7);
        byte[] lowHigh = crc.getCrcBytes();
        // getCrcBytes returns the low byte first, while IMResponse.getCRC returns the bytes as
        // stored, so the expected array swaps them.
        assertArrayEquals(new byte[]{lowHigh[1], lowHigh[0]}, new IMResponse(frame).getCRC());
        // The negotiate frame's fixed trailer is the CRC of its one-byte body.
        byte[] negotiate = MsgUtil.assembleNegotiateReqBytes();
        crc.reset();
        crc.update(negotiate, 5, 1);
        // The negotiate frame is 8 bytes: a one-byte body at offset 5 and its CRC at offsets 6 and
        // 7.
        assertArrayEquals(new byte[]{crc.getCrcBytes()[1], crc.getCrcBytes()[0]}, Arrays.copyOfRange(negotiate, 6, 8));
    }

    @Test
    public void serverErrorMarksTheResponseFailed() {
        final String json = "{\"sid\":\"auth\",\"cid\":\"login\",\"sq\":3,\"err\":{\"code\":\"12001\",\"msg\":\"bad password\"}}";
        // Overriding toIMJson lets the frame carry exactly this JSON, including the err object,
        // because assembleRequestBytes serialises the info through it.
        IMResponse response = new IMResponse(MsgUtil.assembleRequestBytes(new BaseInfo<Object>() {
            @Override
            public String toIMJson() {
                return json;
            }
        }));
        // An err object makes the response fail; its code is read as a string, and sq is still
        // parsed.
        assertFalse(response.isSuccess());
        assertEquals("12001", response.getErrorCode());
        assertEquals(3, response.getSq());
    }

    @Test
    public void aByteLeftAfterTheLastWholeFrameStartsTheNextFrame() {
        byte[] heartbeat = MsgUtil.assembleHeartBeatBytes();
        byte[] frame = receiptFrame(9);
        // copyOf adds one zero byte after the heartbeat, and the next line overwrites it with the
        // receipt frame's first byte.
        byte[] firstRead = Arrays.copyOf(heartbeat, heartbeat.length + 1);
        firstRead[heartbeat.length] = frame[0];

        EmbeddedChannel channel = new EmbeddedChannel(new IMByteArrayDecoder());
        channel.writeInbound(Unpooled.wrappedBuffer(firstRead));
        // The decoder has to carry the single leftover byte into this read to rebuild the receipt
        // frame.
        channel.writeInbound(Unpooled.wrappedBuffer(Arrays.copyOfRange(frame, 1, frame.length)));

        assertEquals(TransmissionType.HEARTBEAT_RSP, new IMResponse((byte[]) channel.readInbound()).getType());
        assertEquals(9, new IMResponse((byte[]) channel.readInbound()).getSq());
    }

    @Test
    public void aTimeoutOnAnEmptyPayloadIsAFailedResponse() {
        // Seven bytes: the type byte, four more header bytes and two CRC bytes, with no payload
        // between them.
        byte[] empty = {TransmissionType.JSON.getByte(), 0, 0, 0, 0, 0, 0};
        // The TIMEOUT state alone makes the response fail, with error code "-2", even though the
        // frame holds no error.
        IMResponse response = new IMResponse(empty, IMResponse.State.TIMEOUT);
        assertFalse(response.isSuccess());
        assertEquals("-2", response.getErrorCode());
    }

    @Test
    public void aLoginReplyWithoutPrivilegesOnTheNetworkThreadIsReportedAndTheLoginSucceeds() throws Exception {
        final List<Exception> reports = new ArrayList<>();
        // A host app whose package asks for the toast and the report.
        MIMClient.builder(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.mideadc.host";
            }
        }).appkey(BuildConfig.C_MAM_APPKEY).msgServer(BuildConfig.C_IM_HOST).msgPort(BuildConfig.C_IM_PORT)
                .optionCallBack(new IMOptionCallBack() {
                    @Override
                    public void report(Exception e) {
                        reports.add(e);
                    }

                    @Override
                    public String getUsername() {
                        return "alice";
                    }
                }).init();
        // The login reply's loginRes holds only accessToken, which is why the report below marks
        // every other part false.
        final String json = "{\"sid\":\"auth\",\"cid\":\"login\",\"sq\":4,\"data\":{\"loginRes\":{\"accessToken\":\"t\"}}}";
        final IMResponse response = new IMResponse(MsgUtil.assembleRequestBytes(new BaseInfo<Object>() {
            @Override
            public String toIMJson() {
                return json;
            }
        }));
        // An AuthEvent left over from an earlier test is removed, so the assertNotNull below can
        // only pass on one posted by this handling.
        EventBus.getDefault().removeStickyEvent(AuthEvent.class);
        // Replies are handled on the client's pool threads, which have no looper.
        Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                MIMClient.getManager(ResponseHandler.class).handleResult(response, null);
            }
        });
        network.start();
        // join makes sure handleResult has finished, and any report has been added, before the
        // asserts run.
        network.join();
        assertFalse(reports.isEmpty());
        // The report message lists which parts of the login reply were present.
        assertEquals("accessToken=true,privileges=false,userInfo=false,cookies=false", reports.get(0).getMessage());
        assertNotNull(EventBus.getDefault().getStickyEvent(AuthEvent.class));
        // The toast is posted to the main looper, so that looper must run before ShadowToast can
        // see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取cookies失败!", ShadowToast.getTextOfLatestToast());
    }
}
