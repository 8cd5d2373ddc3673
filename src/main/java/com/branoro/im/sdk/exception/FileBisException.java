/*
 * Unchecked exception holding an error string resource id and a text in public fields;
 * getMessage() stays null because neither value is passed to the superclass.
 */
package com.branoro.im.sdk.exception;

public class FileBisException extends RuntimeException {

    public int errStringResId;
    public String msg;
    public FileBisException(int errStringResId, String msg){
        this.errStringResId = errStringResId;
        this.msg = msg;
    }
}
