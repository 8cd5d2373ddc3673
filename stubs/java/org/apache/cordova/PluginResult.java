/* Stand-in for Apache Cordova (a host for web pages calling native plugins; the served Cordova needs
   AndroidX): a plugin's answer to one call, with its message as a JavaScript value. */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginResult {
    /** Each status carries the number cordova.js's callbackStatus gives it. */
    public enum Status {
        /**
         * Cordova also has NO_RESULT, INVALID_ACTION, JSON_EXCEPTION and more.
         */
        OK(1), ERROR(9);

        final int code;

        Status(int code) {
            this.code = code;
        }
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback;

    public PluginResult(Status status) {
        // Cordova sends the status's message text here, not null.
        this(status, "null", false);
    }

    public PluginResult(Status status, String message) {
        this(status, JSONObject.quote(message), false);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, String.valueOf(message), false);
    }

    public PluginResult(Status status, JSONArray message) {
        this(status, String.valueOf(message), false);
    }

    public PluginResult(Status status, int message) {
        this(status, String.valueOf(message), false);
    }

    private PluginResult(Status status, String encodedMessage, boolean keepCallback) {
        this.status = status;
        this.encodedMessage = encodedMessage;
        this.keepCallback = keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    boolean getKeepCallback() {
        return keepCallback;
    }

    /** The JavaScript that hands this result to the page's callback with the given id. */
    String toCallbackJs(String callbackId) {
        return "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + (status == Status.OK) + ","
                + status.code + ",[" + encodedMessage + "]," + keepCallback + ");";
    }
}
