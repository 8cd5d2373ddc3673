/*
 * Exposes native features to Weex JavaScript: user info, page and PDF opening, widgets, a QR
 * scanner, contact pickers, sharing, keyboard toggling, Base64 file reading and opening URLs by
 * MIME type. Several calls simply delegate to MideaCommon with the instance context. The scanner,
 * contact pickers and share chooser instead start a host-app activity for a result and keep the JS
 * callback in the shared jsCallback field. onActivityResult then dispatches on the request code
 * and turns the returned extras into JSON for that stored callback. Each new launching call
 * overwrites jsCallback and activity, so only the most recent pending request receives its result.
 */
package com.drarezo.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarezo.weex.impl.MideaCommon;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.commonui.AppManager;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.util.SystemUtil;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.ShareInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.utils.AppUtil;
import com.branoro.utils.TakePhotoUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class WXCommonModule extends WXModule  {

    /**
     * Callback of the latest call that started an activity for a result; onActivityResult answers
     * through it, so an earlier pending request loses its callback when a new one starts.
     */
    private JSCallback jsCallback;

    /**
     * Holds the instance context cast to BaseActivity just before each startActivityForResult; the
     * cast throws ClassCastException if the page is hosted by another kind of context.
     */
    private Activity activity = null;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must stay distinct from each other.
     */
    private static final int FLAG_GET_USER_LIST = 0;
    private static final int FLAG_GET_DEPT_LIST = 1;
    private static final int FLAG_DEPART_CHOOSE = 2;

    private static final int FLAG_SCAN = 4;
    private static final int FLAG_SHARE = 3;
    private AtomicBoolean flag = new AtomicBoolean();


    /**
     * uiThread = true makes the Weex bridge run this on the main thread before handing the context
     * and callback to MideaCommon.
     */
    @JSMethod(uiThread = true)
    public void getUser(JSCallback callback) {
        MideaCommon.getUserInfo(mWXSDKInstance.getContext(), callback);
    }

    @JSMethod(uiThread = true)
    public void openWeexPage(JSONObject param, JSCallback callback) {
        activity = (BaseActivity) mWXSDKInstance.getContext();
        MideaCommon.openWeexPage(param, activity, callback);
    }

    @JSMethod
    public void showPDF(JSONObject param, JSCallback callback) {
        MideaCommon.showPDF(mWXSDKInstance.getContext(), param, callback);
    }

    @JSMethod
    public void scan(JSCallback Callback) {
        jsCallback = Callback;

        // The capture screen is started in doOnTerminate, so it opens once the permission request
        // ends, whether the permission was granted or not; a denial shows a toast from accept and
        // another from the check below.
        RxPermissionsUtils.request(AppManager.getCurrentActivity(), Manifest.permission.CAMERA).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                if (!AppUtil.hasCameraPermission(mWXSDKInstance.getContext())) {
                    Toast.makeText(mWXSDKInstance.getContext(), R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                }
                // The action is the host package name plus ".CaptureActivity", so it resolves to
                // an activity the host app declares; "from" = "1" is passed to it.
                Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".CaptureActivity");
                intent.putExtra("from", "1");
                activity = (BaseActivity) mWXSDKInstance.getContext();
                activity.startActivityForResult(intent, FLAG_SCAN);
                flag.set(true);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    Toast.makeText(mWXSDKInstance.getContext(), R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @JSMethod
    public void showWidget(JSONArray param, JSCallback callback) {
        MideaCommon.showWidget(mWXSDKInstance.getContext(), param, callback);
    }

    @JSMethod
    public void orgSingleSelect(JSCallback Callback) {
        jsCallback = Callback;
        activity = (BaseActivity) mWXSDKInstance.getContext();
        // Passes true for both the "isChoonse" and "isSingle" extras and no preselected users; the
        // answer arrives under FLAG_GET_USER_LIST.
        activity.startActivityForResult(buildContactChooser(true, true, "contactPlugin", null), FLAG_GET_USER_LIST);
    }

    @JSMethod
    public void orgMultiSelect(JSONObject json, JSCallback Callback) {
        jsCallback = Callback;
        ArrayList<UserIdentifierInfo> list = new ArrayList<>();
        try {
            // A missing "names" key makes get return null and toString throw; the catch reports
            // the bad input, and the chooser below still opens with whatever users were collected.
            if (!TextUtils.isEmpty(json.get("names").toString())) {
                // For "a,b" this yields two UserIdentifierInfo entries obtained with a null second
                // argument, sent to the chooser under the "jids" extra.
                String[] names = json.get("names").toString().split(",");

                for (int i = 0; i < names.length; i++) {
                    list.add(UserIdentifierInfo.ConstantPool.obtain(names[i], null));
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            jsCallback.invoke("入参不正确");
        }
        activity = (BaseActivity) mWXSDKInstance.getContext();
        activity.startActivityForResult(buildContactChooser(true, false, "contactPluginNotDel", list), FLAG_GET_USER_LIST);
    }

    @JSMethod
    public void mcShare(JSONObject jsonObject, JSCallback Callback) {
        jsCallback = Callback;
        activity = (BaseActivity) mWXSDKInstance.getContext();
        // A null argument opens nothing and never invokes the callback.
        if (jsonObject != null) {
            try {
                ShareInfo shareInfo = parse(jsonObject);
                Intent shareChooser = buildShareChooser();
                shareChooser.putExtra("share", shareInfo);
                activity.startActivityForResult(shareChooser, FLAG_SHARE);
            } catch (Exception e) {
                // Any failure while building or starting the share chooser is reported with the
                // fixed text "分享失败".
                Callback.invoke("分享失败");
            }
        }
    }

    /**
     * 切换键盘显示
     *
     */
    @JSMethod
    public void showSoftKeyBoard(JSCallback Callback) {
        SystemUtil.toggleSoftInput((Activity) mWXSDKInstance.getContext());
    }

    /**
     * 隐藏键盘
     *
     *
     */
    @JSMethod
    public void hideSoftKeyBoard(JSCallback Callback) {
        SystemUtil.hideSoftInput((Activity) mWXSDKInstance.getContext());
    }

    @JSMethod
    public void getBase64(JSONObject jsonObject, JSCallback Callback) {
        // The key "base64" holds the source path or URI; the reply is a JSON string like
        // {"base64":"..."}, or the IOException message on failure.
        String path = jsonObject.getString("base64");
        JsonObject result = new JsonObject();
        try {
            result.addProperty("base64", readFile(mWXSDKInstance.getContext(), path));
            Callback.invoke(result.toString());
        } catch (IOException e) {
            e.printStackTrace();
            Callback.invoke(e.getMessage());
        }

    }

    @JSMethod
    public void openByMimeType(JSONObject jsonObject, JSCallback Callback) {
        String layer_url = jsonObject.getString("url");
        try {
            // A missing handler app or a bad encoding raises an exception here, and its message is
            // sent back through the callback.
            openMimeType(layer_url);
        } catch (Exception e) {
            e.printStackTrace();
            Callback.invoke(e.getMessage());
        }

    }

    private void openMimeType(String layer_url) throws Exception {
        if (layer_url == null) {
            return;
        }
        layer_url = layer_url.trim();
        // The MIME type is guessed from the percent-decoded URL so the extension is read
        // correctly, while the intent data keeps the raw trimmed string.
        String type = getMimeType(URLDecoder.decode(layer_url, "utf-8"));
        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
        mediaIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the instance context is not an
        // Activity.
        mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mediaIntent.setDataAndType(Uri.parse(layer_url), type);

        // start activity
        mWXSDKInstance.getContext().startActivity(mediaIntent);
    }

    /**
     * 根据文件获取文件的minetype
     */
    public static String getMimeType(String fileUrl) {
        // The type is looked up by the file name's extension only; an unknown extension yields
        // null, and the view intent is then sent without a type.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(fileUrl);
    }

    private static String readFile(Context context, String filePath) throws IOException {
        File f = new File(filePath);
        byte[] data;
        if (!f.exists()) {
            Uri uri = Uri.parse(filePath);
            InputStream is = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            TakePhotoUtil.copyStream(is, bos);
            data = bos.toByteArray();
            is.close();
        } else {
            FileInputStream fis = new FileInputStream(f);
            data = new byte[(int) f.length()];
            fis.read(data);
            fis.close();
        }

        // NO_WRAP gives a single line of Base64 with no newline characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Result codes other than RESULT_OK invoke no callback, so JS gets no answer when a picker
        // is cancelled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FLAG_GET_USER_LIST || requestCode == FLAG_GET_DEPT_LIST) {
                try {
                    org.json.JSONObject returnData = new org.json.JSONObject();
                    Bundle extras = intent.getExtras();
                    // EXTRA_CHOOSE_USER must be a JSON array string; when absent the reply is
                    // {"result":...,"array":""}, with an empty string instead of an array.
                    boolean result = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT", false);
                    if (extras != null && extras.containsKey("EXTRA_CHOOSE_USER")) {
                        String chooseUsers = intent.getStringExtra("EXTRA_CHOOSE_USER");
                        returnData.put("result", result);
                        returnData.put("array", new org.json.JSONArray(chooseUsers));
                    } else {
                        returnData.put("result", result);
                        returnData.put("array", "");
                    }
                    if (jsCallback != null) {
                        jsCallback.invoke(returnData.toString());
                    }
                } catch (JSONException e) {
                    MLog.e(e.getLocalizedMessage());
                    jsCallback.invoke("错误");

                }

            } else if (requestCode == FLAG_DEPART_CHOOSE) {
                try {
                    Gson gson = new Gson();
                    // "choose_depart" is a Gson JSON array of OrganizationDepart; each element
                    // becomes {"orgId","orgName"} and the reply is {"array":[...],"result":true},
                    // or result false when the array is null or empty.
                    String json = intent.getStringExtra("choose_depart");
                    OrganizationDepart[] departs = gson.fromJson(json, OrganizationDepart[].class);
                    if (departs != null && departs.length > 0) {
                        org.json.JSONArray array = new org.json.JSONArray();

                        for (OrganizationNode organizationNode : departs) {
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            jsonObject.put("orgId", organizationNode.getId());
                            jsonObject.put("orgName", organizationNode.getName());
                            array.put(jsonObject);
                        }
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("array", array);
                        jsonObject.put("result", true);
                        jsCallback.invoke(jsonObject.toString());
                        MLog.i("chooseDepart : " + jsonObject.toString());
                    } else {
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("array", new String[0]);
                        jsonObject.put("result", false);
                        jsCallback.invoke(jsonObject.toString());
                        MLog.i("chooseDepart : empty");
                    }
                } catch (Exception e) {
                    org.json.JSONObject errorResult = new org.json.JSONObject();
                    jsCallback.invoke("error occurred:" + e.getMessage());

                    e.printStackTrace();
                }

            } else if (requestCode == FLAG_SCAN) {
                // The scanned text and its format are sent as a JSONObject with keys "text" and
                // "format", not as a string.
                String result = intent.getStringExtra("SCAN_RESULT");
                String type = intent.getStringExtra("SCAN_RESULT_TYPE");
                try {
                    org.json.JSONObject data = new org.json.JSONObject();
                    data.put("text", result);
                    data.put("format", type);
                    if(jsCallback!=null){
                        jsCallback.invoke(data);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsCallback.invoke(e.getMessage());
                }
            } else if (requestCode == FLAG_SHARE) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The "mips" string array is forwarded as a JSON array; a missing extra
                        // throws inside the try and is only logged, so no callback runs.
                        String[] mips = intent.getStringArrayExtra("mips");
                        org.json.JSONArray jsonArray = new org.json.JSONArray();
                        for (int i = 0; i < mips.length; i++) {
                            jsonArray.put(mips[i]);
                        }
                        jsCallback.invoke(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    jsCallback.invoke(mWXSDKInstance.getContext().getString(R.string.share_has_canceled));
                } else {
                    jsCallback.invoke(mWXSDKInstance.getContext().getString(R.string.error_to_share));

                }

            }
        }
    }

    /**
     * 构造联系人选择Intent
     *
     * @return 联系人选择intent
     */
    private Intent buildContactChooser(boolean isMulti, boolean isChooseOwn, String flag, ArrayList<UserIdentifierInfo> choseuser) {
        // The action is the host package name plus ".ContactChooserActivity"; isMulti goes into
        // "isChoonse" and isChooseOwn into "isSingle", while "canChooseOwn" is always true and
        // "cancelAble" always false.
        Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".ContactChooserActivity");
        intent.putExtra("isChoonse", isMulti);
        intent.putExtra("isSingle", isChooseOwn);
        intent.putExtra("actionType", OrganizationActionType.CREATE_GROUP);

        intent.putExtra("cancelAble", false);

        intent.putExtra("canChooseOwn", true);
        if (flag != null) {

            intent.putExtra("from", flag);
        }
        // The "jids" extra is added only for a non-empty list, so null and empty lists both start
        // the chooser with nothing preselected.
        if (choseuser != null && !choseuser.isEmpty()) {
            intent.putParcelableArrayListExtra("jids", choseuser);
        }
        return intent;
    }

    private Intent buildShareChooser(){
        // Same chooser activity as contact selection but with the SHARE action type; mcShare
        // attaches the ShareInfo under "share".
        Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".ContactChooserActivity");
        intent.putExtra("isChoonse", false);
        intent.putExtra("actionType", OrganizationActionType.SHARE);
        return intent;

    }




    /**
     * Maps JS keys onto ShareInfo constructor arguments: subTitle as the short description, action
     * as mip, widgetId as mmaId, widgetExtra as the message text, url and imageUrl as page and
     * cover URLs. Missing keys come through as null from fastjson getString, and sharePageTitle is
     * set separately after construction.
     */
    public static ShareInfo parse(JSONObject jb) {
        String title = jb.getString("title");
        String shortDescription = jb.getString("subTitle");
        String mip = jb.getString("action");
        String mmaId = jb.getString("widgetId");
        String appMsgText = jb.getString("widgetExtra");
        String appMsgPageUrl = jb.getString("url");
        String appMsgCoverImgUrl = jb.getString("imageUrl");
        String actionType = jb.getString("actionType");
        String sendJid = jb.getString("sendJid");
        String shareRange = jb.getString("shareRange");
        String sharePageTitle = jb.getString("sharePageTitle");
        String sid = jb.getString("sid");
        ShareInfo shareInfo = new ShareInfo(title, shortDescription, mip, mmaId, appMsgText, appMsgPageUrl,
                appMsgCoverImgUrl, actionType, sendJid, shareRange, sid);
        shareInfo.setSharePageTitle(sharePageTitle);
        return shareInfo;
    }




}
