/* Stand-in for zxing2, a renamed zxing: decodes with zxing core's MultiFormatReader. */
package com.google.zxing2;

public class MultiFormatReader {
    public Result decode(BinaryBitmap image) throws NotFoundException {
        try {
            return new Result(new com.google.zxing.MultiFormatReader().decode(image.bitmap));
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException();
        }
    }
}
