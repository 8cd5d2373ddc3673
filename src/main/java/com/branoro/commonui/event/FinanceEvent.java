package com.branoro.commonui.event;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posted when a finance check (live detection) starts.
 */
public class FinanceEvent {

    /**
     * The result extras of the finance screen as a JSON object for the web page.
     */
    public static JSONObject handleResult(Intent data) {
        JSONObject result = new JSONObject();
        // Null data, or data without extras, gives an empty object.
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                try {
                    // A value that wrap can't convert comes back null, and put with null leaves
                    // the key out.
                    result.put(key, JSONObject.wrap(extras.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return result;
    }
}
