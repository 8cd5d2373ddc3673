package com.branoro.brcode.result;

/**
 * A MIDEA_CLOUD code, kept as the text that was read.
 */
public final class MideaCloudParsedResult extends ParsedResult {
	private final String text;

	public MideaCloudParsedResult(String text) {
		super(ParsedResultType.MIDEA_CLOUD);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// The code is shown exactly as read.
		return text;
	}
}
