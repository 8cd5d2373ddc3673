/*
 * Builds outgoing wire frames and unpacks gzip payloads. Each frame built here has a one-byte
 * TransmissionType, a four-byte big-endian body length, the body, and a two-byte trailer. JSON
 * requests go through generateRequestBytes, which gzips the JSON, passes it to
 * SecurityUtil.encrypt4IM and appends a CRC16 Modbus checksum; heartbeat and negotiation frames
 * are fixed byte patterns, and file frames wrap FileDataByteUtil output. The callback variant of
 * assembleRequestBytes also assigns a sequence number and registers the callback under it before
 * encoding.
 */
package com.branoro.im.sdk.utils;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.network.RequestWrapper;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.TransmissionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MsgUtil {

    /**
     * Keeps the BaseInfo beside its encoded bytes; the JSON is logged whether or not debug mode is
     * on.
     */
    public static RequestWrapper assembleRequestWrapper(BaseInfo baseInfo) {
        MLog.d("SendRequest: " + baseInfo.toIMJson());
        return new RequestWrapper(baseInfo, generateRequestBytes(baseInfo));
    }

    public static byte[] assembleRequestBytes(BaseInfo baseInfo) {
        MLog.d("SendRequest: " + baseInfo.toIMJson());
        return generateRequestBytes(baseInfo);
    }

    public static byte[] assembleRequestBytes(BaseInfo baseInfo, IMCallBack callBack) {

        if(MIMClient.isDebug()) {
            MLog.d("SendRequest: " + baseInfo.toIMJson());
        }

        // A zero sq means none was assigned yet; the fresh value is stored on baseInfo before
        // generateRequestBytes reads its JSON, so the encoded request and the registered callback
        // carry the same sq.
        if(baseInfo.getSq() == 0) {
            baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        }

        // With a null callback nothing is registered under this sq.
        if(null != callBack) {
            IMCallBackMap.put(baseInfo.getSq(), callBack);
        }

        return generateRequestBytes(baseInfo);
    }

    /**
     * Masks each occurrence of password only in the logged text; the encoded bytes still carry the
     * full JSON.
     */
    public static byte[] assembleLoginRequestBytes(BaseInfo baseInfo,String password) {

        String loginJsonStr = baseInfo.toIMJson();
        if(!MIMClient.isDebug() && !TextUtils.isEmpty(loginJsonStr)) {
            MLog.d("SendRequest: " + loginJsonStr.replace(password,"******"));
        }
        return generateRequestBytes(baseInfo);
    }

    /**
     * An empty JSON string, or any failure while compressing or encrypting, leaves an empty
     * payload, so a seven-byte frame is still produced: type, length 0 and the CRC of no data.
     */
    private static byte[] generateRequestBytes(BaseInfo baseInfo) {
        byte[] payloadData = null;
        String jsonStr = baseInfo.toIMJson();
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                payloadData = SecurityUtil.encrypt4IM(compress(jsonStr.getBytes()));
            }
            if (payloadData == null) {
                payloadData = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (payloadData == null) {
                payloadData = new byte[0];
            }
        }
        CRC16Modbus crc16Modbus = new CRC16Modbus();
        crc16Modbus.reset();
        crc16Modbus.update(payloadData, 0, payloadData.length);
        byte[] crc = crc16Modbus.getCrcBytes();
        // 1 type byte + 4 length bytes + payload + 2 CRC bytes, e.g. a 10-byte payload gives a
        // 17-byte frame with bytes 1–4 = 00 00 00 0A, payload at 5–14 and CRC at 15–16.
        byte[] buffer = new byte[1 + 4 + payloadData.length + 2];

        buffer[0] = TransmissionType.JSON_ENCRYPT.getByte();

        /**
         * 一个字节等于8bit 就是记录这个purray数组 用4个byte 共32bit来记录传输字节数
         */
        buffer[1] = (byte) ((payloadData.length >> 24) & 0xFF);
        buffer[2] = (byte) ((payloadData.length >> 16) & 0xFF);
        buffer[3] = (byte) ((payloadData.length >> 8) & 0xFF);
        buffer[4] = (byte) ((payloadData.length >> 0) & 0xFF);

        // The bound payloadData.length + 5 stops just before the two CRC slots.
        for (int index = 5, tempIndex = 0; index < payloadData.length + 4 + 1; index++, tempIndex++) {
            buffer[index] = payloadData[tempIndex];
        }

        /**
         * crc
         **/
        buffer[buffer.length - 2] = crc[1];
        buffer[buffer.length - 1] = crc[0];

        return buffer;
    }

    /**
     * 包头类型 1个字节
     * 包体大小	 4个字节（0）
     * 心跳填充包 2个字节
     */
    public static byte[] assembleHeartBeatBytes() {
        if(MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.v("send HeartBeat");
        }

        // Seven bytes: type HEARTBEAT_RSP, zero length, and 0xFF 0xFF in the trailer slot in place
        // of a computed CRC.
        byte[] packBuf = new byte[1 + 4 + 2];
        /** 反馈心跳包 默认为这个值 */
        packBuf[0] = TransmissionType.HEARTBEAT_RSP.getByte();
        //表示包的长度为0
        packBuf[1] = 0x00;
        packBuf[2] = 0x00;
        packBuf[3] = 0x00;
        packBuf[4] = 0x00;
        //2个byte填充包
        packBuf[5] = (byte) 0xFF;
        packBuf[6] = (byte) 0xFF;

        return packBuf;
    }

    public static byte[] assembleNegotiateReqBytes() {
        if(MIMClient.isDebug()) {
            MLog.v("send GotiateReq");
        }
        // Eight bytes: type, length 1, one body byte and a fixed two-byte trailer;
        // assembleNegotiateRspBytes produces the same bytes except for the type.
        byte[] packBuf = new byte[1 + 4 + 1 + 2];
        /** 协商请求包 */
        packBuf[0] = TransmissionType.NEGOTIATE_REQ.getByte();
        //表示包的长度为1
        packBuf[1] = 0x00;
        packBuf[2] = 0x00;
        packBuf[3] = 0x00;
        packBuf[4] = 0x01;
        //协商压缩加密包
        packBuf[5] = 0X2A;
        //包尾2个字节
        packBuf[6] = (byte) 0x9F;
        packBuf[7] = (byte) 0x3E;
        return packBuf;
    }

    public static byte[] assembleNegotiateRspBytes() {
        if(MIMClient.isDebug()) {
            MLog.v("send GotiateRsp");
        }
        byte[] packBuf = new byte[1 + 4 + 1 + 2];
        /** 协商响应包 */
        packBuf[0] = TransmissionType.NEGOTIATE_RSP.getByte();
        //表示包的长度为1
        packBuf[1] = 0x00;
        packBuf[2] = 0x00;
        packBuf[3] = 0x00;
        packBuf[4] = 0x01;
        //协商压缩加密包
        packBuf[5] = 0X2A;
        //包尾2个字节
        packBuf[6] = (byte) 0x9F;
        packBuf[7] = (byte) 0x3E;
        return packBuf;
    }

    /**
     * Reads the first four bytes as a big-endian int and needs at least four elements. Shifting
     * res[1] left 24 then unsigned right 8 puts it in bits 16–23 without sign extension, the low
     * bytes are masked, and res[0]'s sign bits fall off the top; e.g. {0x00, 0x00, 0x01, 0x02}
     * gives 258.
     */
    public static int byte2int(byte[] res) {
        // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
        int targets = (res[0] << 24) | ((res[1] << 24) >>> 8) | (res[2] << 8 & 0xFF00)
                | (res[3] & 0xFF);
        return targets;
    }

    /**
     * 发送文件
     * 包头消息类型 1个字节
     * 包体大小	 4个字节
     * 消息内容	 不定长度
     * 包尾校验码 2个字节
     */
    public static byte[] assembleFileRequestBytes(int version, FileCmdType fileCmdType, MessageLite message) {
        // Same header layout as generateRequestBytes, but typed JSON, with no gzip or encryption
        // applied here.
        byte[] jsonByte = FileDataByteUtil.toFileData(version, fileCmdType, message);

        // Nothing writes into crcBt, so both trailer bytes are zero.
        byte[] crcBt = new byte[2];

        byte[] buffer = new byte[1 + 4 + jsonByte.length + 2];

        buffer[0] = TransmissionType.JSON.getByte();
        /**
         * 一个字节等于8bit 就是记录这个数组 用4个byte 共32bit来记录传输字节数
         */
        buffer[1] = (byte) ((jsonByte.length >> 24) & 0xFF);
        buffer[2] = (byte) ((jsonByte.length >> 16) & 0xFF);
        buffer[3] = (byte) ((jsonByte.length >> 8) & 0xFF);
        buffer[4] = (byte) ((jsonByte.length >> 0) & 0xFF);
        for (int i = 5, j = 0; i < jsonByte.length + 4 + 1; i++, j++) {
            buffer[i] = jsonByte[j];
        }
        /** crc 1 **/
        buffer[buffer.length - 2] = crcBt[1];
        buffer[buffer.length - 1] = crcBt[0];
        return buffer;
    }

    /**
     * Closing the GZIPOutputStream before toByteArray is needed: close finishes deflation and
     * writes the gzip trailer, without which the output is incomplete.
     */
    private static byte[] compress(byte[] content) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(content.length);
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(content);
        gos.close();
        byte[] returnByte = baos.toByteArray();
        baos.close();
        return returnByte;
    }

    /*
     * 使用gzip进行解压缩
     */
    public static byte[] decompress(byte[] bytes) {
        // Reads in 256-byte chunks until read returns -1; an IOException before the loop ends
        // returns null, since returiByte is set only afterwards.
        byte[] returiByte = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);
            int count = 0;
            byte buffer[] = new byte[256];
            while ((count = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
            returiByte = out.toByteArray();
            gunzip.close();
            in.close();
            out.close();
            return returiByte;
        } catch (IOException e) {
            e.printStackTrace();
            return returiByte;
        }
    }

}
