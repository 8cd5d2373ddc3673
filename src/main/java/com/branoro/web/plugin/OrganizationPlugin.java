/*
 * Bridges web-page calls to native organization screens and data. "chooseDepart" and
 * "transformSelector" open pickers and wait for their result, while "fetchDepart" answers at once
 * from the department DAO. The latest CallbackContext and the option fields are kept as instance
 * state, so onActivityResult replies to whichever call ran last, using the withChild/withUser
 * flags that call left behind. Department replies are maps with "chooseDepart" plus optional
 * "children" and "users", serialized with Gson. Contact replies are a JSONObject with "result",
 * "users" and an optional "groups".
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.model.OrganizationDepart;
import com.branoro.type.OrganizationActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationPlugin extends CordovaPlugin {

    /**
     * Request code for the contact picker, matched in onActivityResult; it must stay distinct from
     * ACTIVITY_RESULT_CHOOSE_DEPART.
     */
    private final static int FLAG_GET_USER_LIST = 111;

    private static final int ACTIVITY_RESULT_CHOOSE_DEPART = 0x01;

    /**
     * Replaced on every execute call, and pending picker results are delivered to it, so a second
     * call made before the first picker returns takes over the first call's reply.
     */
    private CallbackContext mCallbackContext;

    private int limit = 1;

    /**
     * These flags persist between calls and are only overwritten when the first argument is
     * present, so a chooseDepart or fetchDepart with empty args reuses the previous values.
     */
    private boolean withChild = false;

    private boolean withUser = false;

    /**
     * Kept from the previous fetchDepart when args are empty; it starts empty, so a first call
     * without an id fails in fetchDepart with "departId is null".
     */
    private String departId="";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        switch (action) {
            case "chooseDepart":
                // Reset so that each chooseDepart starts from a single choice, even if an earlier
                // call set a larger limit.
                limit = 1;
                if (args.length() > 0) {
                    try {
                        // If the first argument is not an object, jsonObject is null and the
                        // exception from the next line is caught below, so the picker still opens
                        // with limit 1 and the earlier flags.
                        JSONObject jsonObject = args.optJSONObject(0);
                        // optInt yields 0 when "limit" is missing or not numeric, and any value of
                        // 0 or less is forced to 1; e.g. {"limit":3} gives 3 and {} gives 1.
                        limit = jsonObject.optInt("limit");
                        if (limit <= 0) limit = 1;
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Registers this plugin so that the picker's result reaches onActivityResult under
                // ACTIVITY_RESULT_CHOOSE_DEPART; the JS callback is answered there, not here.
                cordova.setActivityResultCallback(this);
                Intent intent = buildDepartChooser(limit);
                cordova.startActivityForResult(this, intent, ACTIVITY_RESULT_CHOOSE_DEPART);
                return true;
            case "fetchDepart":
                if (args.length() > 0) {
                    try {
                        JSONObject jsonObject = args.optJSONObject(0);
                        departId = jsonObject.optString("departId");
                        withChild = jsonObject.optBoolean("withChild");
                        withUser = jsonObject.optBoolean("withUser");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cordova.setActivityResultCallback(this);
                try {
                    // fetchDepart runs synchronously; its RuntimeExceptions ("departId is null",
                    // "depart not exist") and any DAO failure are turned into an error callback
                    // that carries the exception message.
                    callbackContext.success(fetchDepart(departId, withChild, withUser));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
                return true;
            case"transformSelector":
                ArrayList<UserIdentifierInfo> list = null;
                if (args!=null){
                    try {
                        list = new ArrayList<>(args.length());
                        for (int i =0;i< args.length();i++){
                            // Each argument is read as a string and lower-cased before
                            // UserIdentifierInfo.ConstantPool.obtain; an exception part way
                            // through stops the loop and keeps the entries added so far.
                            UserIdentifierInfo selectUserIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(args.optString(i).toLowerCase(),null);
                            list.add(selectUserIdentifierInfo);
                        }
                    }catch (Exception e){
                        MLog.e(e);
                    }
                }

                cordova.setActivityResultCallback(this);
                // The list becomes preselected users only when it is non-empty, as checked in
                // buildContactChooser.
                Intent contactChooser = buildContactChooser(false,true,"contactPluginNotDel",list);
                cordova.startActivityForResult(this, contactChooser, FLAG_GET_USER_LIST);
                return true;
        }
        // Any action not matched above falls through to the base CordovaPlugin handling.
        return super.execute(action, args, callbackContext);
    }


    /**
     * 根据限制参数构建选择部门的intent
     *
     * @param limit
     * @return
     */
    private Intent buildDepartChooser(int limit) {
        Intent intent;
        final String applicationId = cordova.getActivity().getPackageName();
        // Implicit intent whose action is the host package name plus ".DepartChooseActivity"; e.g.
        // package "com.example.app" gives "com.example.app.DepartChooseActivity". The "limit"
        // extra is the value already clamped in execute.
        intent = new Intent(applicationId + ".DepartChooseActivity");
        intent.putExtra("limit", limit);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result, for either request code, ends in chooseError with an empty message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_RESULT_CHOOSE_DEPART:
                    Gson gson = new Gson();
                    String result = intent.getStringExtra("choose_depart");
                    // The picker returns its selection as a JSON string under "choose_depart",
                    // which is parsed back into OrganizationDepart objects; an absent or empty
                    // array ends in the "no choose" error.
                    OrganizationDepart[] array = gson.fromJson(result, OrganizationDepart[].class);
                    if (array != null && array.length > 0) {
                        try {
                            List<Map<String, Object>> chooseList = new ArrayList<>();
                            for (OrganizationDepart depart : array) {
                                // Uses the flags stored by the chooseDepart call, so each chosen
                                // department may gain "children" and "users" lists from the DAO.
                                Map<String, Object> chooseDepart = fillDepart(depart, withChild, withUser);
                                chooseList.add(chooseDepart);
                            }
                            String json = gson.toJson(chooseList);
                            // The success value is JSON text of the list rather than a JSONArray,
                            // so the page receives a string it must parse.
                            mCallbackContext.success(json);
                            MLog.i("chooseDepart : " +  json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mCallbackContext.error(e.getMessage());
                        }
                    } else {
                        mCallbackContext.error("no choose");
                    }
                    break;
                case FLAG_GET_USER_LIST:
                    //选择contact的结果
                    try {
                        JSONObject jsonObject  = new JSONObject();
                        Bundle bundle = intent.getExtras();
                        // "result" mirrors EXTRA_CHOOSE_RESULT and defaults to false; "users" is
                        // the EXTRA_CHOOSE_USER string parsed as a JSON array, or an empty array
                        // when that extra is absent.
                        boolean isChoose = intent.getBooleanExtra("EXTRA_CHOOSE_RESULT",false);
                        if (bundle!=null&&bundle.containsKey("EXTRA_CHOOSE_USER")){
                            String users = intent.getStringExtra("EXTRA_CHOOSE_USER");
                            jsonObject.put("result", isChoose);
                            jsonObject.put("users", new JSONArray(users));
                        }else {
                            jsonObject.put("result", isChoose);
                            jsonObject.put("users", new JSONArray());
                        }
                        if(bundle != null && bundle.containsKey("EXTRA_CHOOSE_TEAM")){
                            JSONArray jsonArray = new JSONArray();
                            String teamStr = intent.getStringExtra("EXTRA_CHOOSE_TEAM");
                            // The team extra holds a single JSON object, which is wrapped into a
                            // one-element "groups" array; e.g. {"id":"t1"} becomes [{"id":"t1"}].
                            jsonArray.put(new JSONObject(teamStr));
                            jsonObject.put("groups", jsonArray);
                        }

                        if (mCallbackContext != null) {
                            mCallbackContext.success(jsonObject);
                        }
                    } catch (JSONException e) {
                        // Malformed user or team JSON lands here, and the page gets the
                        // empty-message error instead of a partial object.
                        MLog.e(e.getLocalizedMessage());
                        chooseError();
                    }
                    break;
                default:

                    break;
            }
        } else {
            chooseError();
        }
    }

    /**
     * The null check covers a result that arrives before any execute call has set the callback.
     */
    private void chooseError() {
        if (null != mCallbackContext) {
            mCallbackContext.error("");
        }
    }

    /**
     * 合并部门及部门下的用户及部门列表
     *
     * @param depart
     * @param withChild
     * @param withUser
     * @return
     */
    private Map<String, Object> fillDepart(OrganizationDepart depart, boolean withChild, boolean withUser) throws Exception {
        // Builds the same map shape as fetchDepart; e.g. withChild true and withUser false yields
        // only the keys "chooseDepart" and "children".
        Map<String, Object> chooseDepart = new HashMap<>();
        chooseDepart.put("chooseDepart", depart);
        if (withChild) {
            chooseDepart.put("children", OrganizationDepartDao.getInstance().queryChildrenDepart2(depart));
        }

        if (withUser) {
            chooseDepart.put("users", OrganizationDepartDao.getInstance().queryDepartmentUsers(depart));
        }
        return chooseDepart;
    }

    /**
     * Looks the department up by id through the DAO and returns the map as a Gson string; an empty
     * id or an unknown id throws, and execute reports that as an error.
     */
    private String fetchDepart(String departId, boolean withChild, boolean withUser) throws Exception {
        if (TextUtils.isEmpty(departId))
            throw new RuntimeException("departId is null");
        Map<String, Object> chooseDepart = new HashMap<>();
        OrganizationDepart depart = OrganizationDepartDao.getInstance().queryForId(departId);
        if (depart != null) {
            chooseDepart.put("chooseDepart", depart);
            if (withChild) {
                chooseDepart.put("children", OrganizationDepartDao.getInstance().queryChildrenDepart2(depart));
            }

            if (withUser) {
                chooseDepart.put("users", OrganizationDepartDao.getInstance().queryDepartmentUsers(depart));
            }
        } else {
            throw new RuntimeException("depart not exist");

        }
        Gson gson = new Gson();
        String json = gson.toJson(chooseDepart);
        MLog.i("chooseDepart : " +  json);

        return json;
    }

    /**
     * 构建联系人UI聊天入口intent
     *
     * @param isChoose    true  进入选择，false 进入联系人列表
     * @param isSingle    是否是单选，true是单选，false是多选
     * @param from
     * @param selectUsers 默认选中用户
     * @return
     */
    private Intent buildContactChooser(boolean isChoose, boolean isSingle, String from, ArrayList<UserIdentifierInfo> selectUsers) {
        Intent intent;
        final String applicationId = cordova.getActivity().getPackageName();
        // Opens the contact screen under the package name plus ".ContactChooserActivity"; every
        // call passes actionType SELECT_FOR_PLUGIN, cancelAble false and canChooseOwn true, along
        // with the given isChoonse and isSingle values.
        intent = new Intent(applicationId + ".ContactChooserActivity");
        intent.putExtra("isChoonse", isChoose);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("actionType", OrganizationActionType.SELECT_FOR_PLUGIN);
        intent.putExtra("cancelAble", false);
        intent.putExtra("canChooseOwn", true);
        if (null != from) {
            intent.putExtra("from", from);
        }
        // "jids" is attached only when the list has entries; a null or empty list leaves the extra
        // out.
        if (selectUsers != null && !selectUsers.isEmpty()) {
            intent.putParcelableArrayListExtra("jids", selectUsers);
        }
        return intent;
    }


}
