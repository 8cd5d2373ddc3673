/*
 * Yields a MideaCloudParsedResult when the decoded text mentions either of two fixed server
 * locations; any other text yields null.
 */
package com.branoro.brcode.result;

import com.google.zxing.Result;

public class MideaCloudResultParser extends ResultParser {

	@Override
	public MideaCloudParsedResult parse(Result result) {
		String text = result.getText();

		if(text.contains("files.corp.example") || text.contains("10.16.68.36")){
			return new MideaCloudParsedResult(text);
		}

		return null;
	}
}
