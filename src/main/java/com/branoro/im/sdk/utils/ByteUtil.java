/*
 * Converts between ints and big-endian byte arrays and prints bytes as binary text.
 */
package com.branoro.im.sdk.utils;

public class ByteUtil {
	public static byte[] intToByteArray(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);

		return b;
	}

	public static int byteArrayToInt(byte[] arr) {
		int sum = 0;

		// Only the first four bytes count; shorter arrays read as smaller big-endian numbers, e.g.
		// {0x01, 0x02} gives 258, and an empty array gives 0.
		int size = (arr.length > 4) ? 4 : arr.length;

		for (int i = 0; i < size; i++) {
			sum += (arr[i] & 0xff) << (((size - 1) - i) * 8);
		}

		return sum;
	}

	public static String getBinaryString(byte[] data) {
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : data) {
			stringBuilder.append(Integer.toBinaryString(b));
		}
		return stringBuilder.toString();
	}
}
