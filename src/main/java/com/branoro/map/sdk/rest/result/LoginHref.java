package com.branoro.map.sdk.rest.result;

/**
 * A link shown under the login form (app/getLoginHref). position 0 is the centre, 1 the left and
 * 2 the right slot; seq orders the links within the screen.
 */
public class LoginHref {
    private String hrefName;
    private String hrefContent;
    private String icon;
    /**
     * Only 0, 1 and 2 name a slot; any other value matches none of them.
     */
    private int position;
    /**
     * seq orders the links; position decides where each one goes.
     */
    private int seq;

    public String getHrefName() {
        return hrefName;
    }

    public String getHrefContent() {
        return hrefContent;
    }

    public String getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public int getSeq() {
        return seq;
    }
}
