/* Stand-in for zxing2, a renamed zxing: the black-and-white picture zxing core's readers decode. */
package com.google.zxing2;

import com.google.zxing2.common.HybridBinarizer;

public class BinaryBitmap {
    final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(HybridBinarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer.binarizer);
    }
}
