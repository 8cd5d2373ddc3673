package com.branoro.brcode.result;

/**
 * What a scanned code means, as one of the parsers read it.
 */
public abstract class ParsedResult {
	private final ParsedResultType type;

	protected ParsedResult(ParsedResultType type) {
		this.type = type;
	}

	public final ParsedResultType getType() {
		return type;
	}

	public abstract String getDisplayResult();

	@Override
	public final String toString() {
		return getDisplayResult();
	}
}
