package com.branoro.news.rest.result;

/**
 * One notice of the notice list.
 */
public class NoticeResult {
    /**
     * Public fields with no accessors, so the JSON keys must match these names.
     */
    public String fdId;
    public String title;
    public String createTime;
}
