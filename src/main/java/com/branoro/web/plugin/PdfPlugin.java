/*
 * Receives document-viewing requests from the web page and opens native viewers: PDFs in one of
 * two intent formats, text files for a result, and RAR archives by file id. Only the text viewer
 * is started for a result, and onActivityResult reports just its cancellation back through the
 * stored callback. Actions that are not handled here are passed to the parent plugin class.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 主要负责接收h5页面传来的pdf附件信息,并传给pdf查看activity
 *
 */
public class PdfPlugin extends MideaUserPlugin {

    /**
     * Upper bound on URLs copied in the plain-list path; elements past the first 500 are dropped.
     */
    private static final int MAX_PAGE_SIZE = 500;
    static final int FLAG_SHOW_TXT = 1025;
    /**
     * Overwritten by each execute call, so a cancelled text viewer reports to the most recent
     * caller.
     */
    CallbackContext mCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        if (action.equals("showPdf")) {
            if (args != null) {
                String str = args.toString();
                // Case-insensitive substring test over the whole argument text, keys and values
                // alike; e.g. [{"Title":"a","Url":"b"}] takes this branch, and the raw JSON string
                // is handed over as "pdfs_json".
                if (str.toLowerCase().contains("title") && str.toLowerCase().contains("url")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.activity.PdfDisplayActivity"));
                    intent.putExtra("pdfs_json", str);
                    cordova.getActivity().startActivity(intent);
                    return true;
                } else {
                    try {
                        ArrayList<String> pdfs = new ArrayList<>(args.length());
                        // Otherwise each element must be an object; its "url" (an empty string
                        // when missing) is collected, and an element that is not an object throws
                        // into the catch below.
                        for (int i = 0; i < args.length() && i < MAX_PAGE_SIZE; i++) {
                            JSONObject jsonObject = args.getJSONObject(i);
                            pdfs.add(jsonObject.optString("url"));
                        }
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.activity.PdfDisplayActivity"));
                        intent.putExtra("pdfs", pdfs);
                        cordova.getActivity().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        MLog.e(e);
                        JSONObject errorObj = new JSONObject();
                        errorObj.put("result", false);
                        errorObj.put("msg", e);
                        mCallbackContext.error(errorObj);
                    }
                }
                // Reached only after the error callback, and still returns true so Cordova treats
                // the action as handled.
                return true;
            } else {
                return false;
            }
        } else if (action.equals("showTxt")) {
            if (args != null) {
                try {
                    // getJSONObject(0) throws when the first argument is missing or not an object,
                    // and the catch turns that into an error object with "result" false.
                    JSONObject jsonObject = args.getJSONObject(0);
                    String txtUrl = jsonObject.optString("url");
                    String txtTitle = jsonObject.optString("title");
                    String identifier = jsonObject.optString("identifier");
                    // Registered so that the viewer's result returns to onActivityResult under
                    // FLAG_SHOW_TXT; this branch has no return of its own, so it continues to the
                    // parent's execute afterwards.
                    cordova.setActivityResultCallback(this);
                    Intent intent = new Intent(cordova.getActivity().getPackageName() + ".TxtDisplayActivity");
                    intent.putExtra("txt_identifier", identifier);
                    intent.putExtra("txt_title", txtTitle);
                    intent.putExtra("txt_url", txtUrl);
                    cordova.startActivityForResult(this, intent, FLAG_SHOW_TXT);
                } catch (Exception e) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("result", false);
                    errorObj.put("msg", e);
                    mCallbackContext.error(errorObj);
                }
            }
        }else if(TextUtils.equals(action,"showRAR")){
            if (args != null){
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.activity.RarDisplayActivity"));
                // Expects two string arguments, a file id and then a system flag; getString throws
                // a JSONException out of execute if either is missing, and success is sent as soon
                // as the viewer starts.
                intent.putExtra("fileId",args.getString(0));
                intent.putExtra("sysFlag",args.getString(1));
                cordova.getActivity().startActivity(intent);
                mCallbackContext.success();
                return true;
            }
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only a cancelled text viewer is reported, as the "打开失败" error; every other code or
        // result goes straight to the parent.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == FLAG_SHOW_TXT) {
            if (null != mCallbackContext) {
                mCallbackContext.error("打开失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
