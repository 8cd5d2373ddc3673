package com.melletix.k9.mail;

public interface Part {
    void addHeader(String name, String value);

    void setHeader(String name, String value);

    /** Every value of the header, an empty array when absent. */
    String[] getHeader(String name);

    Body getBody();

    void setBody(Body body);

    /**
     * The full Content-Type value with its parameters; the shown parts return text/plain when the
     * header is absent.
     */
    String getContentType();

    String getDisposition();

    String getContentId();

    /** The content type without parameters, lower case. */
    String getMimeType();

    /** What the server knows this part by (an Exchange attachment link, or a message's body text). */
    String getServerExtra();

    void setServerExtra(String serverExtra);
}
