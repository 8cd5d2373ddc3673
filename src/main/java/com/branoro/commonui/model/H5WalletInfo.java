package com.branoro.commonui.model;

import java.io.Serializable;

/**
 * A wallet page to open: its url, and the form (params) to send it with method "post", or "get".
 */
public class H5WalletInfo implements Serializable {
    private String method;
    private String url;
    private String params;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
