/*
 * Serves a web page's calls for the signed-in user's data and for the app's contact and department
 * pickers. execute answers getUserPassword and vcard at once, and unknown actions go to the parent
 * plugin. The chooser actions start an activity for result through buildContactChooser or
 * buildDepartChooser. onActivityResult turns the picked items into JSON for the stored callback.
 * Every execute call overwrites mCallbackContext, so a chooser's result goes to whichever callback
 * was stored last.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.type.OrganizationActionType;
import com.branoro.web.WebAidlManger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ConnectUserPlugin extends MideaUserPlugin {
    /**
     * Request codes that tell onActivityResult which picker replied; FLAG_GET_DEPT_LIST shares the
     * user-list handling, and FLAG_DEPART_CHOOSE is used by departmentChoose.
     */
    private final static int FLAG_GET_USER_LIST = 0;
    private final static int FLAG_GET_DEPT_LIST = 1;
    private final static int FLAG_DEPART_CHOOSE = 2;
    /**
     * Set before the action is read, so even an action that replies at once replaces the callback
     * that a pending picker result would go to.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.mCallbackContext = callbackContext;
        switch (action) {
            case "getUserPassword":
                try {
                    // The caller's open identifier picks the branch; TextUtils.equals gives false
                    // for null, so a null identifier falls to the final else.
                    String packageName = WebAidlManger.getInterface().getIPlugin().getOpenIdentifier();
                    String pwd = WebAidlManger.getInterface().getIApplication().getUserPassword();
                    // These callers get the stored password as plain text after MdCipher
                    // decryption; an empty stored password gets an error with an empty message
                    // instead.
                    if (TextUtils.equals(packageName, "com.branoro.global.mail")
                            || TextUtils.equals(packageName, "com.branoro.mlearning.in")
                            || TextUtils.equals(packageName, "M-Learning-in-test")
                            || TextUtils.equals(packageName, "com.branoro.financeNewAppDependence")
                            || TextUtils.equals(packageName, "com.cnd.jffc.asms")
                            || TextUtils.equals(packageName, "com.cnd.jffc.lqmp")
                            || TextUtils.equals(packageName, "com.cnd.jff")
                            || TextUtils.equals(packageName, "com.cnd.jffc.tyypt")
                            || TextUtils.equals(packageName, "com.cnd.jffc.roomcheck")
                            || TextUtils.equals(packageName, "com.branoro.financeContract")
                            || TextUtils.equals(packageName, "com.cnd.jffc.operation")
                            || TextUtils.equals(packageName, "com.drarezo.vue.template")
                            || TextUtils.equals(packageName, "yh.fresh.parity")
                    ) {
                        if (!TextUtils.isEmpty(pwd)) {
                            pwd = AlgorithmUtil.MdCipher.decryptString(pwd);
                            callbackContext.success(pwd);
                        } else {
                            callbackContext.error("");
                        }
                    } else if (TextUtils.equals(packageName, "com.branoro.msd.meixinCourse")
                            || TextUtils.equals(packageName, "com.branoro.msd.shoppingExam")
                            || TextUtils.equals(packageName, "com.branoro.msd.shoppingCourse")
                            || TextUtils.equals(packageName, "com.branoro.msd.shoppingResearch")
                            || TextUtils.equals(packageName, "com.branoro.msd.learning")
                            || TextUtils.equals(packageName, "com.branoro.msd.iSales.survey")
                            || TextUtils.equals(packageName, "com.branoro.msd.iSales.exam")
                            || TextUtils.equals(packageName, "com.tsinglink.smartbuild")) {
                        if (!TextUtils.isEmpty(pwd)) {
                            // The fixed key text is passed both as the key string and as its
                            // bytes.
                            String keyPwd = "C00E59A1";
                            pwd = AlgorithmUtil.DES.encryptString(keyPwd, keyPwd.getBytes(), AlgorithmUtil.MdCipher.decryptString(pwd));
                            // Line breaks are removed so the page gets the encrypted text as one
                            // line.
                            pwd = pwd
                                    .replaceAll("\\n", "");
                            callbackContext.success(pwd);
                        } else {
                            callbackContext.error("");
                        }
                    } else {
                        // Any other caller gets a success with an empty string, not an error.
                        callbackContext.success("");
                    }
                } catch (Exception e) {
                    // Any exception, including a failing remote call, becomes an error with an
                    // empty message; the action still counts as handled.
                    MLog.e(e.getLocalizedMessage());
                    callbackContext.error("");
                }
                return true;
            case "vcard":
                String uid;
                String appKey = null;
                // With one argument it is the uid; with two, uid and appKey. Zero or three or more
                // arguments end with an error. With one argument appKey stays null and is still
                // put as an extra.
                switch (args.length()) {
                    case 1:
                        uid = args.optString(0);
                        break;
                    case 2:
                        uid = args.optString(0);
                        appKey = args.optString(1);
                        break;
                    default:
                        callbackContext.error("参数错误");
                        return true;
                }
                Intent intent = new Intent();
                // The card screen is named by class name within the current activity's package.
                intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.activity.VCardActivity"));
                intent.putExtra("uid", uid);
                intent.putExtra("appkey", appKey);
                cordova.getActivity().startActivity(intent);
                // Success is sent as soon as the card is started, not when it closes.
                callbackContext.success();
                return true;
            case "orgChoose":
                // Registers this plugin for the result, then opens a single-choice picker
                // (isSingle true, cancelAble false).
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, buildContactChooser(true, true, false, "contactPlugin", null),
                        FLAG_GET_USER_LIST);
                return true;
            case "orgMuChoose":
                // Each argument string becomes an identifier passed to the picker as "jids". If
                // the loop throws partway, the entries added so far are still used. An empty list
                // adds no extra at all.
                ArrayList<UserIdentifierInfo> exceptJids = null;
                if (args != null) {
                    try {
                        exceptJids = new ArrayList<>(args.length());
                        for (int i = 0; i < args.length(); i++) {
                            exceptJids.add(UserIdentifierInfo.ConstantPool.obtain(args.optString(i), null));
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }
                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, buildContactChooser(true, false, true, "contactPlugin",
                        exceptJids), FLAG_GET_USER_LIST);
                return true;
            case "orgMuChooseNotDel":
                ArrayList<UserIdentifierInfo> notDelJids = null;
                if (args != null) {
                    try {
                        notDelJids = new ArrayList<>(args.length());
                        for (int i = 0; i < args.length(); i++) {
                            // Unlike orgMuChoose, ids are lowercased before they are wrapped.
                            notDelJids.add(UserIdentifierInfo.ConstantPool.obtain(args.optString(i)
                                    .toLowerCase(), null));
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                    }
                }

                cordova.setActivityResultCallback(this);
                cordova.startActivityForResult(this, buildContactChooser(true, false, false,
                        "contactPluginNotDel", notDelJids), FLAG_GET_USER_LIST);
                return true;
            case "departmentChoose":
                // Defaults to 20 when no argument is given. {"limit":5} gives 5, while a missing
                // or zero limit gives 0 and is rejected. If the first argument is not an object, t
                // is null, the exception is caught, and limit stays 20.
                int limit = 20;
                try {
                    if (args.length() > 0) {
                        JSONObject t = args.optJSONObject(0);
                        limit = t.optInt("limit");
                        if (limit <= 0) {
                            mCallbackContext.error("error: limit must > 0");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                departmentChoose(limit);
                return true;
            default:
                return super.execute(action, args, callbackContext);
        }
    }

    /**
     * Opens the department picker for result; the picked departments come back through
     * onActivityResult under FLAG_DEPART_CHOOSE.
     */
    public void departmentChoose(int limit) {
        Intent intent = buildDepartChooser(limit);
        cordova.setActivityResultCallback(this);
        cordova.startActivityForResult(this, intent,
                FLAG_DEPART_CHOOSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns here without calling the callback, so the page gets
        // no reply.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case FLAG_GET_USER_LIST:
            case FLAG_GET_DEPT_LIST: {
                try {
                    JSONObject result = new JSONObject();
                    Bundle bundle = data.getExtras();
                    // The chooser's own result flag is copied to "result" whether or not items
                    // were returned.
                    boolean b = data.getBooleanExtra("EXTRA_CHOOSE_RESULT",
                            false);
                    // The chosen items arrive as JSON array text. Without that extra, "array" is
                    // an empty string rather than an empty array. Malformed text throws
                    // JSONException and ends in chooseError.
                    if (bundle != null && bundle.containsKey("EXTRA_CHOOSE_USER")) {
                        String t_chooseItems = data.getStringExtra("EXTRA_CHOOSE_USER");
                        result.put("result", b);
                        result.put("array", new JSONArray(t_chooseItems));
                    } else {
                        result.put("result", b);
                        result.put("array", "");
                    }
                    if (mCallbackContext != null) {
                        mCallbackContext.success(result);
                    }
                } catch (JSONException e) {
                    MLog.e(e.getLocalizedMessage());
                    chooseError();
                }
            }
            break;
            case FLAG_DEPART_CHOOSE: {
                try {
                    Gson gson = new Gson();
                    // Gson maps the JSON text to department objects; each one becomes {orgId,
                    // orgName}. Two departments give an array of two objects with result true.
                    String depart_str = data.getStringExtra("choose_depart");
                    OrganizationDepart[] departments = gson.fromJson(depart_str, OrganizationDepart[].class);
                    if (departments != null && departments.length > 0) {
                        JSONArray array = new JSONArray();
                        for (OrganizationNode organizationNode : departments) {
                            final JSONObject object = new JSONObject();
                            object.put("orgId", organizationNode.getId());
                            object.put("orgName", organizationNode.getName());
                            array.put(object);
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("array", array);
                        jo.put("result", true);
                        mCallbackContext.success(jo);
                        MLog.i("chooseDepart : " + jo.toString());
                    } else {
                        JSONObject jo = new JSONObject();
                        jo.put("array", new String[0]);
                        jo.put("result", false);
                        mCallbackContext.error(jo);
                        MLog.i("chooseDepart : empty");
                    }
                } catch (Exception e) {
                    JSONObject obj = new JSONObject();
                    mCallbackContext.error("error occurred:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Reports an empty error only if a callback has been stored.
     */
    private void chooseError() {
        if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    /**
     * The activity is found by an action string made of the app's package name plus
     * ".ContactChooserActivity". The picker always opens in group-creation mode and lets the user
     * pick themself. Extras for "from" and "jids" are added only when present.
     */
    private Intent buildContactChooser(boolean isChoonse, boolean isSingle, boolean cancelAble, String from,
                                       ArrayList<UserIdentifierInfo> exceptJids) {
        Intent intent = new Intent(cordova.getActivity().getPackageName()
                + ".ContactChooserActivity");
        intent.putExtra("isChoonse", isChoonse);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("actionType", OrganizationActionType.CREATE_GROUP);
        intent.putExtra("cancelAble", cancelAble);
        intent.putExtra("canChooseOwn", true);
        if (from != null)
            intent.putExtra("from", from);
        if (exceptJids != null && !exceptJids.isEmpty()) {
            intent.putParcelableArrayListExtra(
                    "jids", exceptJids);
        }
        return intent;
    }

    /**
     * Uses the same package-name action pattern as the contact picker and passes the department
     * limit through.
     */
    private Intent buildDepartChooser(int limit) {
        Intent intent = new Intent(cordova.getActivity().getPackageName()
                + ".DepartChooseActivity");
        intent.putExtra("limit", limit);
        return intent;
    }
}
