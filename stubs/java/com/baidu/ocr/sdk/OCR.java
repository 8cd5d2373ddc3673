/* Stand-in for the Baidu OCR SDK (text recognition service): the OCR client. The OCR service is not available here, so getting a token reports an error. */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        // Fails at once on the caller's thread here, unlike Baidu OCR, which answers after a
        // network call.
        listener.onError(new OCRError("Baidu OCR service is not available"));
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        listener.onError(new OCRError("Baidu OCR service is not available"));
    }
}
