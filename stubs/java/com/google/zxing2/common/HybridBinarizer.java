/* Stand-in for zxing2, a renamed zxing: zxing core's HybridBinarizer over a frame's luminance. */
package com.google.zxing2.common;

import com.google.zxing2.PlanarYUVLuminanceSource;

public class HybridBinarizer {
    public final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(PlanarYUVLuminanceSource source) {
        binarizer = new com.google.zxing.common.HybridBinarizer(source.source);
    }
}
