/*
 * A Cordova plugin that forwards analytics events from web pages to the host analytics service. It
 * overrides the execute overload that receives raw argument text, parses it as a JSON array, and
 * passes its elements as strings to h5Action.
 */
package com.branoro.web.plugin;

import android.os.RemoteException;

import com.branoro.web.ICountly;
import com.branoro.web.WebAidlManger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MideaUserAnalysis extends CordovaPlugin {

    @Override
    public boolean execute(String action, String args, CallbackContext callback)
            throws JSONException {
        // Every action returns true and no callback is ever sent, whether or not the data was
        // forwarded.
        if (action.equals("upLoadUserAnalysisData")) {
            JSONArray  argsArray = new JSONArray(args);
            if (argsArray.length()>0){
                String[] transdatas = new String[argsArray.length()];
                for (int i = 0; i < argsArray.length(); i++) {
                    transdatas[i] = argsArray.getString(i);
                }

                try {
                    ICountly countly = WebAidlManger.getInterface().getICountly();
                    if (countly!=null){
                        // The elements are passed in the order 0, 2, 1, 3, 4, 5, so the second and
                        // third JSON elements swap places in the call.
                        countly.h5Action(transdatas[0],transdatas[2],transdatas[1],transdatas[3],transdatas[4],transdatas[5]);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
        return true;
    }
}
