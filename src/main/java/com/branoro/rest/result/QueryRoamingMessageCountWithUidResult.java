package com.branoro.rest.result;

/**
 * How many roaming (server-kept) messages a conversation has.
 */
public class QueryRoamingMessageCountWithUidResult {

    /**
     * An int, so an answer without a count reads as 0.
     */
    private int count;

    public int getCount() {
        return count;
    }
}
