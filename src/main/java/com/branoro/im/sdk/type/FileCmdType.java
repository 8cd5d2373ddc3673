/*
 * Maps each file-transfer command to a one-byte wire code and looks commands up by code.
 */
package com.branoro.im.sdk.type;

/**
 * FILE CMD
 */
public enum FileCmdType {
	IMSendFileReq(0x01), IMSendFileRsp(0x02), IMReceiveFileReq(0x03), IMReceiveFileRsp(0x04),

	IMFilePullDataReq(0x05), IMFilePullDataRsp(0x06),

	IMFileState(0x07), IMFileStateRsp(0x08);

	int cmd;

	private FileCmdType(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * Scans the eight constants in order; a code with no match, such as 0x09, returns null, so
	 * callers must check.
	 */
	public static FileCmdType valueOf(int cmd) {
		for (FileCmdType pkgtemp : FileCmdType.values()) {
			if (pkgtemp.cmd == cmd) {
				return pkgtemp;
			}
		}
		return null;
	}

	public byte value() {
		return (byte) this.cmd;
	}

}
