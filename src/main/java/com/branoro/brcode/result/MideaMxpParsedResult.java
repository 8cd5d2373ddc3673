package com.branoro.brcode.result;

/**
 * A MXP code, kept as the text that was read.
 */
public final class MideaMxpParsedResult extends ParsedResult {
	private final String text;

	public MideaMxpParsedResult(String text) {
		super(ParsedResultType.MXP);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// The code is shown exactly as read.
		return text;
	}
}
