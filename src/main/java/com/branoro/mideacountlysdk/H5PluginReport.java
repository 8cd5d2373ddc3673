/*
 * Handles a report request given as an action name and a JSON array whose first element is an
 * object. For "crashLog", a non-empty action_erro_describe is passed to crashReport. Any other
 * action reads page_name and button_link_name. Only when both are non-empty does it call the
 * Countly method whose name matches the action.
 */
package com.branoro.mideacountlysdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5PluginReport {

    public static void execute(String action, JSONArray args)  {
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty array or a non-object first element makes getJSONObject throw; the exception is
        // caught and the call does nothing.
        if (jsonObject == null) {
            return;
        }
        String page_name = "";
        String button_link_name = "";
        if (action.equals("crashLog")) {
            String erro = jsonObject.optString("action_erro_describe");
            if (!TextUtils.isEmpty(erro)) {
                Countly.sharedInstance().crashReport(erro);
            }
        } else {
            button_link_name = jsonObject.optString("button_link_name");
            //动作所在的页面
            page_name = jsonObject.optString("page_name");
        }
        // For crashLog both names stay "", so no event call follows. An action name not matched
        // below is ignored even when both fields are present.
        if (!TextUtils.isEmpty(button_link_name) && !TextUtils.isEmpty(page_name)) {
            if (action.equals("onClick")) {
                Countly.sharedInstance().onClick(page_name, button_link_name);
            } else if (action.equals("onLongClick")) {
                Countly.sharedInstance().onLongClick(page_name, button_link_name);
            } else if (action.equals("slidingLeft")) {
                Countly.sharedInstance().slidingLeft(page_name, button_link_name);
            } else if (action.equals("slidingRight")) {
                Countly.sharedInstance().slidingRight(page_name, button_link_name);
            } else if (action.equals("customEvent")) {
                Countly.sharedInstance().customEvent(page_name, button_link_name);
            }

        }
    }
}
