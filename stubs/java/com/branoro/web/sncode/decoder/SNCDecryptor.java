/*
 * Stand-in for SNCDecryptor, which would decrypt a device's 40-character SN code with a cipher and key that
 * the code does not hold. It decodes nothing: Decode hands the code back as it came, so MideaSalePlugin's
 * snDecode answers as it does for a code that needs no decoding.
 */
package com.branoro.web.sncode.decoder;

public class SNCDecryptor {

    public Result Decode(String code, boolean cbc) {
        return new Result(code);
    }

    public static class Result {
        private final String value;

        Result(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
