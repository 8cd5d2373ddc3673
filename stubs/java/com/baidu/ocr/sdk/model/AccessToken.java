/* Stand-in for the Baidu OCR SDK (text recognition service): the token the OCR service grants. The service is not available here, so none is ever granted. */
package com.baidu.ocr.sdk.model;

public abstract class AccessToken {
    public abstract String getAccessToken();
}
