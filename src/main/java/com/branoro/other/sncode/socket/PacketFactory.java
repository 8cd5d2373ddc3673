package com.branoro.other.sncode.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Packets of the device's SN protocol. A packet is: head 0xAA, the device kind (1 for stamped
 * devices, 0 for the others, set by init), the message type (write, read, restart), the length of
 * the SN, the SN in ASCII, and a checksum (the low byte of the sum of the bytes after the head).
 * The device answers each packet with one of the same type: a read is answered with the SN it
 * keeps.
 */
public class PacketFactory {
    private static final int HEAD = 0xAA;
    private static final int TYPE_WRITE = 1;
    private static final int TYPE_READ = 2;
    private static final int TYPE_RESTART = 3;

    /**
     * Static, so init applies to every packet made afterwards. It stays 0 until init is called.
     */
    private static int deviceKind;

    public static class Packet {
        private final int kind;
        private final int type;
        private final String snCode;

        Packet(int kind, int type, String snCode) {
            this.kind = kind;
            this.type = type;
            this.snCode = snCode;
        }

        public String getSnCode() {
            return snCode;
        }

        /**
         * Example: kind 1, write (1), SN "AB" gives AA 01 01 02 41 42, then the checksum
         * 1+1+2+0x41+0x42 = 0x87.
         */
        byte[] toBytes() {
            byte[] sn = snCode.getBytes(StandardCharsets.US_ASCII);
            byte[] bytes = new byte[sn.length + 5];
            bytes[0] = (byte) HEAD;
            bytes[1] = (byte) kind;
            bytes[2] = (byte) type;
            // A single length byte, so an SN must be at most 255 bytes. checkSnValue admits only
            // 22 or 32 ASCII letters and digits.
            bytes[3] = (byte) sn.length;
            System.arraycopy(sn, 0, bytes, 4, sn.length);
            bytes[bytes.length - 1] = checksum(bytes, bytes.length - 1);
            return bytes;
        }
    }

    public static void init(boolean stamp) {
        deviceKind = stamp ? 1 : 0;
    }

    /**
     * An SN is 22 or 32 letters and digits.
     */
    public static boolean checkSnValue(String sn) {
        // The whole string must match: 23 to 31 characters, or any sign other than a letter or
        // digit, fails.
        return sn != null && sn.matches("[0-9A-Za-z]{22}|[0-9A-Za-z]{32}");
    }

    public static Packet createPacketForTransmit(String sn, boolean write) {
        return new Packet(deviceKind, write ? TYPE_WRITE : TYPE_READ, sn);
    }

    public static Packet createPacketForRestart(String sn) {
        return new Packet(deviceKind, TYPE_RESTART, sn);
    }

    public static boolean isMessageTypeRestart(Packet packet) {
        return packet.type == TYPE_RESTART;
    }

    /**
     * Reads one packet; a stream that does not hold one (wrong head or checksum) is an IOException.
     */
    static Packet read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] head = new byte[4];
        in.readFully(head);
        // & 0xFF reads the length byte as 0–255. The 5 covers head, kind, type, length and
        // checksum.
        byte[] bytes = new byte[(head[3] & 0xFF) + 5];
        System.arraycopy(head, 0, bytes, 0, 4);
        in.readFully(bytes, 4, bytes.length - 4);
        // Head and checksum are checked only after the full declared length has been read.
        if ((head[0] & 0xFF) != HEAD || bytes[bytes.length - 1] != checksum(bytes, bytes.length - 1)) {
            throw new IOException("not a device packet");
        }
        // kind and type are kept as signed bytes, which matches the small type constants above.
        return new Packet(head[1], head[2], new String(bytes, 4, bytes.length - 5, StandardCharsets.US_ASCII));
    }

    /**
     * Adds bytes 1 to end-1, skipping the head, and keeps the low eight bits, so a sum of 300
     * gives 44.
     */
    private static byte checksum(byte[] bytes, int end) {
        int sum = 0;
        for (int i = 1; i < end; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }
}
