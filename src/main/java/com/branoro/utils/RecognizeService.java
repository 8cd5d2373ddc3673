/*
 * Sends an image file to the Baidu OCR service and passes the outcome to a listener with a single
 * method. Success and failure share onResult, so a caller can only tell them apart by the content
 * of the text.
 */
package com.branoro.utils;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

/**
 * Recognition through Baidu OCR: the listener gets the service's answer as JSON, or the error's
 * message.
 */
public class RecognizeService {
    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recBankCard(Context context, String filePath, final ServiceListener listener) {
        BankCardParams params = new BankCardParams();
        params.setImageFile(new File(filePath));
        // recognizeBankCard returns before the answer arrives; the SDK calls the listener later.
        OCR.getInstance(context).recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // Callers that parse the result as JSON must also expect this plain message.
                listener.onResult(error.getMessage());
            }
        });
    }
}
