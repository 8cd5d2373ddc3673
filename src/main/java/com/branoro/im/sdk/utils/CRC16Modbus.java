package com.branoro.im.sdk.utils;

/**
 * CRC-16/MODBUS（多项式 0xA001 反序，初值 0xFFFF）。
 */
public class CRC16Modbus {
    private int crc = 0xFFFF;

    /**
     * update keeps accumulating across calls, so reset between frames.
     */
    public void reset() {
        crc = 0xFFFF;
    }

    public void update(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Masking to 0..255 stops a negative byte from setting the high bits.
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // Reflected form: shift right, and xor 0xA001 when the bit shifted out was 1.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
    }

    /**
     * Low byte first, as Modbus sends it: {0x3E, 0x9F} for 0x9F3E.
     */
    public byte[] getCrcBytes() {
        return new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
    }
}
