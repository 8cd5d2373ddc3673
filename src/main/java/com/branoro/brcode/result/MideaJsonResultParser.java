/*
 * Accepts decoded text as a JSON result only when it is non-empty, contains the words target and
 * action somewhere, and Gson can parse it. Any other text, or any exception raised while checking,
 * yields null.
 */
package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.zxing.Result;

public class MideaJsonResultParser extends ResultParser {

	@Override
	public MideaJsonParsedResult parse(Result result) {
		try {
			String text = result.getText();

			if(!TextUtils.isEmpty(text) && text.contains("target") && text.contains("action") && isGoodJson(text)){
				return new MideaJsonParsedResult(text);
			}

		}catch (Exception e){
			e.printStackTrace();
		}


		return null;
	}

	/**
	 * Only a JsonParseException counts as bad JSON here. The cheap substring checks in parse run
	 * first, so most texts never reach this parse.
	 */
	private boolean isGoodJson(String json) {
		try {
			JsonParser parser = new JsonParser();
			parser.parse(json);
		} catch (JsonParseException e) {
			return false;
		}
		return true;
	}
}
