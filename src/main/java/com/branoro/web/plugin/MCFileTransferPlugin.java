/*
 * Bridges web-page calls to a background multipart upload service. The upload action posts each
 * listed file as its own request, cancel stops some or all of them, and query reports progress and
 * status. Three maps tie the uploads together: a file path to its upload id, an upload id to its
 * latest progress info, and an upload id to one of the status strings below. All actions and the
 * upload delegate share these maps. The delegate refreshes the info and status maps on every
 * event. On error or completion it also pushes a kept-alive result to the callback of the most
 * recent upload call, so one callback can receive many results.
 */
package com.branoro.web.plugin;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.ConnectApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.web.WebAidlManger;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web中的文件上传插件
 */
public class MCFileTransferPlugin extends CordovaPlugin {
    // uploading（上传中）
    private static final String STATUS_UPLOADING = "uploading";
    // error（上传失败）
    private static final String STATUS_ERROR = "error";
    // finish（上传成功）；
    private static final String STATUS_FINISH = "finish";
    // canceled（已取消）
    private static final String STATUS_CANCELED = "canceled";
    // waiting（等待上传）
    private static final String STATUS_WAITING = "waiting";
    /**
     * Callback of the latest upload action. Each upload call replaces it, so delegate events from
     * earlier uploads are reported through the newest page callback.
     */
    private CallbackContext uploadCallback;
    /**
     * Created lazily, once, in getUploadStatusDelegate and then shared by every upload request.
     */
    private UploadStatusDelegate uploadStatusDelegate;
    // path,uploadId
    private Map<String, String> pathUploadIdMap = new HashMap<String, String>();
    // uploadId,uploadInfo
    private Map<String, UploadInfo> uploadIdUploadInfoMap = new HashMap<String, UploadInfo>();
    // uploadId,状态
    private Map<String, String> uploadIdStatusMap = new HashMap<String, String>();


