/*
 * Prefixes a protobuf message with a 16-bit sequence number and a command byte.
 */
package com.branoro.im.sdk.utils;

import com.google.protobuf.MessageLite;
import com.branoro.im.sdk.type.FileCmdType;

/**
 * 文件协议包体：2字节序列号 + 1字节命令 + protobuf 数据（FileResponseHandler 按此拆包）。
 */
public class FileDataByteUtil {

    public static byte[] toFileData(int sq, FileCmdType cmd, MessageLite message) {
        byte[] pb = message.toByteArray();
        byte[] data = new byte[3 + pb.length];
        // Only the low 16 bits of sq are written, high byte first. For example, 0x1234 gives 0x12
        // then 0x34, and 0x11234 gives the same two bytes.
        data[0] = (byte) ((sq >> 8) & 0xFF);
        data[1] = (byte) (sq & 0xFF);
        data[2] = cmd.value();
        System.arraycopy(pb, 0, data, 3, pb.length);
        return data;
    }
}
