package com.branoro.brcode.result;

/**
 * A MIDEA_JSON code, kept as the text that was read.
 */
public final class MideaJsonParsedResult extends ParsedResult {
	private final String text;

	public MideaJsonParsedResult(String text) {
		super(ParsedResultType.MIDEA_JSON);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// The code is shown exactly as read.
		return text;
	}
}
