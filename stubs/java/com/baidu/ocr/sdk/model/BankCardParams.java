/* Stand-in for the Baidu OCR SDK (text recognition service): what a bank card recognition reads, the card's picture. */
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {
    private File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
