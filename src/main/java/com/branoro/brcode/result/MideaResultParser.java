package com.branoro.brcode.result;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaResultParser extends ResultParser {

	@Override
	public MideaParsedResult parse(Result result) {

		try {
			String text = result.getText();
			String option;
			HashMap<String, String> map;
			int index = text.indexOf("mc://");
			if (index > -1) {
				int end = index + 5;
				option = text.substring(end, text.indexOf("?"));
				map = new HashMap<>();
				String params = text.substring(text.indexOf("?") + 1);
				String[] paramArray = params.split("&");
				if (paramArray.length > 0) {
					for (String param : paramArray) {
						String[] item = param.split("=");
						map.put(item[0], item[1]);
					}
				}
				return new MideaParsedResult(option, map, text);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

}
