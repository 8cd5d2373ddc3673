package com.branoro.luckymoney.rest.request;

/**
 * A request about the user's packets of one year.
 */
public class YearRequest extends JidRequest {
    /**
     * The year is sent as text; subclasses page or total within it.
     */
    private String year;

    public void setYear(String year) {
        this.year = year;
    }
}
