/* Stand-in for zxing2, a renamed zxing: parses a scanned code with zxing core's ResultParser. */
package com.google.zxing2.client.result;

import com.google.zxing2.Result;

public class ResultParser {
    public static ParsedResult parseResult(Result result) {
        com.google.zxing.Result zxingResult = new com.google.zxing.Result(result.getText(), null, null,
                com.google.zxing.BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
        return new ParsedResult(com.google.zxing.client.result.ResultParser.parseResult(zxingResult).getDisplayResult());
    }
}
