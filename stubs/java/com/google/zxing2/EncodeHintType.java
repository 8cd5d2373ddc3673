/* Stand-in for zxing2, a renamed zxing: encoding hints, named as in zxing core so that they map to it by name. */
package com.google.zxing2;

public enum EncodeHintType {
    CHARACTER_SET, ERROR_CORRECTION, MARGIN
}
