/* Stand-in for zxing2, a renamed zxing: QR error correction levels, named as in zxing core so that they map to it by name. */
package com.google.zxing2.qrcode.decoder;

public enum ErrorCorrectionLevel {
    /**
     * Only L here; zxing also has M, Q and H.
     */
    L
}
