/*
 * Yields a KitQRCodeParsedResult for any decoded text containing "cd=", whether or not the host
 * and SSID markers are also present; otherwise null.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

public class KitQRCodeResultParser extends ResultParser {

	@Override
	public ParsedResult parse(Result result) {
		String text = result.getText();

		if (text.contains("codes.corp.example") && text.contains("SSID=") && text.contains("cd=")) {
			return new KitQRCodeParsedResult(text);
		}

		if (text.contains("cd=")) {
			return new KitQRCodeParsedResult(text);
		}

		return null;
	}
}
