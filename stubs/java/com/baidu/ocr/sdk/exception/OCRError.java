/* Stand-in for the Baidu OCR SDK (text recognition service): an OCR call's failure. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
