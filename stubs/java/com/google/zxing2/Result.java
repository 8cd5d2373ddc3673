/* Stand-in for zxing2, a renamed zxing: a decoded barcode, over zxing core's Result. */
package com.google.zxing2;

public class Result {
    private final com.google.zxing.Result result;

    public Result(com.google.zxing.Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.valueOf(result.getBarcodeFormat().name());
    }
}
