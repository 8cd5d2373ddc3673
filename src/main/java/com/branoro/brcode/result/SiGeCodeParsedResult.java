package com.branoro.brcode.result;

/**
 * A service code (SIGE_JSON) or service link (SIGE_URL), kept as the text that was read.
 */
public final class SiGeCodeParsedResult extends ParsedResult {
	private final String text;

	public SiGeCodeParsedResult(String text, ParsedResultType type) {
		super(type);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// The text is returned unchanged, for both SIGE_JSON and SIGE_URL.
		return text;
	}
}
