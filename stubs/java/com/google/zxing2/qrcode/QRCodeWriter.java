/* Stand-in for zxing2, a renamed zxing: encodes QR codes with zxing core's QRCodeWriter, the hints mapped by name. */
package com.google.zxing2.qrcode;

import com.google.zxing2.BarcodeFormat;
import com.google.zxing2.EncodeHintType;
import com.google.zxing2.WriterException;
import com.google.zxing2.common.BitMatrix;
import com.google.zxing2.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        Map<com.google.zxing.EncodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.EncodeHintType.class);
        // Null hints throw NullPointerException here; zxing's QRCodeWriter accepts null.
        for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
            Object value = hint.getValue();
            if (value instanceof ErrorCorrectionLevel) {
                value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(((ErrorCorrectionLevel) value).name());
            }
            zxingHints.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), value);
        }
        try {
            return new BitMatrix(new com.google.zxing.qrcode.QRCodeWriter().encode(contents,
                    com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, zxingHints));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
