package com.branoro.im.sdk.type;

/**
 * 包头类型（报文第一个字节）。The IM socket and the file socket frame every packet as 1 type byte, a
 * 4-byte big-endian length, the payload and a 2-byte CRC; heartbeats and negotiate packets have fixed
 * lengths, the others carry their length.
 */
public enum TransmissionType {
	HEARTBEAT_REQ(0x01), // 心跳请求
	HEARTBEAT_RSP(0x02), // 心跳响应
	NEGOTIATE_REQ(0x03), // 协商请求
	NEGOTIATE_RSP(0x04), // 协商响应
	JSON(0x05), // 明文JSON
	PB(0x06), // protobuf
	JSON_ENCRYPT(0x07), // 压缩加密的JSON
	UNKNOWN(0x00); // 未知

	private final byte type;

	TransmissionType(int type) {
		// The cast keeps the low 8 bits; every value here fits in one byte.
		this.type = (byte) type;
	}

	/**
	 * An unmatched byte, 0x00 included, gives UNKNOWN, never null. This overloads the generated
	 * valueOf(String) rather than replacing it.
	 */
	public static TransmissionType valueOf(byte type) {
		for (TransmissionType t : values()) {
			if (t.type == type) {
				return t;
			}
		}
		return UNKNOWN;
	}

	public byte getByte() {
		return type;
	}
}
