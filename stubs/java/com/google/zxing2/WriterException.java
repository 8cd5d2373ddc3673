/* Stand-in for zxing2, a renamed zxing: the error zxing core raised while encoding. */
package com.google.zxing2;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
