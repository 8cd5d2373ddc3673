/*
 * Claims any decoded text containing "ServiceNumber"; MideaScanCallback later re-reads that same
 * text as JSON.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

public class MideaMxpResultParser extends ResultParser {

	@Override
	public MideaMxpParsedResult parse(Result result) {
		String text = result.getText();

		if (text.contains("ServiceNumber")) {
			return new MideaMxpParsedResult(text);
		}

		return null;
	}

}
