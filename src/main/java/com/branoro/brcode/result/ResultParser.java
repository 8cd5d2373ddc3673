package com.branoro.brcode.result;

import android.util.Patterns;

import com.google.zxing.Result;

/**
 * Reads what a scanned code means. The app's own kinds are tried first, in an order where the
 * narrower kind wins (a service-number code is also JSON with target and action; a kit code and a
 * cloud file are also web addresses); then a web address, then plain text.
 */
public abstract class ResultParser {

	/**
	 * A new parser must come before any broader one that would also accept its codes.
	 */
	private static final ResultParser[] PARSERS = {
			new MideaResultParser(),
			new MideaWalletResultParser(),
			new MideaMxpResultParser(),
			new MideaJsonResultParser(),
			new SiGeCodeResultParser(),
			new MideaCloudResultParser(),
			new KitQRCodeResultParser(),
			new MideaAddressBookResultParser(),
	};

	/**
	 * Returns null when the code is not of this parser's kind.
	 */
	public abstract ParsedResult parse(Result result);

	public static ParsedResult parseResult(Result result) {
		for (ResultParser parser : PARSERS) {
			ParsedResult parsed = parser.parse(result);
			if (parsed != null) {
				return parsed;
			}
		}
		String text = result.getText().trim();
		boolean uri = !text.contains(" ")
				&& (text.matches("[a-zA-Z][a-zA-Z0-9+.-]*://\\S+") || Patterns.WEB_URL.matcher(text).matches());
		return new TextParsedResult(result.getText(), uri ? ParsedResultType.URI : ParsedResultType.TEXT);
	}
}
