package com.branoro.rest.result;

/**
 * The region a phone number belongs to.
 */
public class PhoneInfo {

    /**
     * No setters: both are filled only from the server's answer.
     */
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
