package com.branoro.commonui.type;

/**
 * What a web page is opened for, told to it in the user agent; the agent is a format taking the
 * app version and the language.
 */
public enum UserAgentType {
    FOUND("found/%s lang/%s"),
    AppStore("appstore/%s lang/%s"),
    IMPush("impush/%s lang/%s"),
    ServiceNo("serviceno/%s lang/%s");

    private final String agent;

    UserAgentType(String agent) {
        this.agent = agent;
    }

    public String getAgent() {
        return agent;
    }
}
