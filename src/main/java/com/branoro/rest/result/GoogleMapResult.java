package com.branoro.rest.result;

import java.util.List;

/**
 * A reverse geocoding answer: the addresses found at a point, the best first.
 */
public class GoogleMapResult {

    /**
     * null, not empty, when the answer has no results. The best match is at index 0.
     */
    private List<Address> results;

    public List<Address> getResults() {
        return results;
    }

    public static class Address {
        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
