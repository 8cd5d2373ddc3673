package com.branoro.brcode.result;

/**
 * A code no app parser claims: a web address (URI) or plain text (TEXT), shown as it was read.
 */
public final class TextParsedResult extends ParsedResult {
	private final String text;

	public TextParsedResult(String text, ParsedResultType type) {
		super(type);
		this.text = text;
	}

	@Override
	public String getDisplayResult() {
		// Shown exactly as read, for URI and TEXT alike.
		return text;
	}
}
