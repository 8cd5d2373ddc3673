/*
 * Holds an app link already split by its parser. getValue returns the parameter map itself, so a
 * caller's changes to it show in this result, and the display text is the whole link as scanned.
 */
package com.branoro.brcode.result;

import java.util.HashMap;

/**
 * An app link "mc://option?key=value&...": the option, its parameters and the whole text.
 */
public final class MideaParsedResult extends ParsedResult {
	private final String option;
	private final HashMap<String, String> value;
	private final String text;

	public MideaParsedResult(String option, HashMap<String, String> value, String text) {
		super(ParsedResultType.MIDEA);
		this.option = option;
		this.value = value;
		this.text = text;
	}

	public String getOption() {
		return option;
	}

	public HashMap<String, String> getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	@Override
	public String getDisplayResult() {
		return text;
	}
}
