/* Stand-in for zxing2, a renamed zxing: no code was found in the picture. */
package com.google.zxing2;

public class NotFoundException extends Exception {
}
