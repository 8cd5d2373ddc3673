/*
 * Turns wallet texts into a RECEIPT result. It finds the wallet prefix, takes the text after the
 * "mc_wallet?" marker, and splits that query into a key/value map. Any exception is logged and
 * yields null.
 */
package com.branoro.brcode.result;

import android.text.TextUtils;

import com.google.zxing.Result;

import java.util.HashMap;

public class MideaWalletResultParser extends ResultParser {

	@Override
	public MideaWalletParsedResult parse(Result result) {
        try {
            String text = result.getText();

            int index = text.indexOf("mc_wallet_prefix://");
            String text2;
            if (index > -1) {
                int end = index + "mc_wallet_prefix://".length();
                text2 = text.substring(end);
                // A prefix with nothing after it yields null.
                if (!TextUtils.isEmpty(text2)) {
                    int typeEnd = text2.indexOf("mc_wallet?");
                    String urlParam = text2.substring(typeEnd + "mc_wallet?".length());
                    HashMap<String, String> map = new HashMap<>();
                    String[] paramsArray = urlParam.split("&");
                    if (paramsArray.length > 0) {
                        for (String param : paramsArray) {
                            String[] s = param.split("=");
                            map.put(s[0], s[1]);
                        }
                    }
                    return new MideaWalletParsedResult(MideaWalletParsedResult.MideaWalletQRCodeType.RECEIPT, map);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

		return null;
	}

}