    /**
     * Handles the upload, cancel and query actions and returns true for each of them; any other
     * action falls through to return false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "upload":
                try {
                    // Stored before any file is queued, because missing-file errors and later
                    // delegate events are all reported through this callback.
                    uploadCallback = callbackContext;
                    JSONObject data = args.getJSONObject(0);
                    String url = data.optString("url");
                    JSONArray files = data.optJSONArray("files");
                    String appPackageName = ConnectApplication.getInstance().getPackageName();
                    // For these two host package names, the request also carries the body's
                    // processinstid and filecatalog. getJSONObject and getString throw when body
                    // or either key is absent, which lands in the catch below and fails the call.
                    if ("com.inforem.mission".equals(appPackageName) || "com.drarezo.inforem.test".equals(appPackageName)) {
                        JSONObject obj = data.getJSONObject("body");
                        String processinstid = obj.getString("processinstid");
                        String filecatalog = obj.getString("filecatalog");
                        Map<String, String> map = new HashMap<>();
                        // Each path maps to the multipart field name "file". A repeated path
                        // collapses to one map entry, so it is uploaded once. A missing files
                        // array makes files.length() throw, which is caught below.
                        for (int i = 0; i < files.length(); i++) {
                            map.put(files.optString(i), "file");
                        }
                        uploadMultipart(cordova.getActivity(), url, map, getUploadStatusDelegate(),processinstid,filecatalog);

                    }else{
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < files.length(); i++) {
                            map.put(files.optString(i), "file");
                        }
                        // Other host apps pass null for both parameters; uploadMultipart then
                        // sends an access token header instead of form parameters.
                        uploadMultipart(cordova.getActivity(), url, map, getUploadStatusDelegate(),null,null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing arguments or queueing requests ends the call
                    // with the exception message.
                    callbackContext.error(e.getMessage());
                }
                // No success result is sent here. Results arrive later through the delegate or the
                // missing-file branch, each marked keep-callback.
                return true;
            case "cancel":
                try {
                    // With no arguments, every running upload is stopped. The maps are not touched
                    // here, so a status changes only if the delegate's onCancelled fires.
                    if (args.length() == 0) {
                        // 全部取消
                        UploadService.stopAllUploads();
                        callbackContext.success();
                    } else {
                        // 单个取消
                        JSONObject data = args.getJSONObject(0);
                        JSONArray files = data.optJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            // Paths without a recorded id are skipped silently, for example ones
                            // never uploaded or already cancelled.
                            String uploadId = pathUploadIdMap.get(files.optString(i));
                            if (!TextUtils.isEmpty(uploadId)) {
                                // Removing the path after stopping also means
                                // getFilePathByUploadId can no longer resolve that id. Later query
                                // rows for it therefore carry a null file.
                                UploadService.stopUpload(uploadId);
                                // 取消后移除当前key
                                pathUploadIdMap.remove(files.optString(i));
                            }
                        }
                        // Success is sent even when none of the listed paths matched a recorded
                        // id.
                        callbackContext.success();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
                return true;
            case "query":
                try {
                    // Built in two passes so that every id known to either map appears exactly
                    // once.
                    JSONArray infos = new JSONArray();
                    // 已有上传信息的任务
                    for (String uploadId : uploadIdUploadInfoMap.keySet()) {
                        JSONObject jsonObject = new JSONObject();
                        UploadInfo uploadInfo = uploadIdUploadInfoMap.get(uploadId);
                        // Progress is reported as a percent string; for example, 42 becomes "42%".
                        jsonObject.put("process", uploadInfo.getProgressPercent() + "%");
                        jsonObject.put("file", getFilePathByUploadId(uploadInfo.getUploadId()));
                        // State comes from the status map, which the delegate updates together
                        // with the info map.
                        jsonObject.put("state", uploadIdStatusMap.get(uploadInfo.getUploadId()));
                        infos.put(jsonObject);
                    }
                    // 尚无上传信息的任务
                    for (String uploadId : uploadIdStatusMap.keySet()) {
                        // Ids that have only a status get a row without a process field. Examples
                        // are waiting uploads with no progress event yet and missing files.
                        if (!uploadIdUploadInfoMap.keySet().contains(uploadId)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("file", getFilePathByUploadId(uploadId));
                            jsonObject.put("state", uploadIdStatusMap.get(uploadId));
                            infos.put(jsonObject);
                        }
                    }
                    callbackContext.success(infos);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
                return true;
        }
        // Returning false tells Cordova the action is not handled by this plugin.
        return false;
    }

    /**
     * Every callback of this single delegate writes the event's UploadInfo and a matching status,
     * so query always sees the latest state per upload id.
     */
    private UploadStatusDelegate getUploadStatusDelegate() {
        if (uploadStatusDelegate == null) {
            uploadStatusDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    // Progress events only update the maps and send nothing to the page, which
                    // must poll with the query action.
                    uploadIdUploadInfoMap.put(uploadInfo.getUploadId(), uploadInfo);
                    uploadIdStatusMap.put(uploadInfo.getUploadId(), STATUS_UPLOADING);
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                    MLog.e("MCFileTransfer onError:" + uploadInfo.getUploadId() + "," + uploadInfo.getUploadRateString() + "," + uploadInfo.getProgressPercent() + "%");
                    if (serverResponse != null) {
                        MLog.e("MCFileTransfer onError response:" + serverResponse.getBodyAsString());
                    }
                    if (exception != null) {
                        MLog.e("MCFileTransfer onError Exception:" + exception.getMessage());
                    }
                    uploadIdUploadInfoMap.put(uploadInfo.getUploadId(), uploadInfo);
                    uploadIdStatusMap.put(uploadInfo.getUploadId(), STATUS_ERROR);
                    //回调
                    if (uploadCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("file", getFilePathByUploadId(uploadInfo.getUploadId()));
                            // When both a server response and an exception are present, the
                            // exception message overwrites the response body under the error key.
                            if (serverResponse != null) {
                                jsonObject.put("error", serverResponse.getBodyAsString());
                            }
                            if (exception != null) {
                                jsonObject.put("error", exception.getMessage());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                        // Keep-callback lets the same page callback go on receiving results for
                        // the other files in the batch.
                        pluginResult.setKeepCallback(true);
                        uploadCallback.sendPluginResult(pluginResult);
                    }
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    MLog.i("MCFileTransfer onCompleted:" + uploadInfo.getUploadId() + "," + uploadInfo.getUploadRateString() + "," + uploadInfo.getElapsedTimeString());
                    MLog.i("MCFileTransfer onCompleted response:" + serverResponse.getBodyAsString());
                    uploadIdUploadInfoMap.put(uploadInfo.getUploadId(), uploadInfo);
                    uploadIdStatusMap.put(uploadInfo.getUploadId(), STATUS_FINISH);
                    //回调
                    if (uploadCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("file", getFilePathByUploadId(uploadInfo.getUploadId()));
                            // The server's response body is handed to the page under the callback
                            // key, with the original path under file.
                            jsonObject.put("callback", serverResponse.getBodyAsString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                        pluginResult.setKeepCallback(true);
                        uploadCallback.sendPluginResult(pluginResult);
                    }
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    MLog.i("MCFileTransfer onCancelled" + uploadInfo.getUploadId() + "," + uploadInfo.getUploadRateString() + "," + uploadInfo.getElapsedTimeString());
                    // Cancellation only updates the maps; no result is sent to the page.
                    uploadIdUploadInfoMap.put(uploadInfo.getUploadId(), uploadInfo);
                    uploadIdStatusMap.put(uploadInfo.getUploadId(), STATUS_CANCELED);
                }
            };
        }
        return uploadStatusDelegate;
    }

