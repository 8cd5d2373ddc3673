/* Stand-in for zxing2, a renamed zxing: encodes with zxing core's MultiFormatWriter. */
package com.google.zxing2;

import com.google.zxing2.common.BitMatrix;

public class MultiFormatWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents,
                    com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
