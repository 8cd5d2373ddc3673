package com.branoro.brcode.result;

/**
 * A MIDEA_KIT_QRCODE code, kept as the text that was read.
 */
public final class KitQRCodeParsedResult extends ParsedResult {
	private final String text;

	public KitQRCodeParsedResult(String text) {
		super(ParsedResultType.MIDEA_KIT_QRCODE);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// The code is shown exactly as read.
		return text;
	}
}