    /**
     * Uploads each file of the map as a multipart request.
     *  @param context        context for the upload request
     * @param serverUrl      URL to which upload the file
     * @param files          file path -> multipart parameter name
     * @param uploadDelegate delegate used to give you updates on the upload status
     */
    public void uploadMultipart(final Context context, final String serverUrl, Map<String, String> files, UploadStatusDelegate uploadDelegate, final String processinstid, final String filecatalog) throws MalformedURLException {
        // Each entry becomes its own request, so N paths produce N upload ids. A failure on one
        // path is reported, and the loop moves on to the next path.
        Iterator<String> iterator = files.keySet().iterator();
        while (iterator.hasNext()) {
            String fileKey = iterator.next();
            try {
                // key是文件路径，name是key所对应的参数名
                String name = files.get(fileKey);

                // content:// URI strings can also be used instead of absolute file paths
                MultipartUploadRequest request = new MultipartUploadRequest(context, serverUrl);
                String filePath = fileKey.replaceFirst("file://", "");
                if (filePath.startsWith("content:")) {
                    getAbsoluteImagePath(context, Uri.parse(filePath));
                }
                // A query string is cut at the last question mark; for example, /a/b.jpg?x=1
                // becomes /a/b.jpg.
                if (filePath.contains("?")) {
                    filePath = filePath.substring(0, filePath.lastIndexOf("?"));
                }
                // Only absolute paths are checked for existence. A relative path or a content:
                // string skips this check and goes straight to the upload library.
                if (!new File(filePath).exists() && filePath.startsWith("/")) {
                    // 文件不存在，构造标识，返回error
                    String uploadId = "" + fileKey.hashCode() * -1;
                    pathUploadIdMap.put(fileKey, uploadId);
                    uploadIdStatusMap.put(uploadId, STATUS_ERROR);

                    //回调
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("file", fileKey);
                        jsonObject.put("error", "文件不存在!");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                    pluginResult.setKeepCallback(true);
                    uploadCallback.sendPluginResult(pluginResult);
                    // Skips building a request for this path and continues with the next entry.
                    continue;
                }
                String uploadId = null;
                String appPackageName = ConnectApplication.getInstance().getPackageName();
                // Uses the same host package check as execute. Those two apps send the filecatalog
                // and processinstid parameters; all others send an accessToken header read from
                // the application interface. Both branches allow the library two retries.
                if ("com.inforem.mission".equals(appPackageName) || "com.drarezo.inforem.test".equals(appPackageName)) {
                    uploadId = request
                            .addFileToUpload(filePath, name)
                            .addParameter("filecatalog", filecatalog)
                            .addParameter("processinstid", processinstid)
                            .setMaxRetries(2)
                            .setDelegate(uploadDelegate)
                            .startUpload();
                }else{
                    uploadId = request
                            .addFileToUpload(filePath, name)
                            .addHeader("accessToken",WebAidlManger.getInterface().getIApplication().getAccessToken())
                            .setMaxRetries(2)
                            .setDelegate(uploadDelegate)
                            .startUpload();
                }
                // Waiting is written only when no status is yet recorded for this id, so it never
                // overwrites a status already set by the delegate.
                if (!uploadIdStatusMap.containsKey(uploadId)) {
                    uploadIdStatusMap.put(uploadId, STATUS_WAITING);
                }
                // path与id绑定
                pathUploadIdMap.put(fileKey, uploadId);
            } catch (Exception exc) {
                // Any failure while building or starting this request is sent to the page as a
                // kept-alive error naming the original path, then logged.
                if (uploadCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("file", fileKey);
                        jsonObject.put("error", exc.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, jsonObject);
                    pluginResult.setKeepCallback(true);
                    uploadCallback.sendPluginResult(pluginResult);
                }
                Log.e("AndroidUploadService", exc.getMessage(), exc);
            }
        }
    }

    /**
     * Reverse lookup by linear scan of the path map. Returns the first path whose id matches, or
     * null when none matches, for example after cancel removed the path.
     */
    public String getFilePathByUploadId(String uploadId) {
        for (String s : pathUploadIdMap.keySet()) {
            if (TextUtils.equals(pathUploadIdMap.get(s), uploadId)) {
                return s;
            }
        }
        return null;
    }

    // 根据URI获取本地路径
    public String getAbsoluteImagePath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result = null;
        try {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            result = contentUri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
