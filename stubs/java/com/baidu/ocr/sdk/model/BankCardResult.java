/* Stand-in for the Baidu OCR SDK (text recognition service): a bank card recognition's answer, as the service's JSON. */
package com.baidu.ocr.sdk.model;

public class BankCardResult {
    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }
}
