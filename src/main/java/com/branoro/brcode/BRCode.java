package com.branoro.brcode;

/**
 * Settings of the scanner: who takes a plain code that no screen of the app handles (when none
 * does, the capture screen shows it).
 */
public final class BRCode {

    public interface DefaultHandler {
        void handler(String text);
    }

    /**
     * Static for the whole process; a new handler replaces the old one, and null leaves the code
     * to the capture screen.
     */
    private static DefaultHandler defaultHandler;

    private BRCode() {
    }

    public static DefaultHandler getDefaultHandler() {
        return defaultHandler;
    }

    public static void setDefaultHandler(DefaultHandler handler) {
        defaultHandler = handler;
    }
}
