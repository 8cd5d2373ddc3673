/*
 * Cordova plugin for course content. courseDownLoad parses the first argument into course info
 * with Gson and opens the download screen, guarded by a shown flag so the screen is not stacked.
 * coursePlayerOnline plays audio or video in the video player, preferring a downloaded copy, and
 * opens other types in the web view, preferring a local URL. Every action, known or not, returns
 * true.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.course.bean.DownloadBean;
import com.branoro.course.model.CourseInfo;
import com.branoro.course.ui.DownloadActivity;
import com.branoro.course.ui.VideoPlayActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cordova plugin
 */
@NBSInstrumented
public class MideaCoursePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();
        DownloadBean downloadBean = DownloadBean.getInstance(activity);
        switch (action) {
            case "courseDownLoad":
                // The flag lives on the DownloadBean instance and is set before the screen starts,
                // so repeated calls while it is shown do nothing.
                if (!downloadBean.isDownloadActivityShown()) {
                    downloadBean.setDownloadActivityShown(true);
                    Gson gson = new Gson();
                    CourseInfo courseInfo = gson.fromJson(data.optString(0), CourseInfo.class);
                    Intent i = new Intent(activity, DownloadActivity.class);
                    i.putExtra("courseInfo", courseInfo);
                    activity.startActivity(i);
                }
                break;
            case "coursePlayerOnline":
                try {
                    JSONObject webData = data.getJSONObject(0);
                    String resID = webData.optString("fileID");
                    String url = webData.optString("url");
                    String type = webData.optString("type");
                    final String name = webData.optString("filename");
                    // Type matching is a case-insensitive substring test; for example, Video/MP4
                    // counts as media, and a missing type counts as non-media.
                    type = TextUtils.isEmpty(type) ? "" : type.toLowerCase();
                    boolean isMedia = type.contains("video") || type.contains("audio");
                    //音视频使用VideoPlayActivity播放
                    if (isMedia) {
                        boolean isDownloaded = downloadBean.exitCourseFile(resID);
                        Intent intent = new Intent(activity, VideoPlayActivity.class);
                        // A downloaded file path takes precedence over the remote url.
                        intent.putExtra(VideoPlayActivity.EXTRA_URL, isDownloaded ? downloadBean.getFilePath(resID) : url);
                        intent.putExtra(VideoPlayActivity.EXTRA_TOPIC, name);
                        activity.startActivity(intent);
                    } else {
                        String dstUrl = downloadBean.getLocalUrl(resID);
                        // A non-empty local URL replaces the remote one; the title is the file
                        // name.
                        WebHelper.intent(activity)
                                .from(From.WEB)
                                .title(name)
                                .url(TextUtils.isEmpty(dstUrl) ? url : dstUrl)
                                .start();
                    }
                } catch (Exception e) {
                    // Errors are only logged; no result is sent to the callback.
                    MLog.e(e.getMessage());
                }
                break;
        }
        return true;
    }
}
