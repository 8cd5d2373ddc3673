/*
 * Splits the inbound byte stream into whole protocol packets and hands each one downstream as its
 * own byte array. Each call joins any tail kept from the previous read to the new bytes. It then
 * reads the type byte at each packet start to find that packet's length and emits every complete
 * packet. An incomplete tail is kept in lastBytes for the next read, and reset() drops it; the
 * message handler calls reset() when the channel goes inactive, so stale bytes never prefix a new
 * stream.
 */
package com.branoro.im.sdk.network;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.MsgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.bytes.ByteArrayDecoder;

import java.util.List;

/**
 * ClassName:IMByteArrayDecoder
 * Function: 协议拆包
 */
public class IMByteArrayDecoder extends ByteArrayDecoder {

    /**
     * Length of the last packet whose header was parsed; only the debug log reads it.
     */
    private long total;

    /**
     * Bytes from earlier reads that did not yet form a whole packet; null or empty means nothing
     * is pending.
     */
    private byte[] lastBytes;

    /**
     * Clears pending state after bad input, after an exception, after a read that ends exactly on
     * a packet boundary, and from the handler's channelInactive.
     */
    public void reset() {
        this.lastBytes = null;
        this.total = 0;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        try {
            int len = in.readableBytes();
            // Nothing is pending and nothing new arrived, so there is no work.
            if ((lastBytes == null || lastBytes.length == 0) &&
                (len == 0)) {
                return;
            }
            decodeByteBuf(in, out, len);
        } catch (Exception e) {
            // Any failure while splitting discards the pending tail, so the next read starts
            // without it; packets already added to out stay there.
            MLog.e(e);
            reset();
        }
    }

    /**
     * Every exit path below either stores the unread tail from offset onward in lastBytes or
     * clears it, so a merged remainder is never appended twice.
     */
    private void decodeByteBuf(ByteBuf in, List<Object> out, int len) {
        byte[] BufData = new byte[len];
        int index = 0;
        // Copies len bytes from absolute index 0 into a new array; the reader index is not moved.
        in.getBytes(index, BufData);
        byte[] data = BufData;// 接收外部拿来的字节数组，方便追加处理
        if (lastBytes != null && lastBytes.length > 0) {// 不为空的时候
            data = byteMerger(lastBytes, BufData);// 将上次剩余的字节数组和本次读到的字节数组进行拼接
        }
        int dataLen = data.length;
        // Five bytes cover the type byte and the four length bytes at offsets 1 to 4 that PB and
        // JSON packets need.
        if (dataLen < 5) {// 小于最小字节数量，暂存等待后续数据
            lastBytes = data;
            return;
        }
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            try {
                MLog.d("decodeByteBuf > lastBytes=" + (lastBytes == null ? 0 : lastBytes.length) + " ByteBuf=" + len + " merger=" + dataLen + " total=" + total + " ThreadName=" + Thread.currentThread().getName());
            } catch (Exception e) {
                MLog.e(e);
            }
        }
        int max = dataLen - 1;
        int offset = 0;// 偏移游标，指向下一个指令的位置
        int packetLen = 0;// 当前指令的总长度，未知类型时沿用上一次的值
        // The loop runs through dataLen - 1, so a single leftover byte at the end is carried into
        // lastBytes.
        while ( offset <= max) {
            // 不够一个包头
            if (max-offset < 4) {
                // max - offset + 1 bytes remain, and below 5 the header cannot be read yet; e.g.
                // dataLen 10 and offset 7 give max 9 and 9 - 7 = 2, so bytes 7 to 9 are kept.
                lastBytes = new byte[dataLen - offset];
                System.arraycopy(data, offset, lastBytes, 0, lastBytes.length);
                break;
            }
            // The first byte of each packet selects its type; heartbeat and negotiate packets have
            // fixed lengths, while the data types take theirs from the header.
            switch (TransmissionType.valueOf(data[offset])) {// 根据传输类型获取总的包长度
                case HEARTBEAT_REQ:
                case HEARTBEAT_RSP:
                    packetLen = 7;
                    total = 7;
                    break;
                case NEGOTIATE_REQ:
                case NEGOTIATE_RSP:
                    packetLen = 8;
                    total = 8;
                    break;
                case PB:
                case JSON:
                case JSON_ENCRYPT:
                    // Bytes 1 to 4 hold the body length, and the packet is 7 bytes longer than the
                    // body, e.g. bodyLen 20 gives packetLen 27.
                    int bodyLen = MsgUtil.byte2int(new byte[]{data[offset+1], data[offset+2], data[offset+3], data[offset+4]});
                    // The upper bound keeps 7 + bodyLen from overflowing int.
                    if (bodyLen < 0 || bodyLen > Integer.MAX_VALUE - 7) {// 长度字段无效，丢弃缓存数据
                        reset();
                        return;
                    }
                    packetLen = 7 + bodyLen;
                    total = packetLen;
                    break;
                default:
                    // packetLen keeps the previous packet's length here, or 0 when this is the
                    // first packet of the call, which the check below turns into a return.
                    reset();
                    break;
            }
            if (packetLen <= 0) {// 无法确定指令长度，丢弃缓存数据
                reset();
                return;
            }
            int currentEnd = offset + packetLen - 1;// 当前指令最后一个字节的位置
            // Example: offset 7 and packetLen 27 give currentEnd 33; with dataLen 30 (max 29) the
            // packet is incomplete, and the 23 bytes from offset 7 are kept.
            if (currentEnd > max) {// 包含不完整的指令
                lastBytes = new byte[dataLen - offset];
                System.arraycopy(data, offset, lastBytes, 0, lastBytes.length);
                break;
            }
            // 完整的指令
            byte[] cmd = new byte[packetLen];
            System.arraycopy(data, offset, cmd, 0, packetLen);
            // Each emitted array is one whole packet, header included, which the next handler
            // receives as byte[].
            out.add(cmd);
            // 刚好边界
            if (currentEnd == max) {
                // Example: dataLen 10 holding one 10-byte packet gives currentEnd 9 = max and
                // offset 10, so the check after the loop clears lastBytes.
                offset = currentEnd + 1;
                break;
            }
            offset = currentEnd + 1;
        }
        // offset passes max only when the last packet ended exactly on the final byte, which is
        // when the buffer is cleared.
        if (offset > max) {// 刚好边界，初始化
            reset();
        }
    }
    
    /**
     * Returns a new array holding byte_1 followed by byte_2; neither input is changed.
     */
    private byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }
}
