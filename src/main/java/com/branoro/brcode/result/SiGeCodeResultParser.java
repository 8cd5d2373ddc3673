/*
 * Classifies service codes in two ways. Text with quoted "type" and "code" keys must parse as a
 * JSON object with both values non-empty to become SIGE_JSON. Otherwise, text containing either of
 * two fixed URL markers becomes SIGE_URL, and everything else yields null.
 */
package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import org.json.JSONObject;

public class SiGeCodeResultParser extends ResultParser {

	@Override
	public ParsedResult parse(Result result) {
		String text = result.getText();
		ParsedResultType parsedResultType = null;

		// 服务家电并解析成功(模式编码)
		if(text.contains("\"type\"") && text.contains("\"code\"")){
			// Text that has both keys but fails JSON parsing returns null at once and is never
			// checked for the URL markers.
			try {
				 JSONObject jsonObject = new JSONObject(text);
				 String type = jsonObject.optString("type");
				 String code = jsonObject.optString("code");
				if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)){
					parsedResultType = ParsedResultType.SIGE_JSON;
				}else{
					return null;
				}
			}catch (Exception e){
				return null;
			}
		}else{// 服务家电并解析成功(服务链接)
			if(text.contains("getVistCustInfoByLogId")){
				parsedResultType = ParsedResultType.SIGE_URL;
			}else if(text.contains("qrInfoApi/service.json") && text.contains("type=express")){// 物业链接
				parsedResultType = ParsedResultType.SIGE_URL;
			}else{
				return null;
			}
		}

		return new SiGeCodeParsedResult(text, parsedResultType);
	}
}
