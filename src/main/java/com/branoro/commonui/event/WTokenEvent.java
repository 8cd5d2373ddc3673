/*
 * Carries a token string to its subscribers; the token is fixed when the event is made.
 */
package com.branoro.commonui.event;

public class WTokenEvent {

    private final String token;

    public WTokenEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
