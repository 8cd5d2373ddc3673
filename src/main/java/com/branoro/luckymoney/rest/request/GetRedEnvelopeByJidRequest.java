package com.branoro.luckymoney.rest.request;

/**
 * Asks for a page of the packets a user sent in a year.
 */
public class GetRedEnvelopeByJidRequest extends YearRequest {
    /**
     * Page number and size are kept as text, like every field of these requests.
     */
    private String pageIndex;
    private String pageSize;

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
