/* Stand-in for zxing2, a renamed zxing: the meaning zxing core's ResultParser read from a scanned code, as its display text. */
package com.google.zxing2.client.result;

public class ParsedResult {
    private final String displayResult;

    ParsedResult(String displayResult) {
        this.displayResult = displayResult;
    }

    @Override
    public String toString() {
        return displayResult;
    }
}
