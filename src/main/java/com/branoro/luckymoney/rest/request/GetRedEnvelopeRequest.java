package com.branoro.luckymoney.rest.request;

/**
 * Asks for a packet's details with a page of its shares.
 */
public class GetRedEnvelopeRequest extends JidRequest {
    private String rid;
    /**
     * This paging applies to the packet's list of shares; rid names the packet itself.
     */
    private String dtlPageIndex;
    private String dtlPageSize;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setDtlPageIndex(String dtlPageIndex) {
        this.dtlPageIndex = dtlPageIndex;
    }

    public void setDtlPageSize(String dtlPageSize) {
        this.dtlPageSize = dtlPageSize;
    }
}
