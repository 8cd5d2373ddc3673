/* Stand-in for the Baidu OCR SDK (text recognition service): what an OCR call's result or error is delivered to. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
