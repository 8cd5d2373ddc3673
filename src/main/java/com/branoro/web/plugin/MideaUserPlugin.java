/*
 * Bridges web-page JavaScript calls to native user and account operations through a Cordova
 * plugin. execute dispatches on the action name and stores each call's CallbackContext in a shared
 * field. getContact replies later from onActivityResult. The login actions send no direct reply
 * when a login starts, so the EventBus login handlers answer through that stored callback, and a
 * newer call redirects any pending reply. initialize registers the event subscriber and onDestroy
 * must unregister it; getUserInfo builds the user JSON from the remote application interface, a
 * per-user avatar setting and a blocking avatar fetch.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.drarezo.http.result.Result;
import com.branoro.IApplication;
import com.branoro.bean.ConfigBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.AlgorithmUtil;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.im.sdk.model.IMUserInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.map.sdk.rest.result.AvatarInfo;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IPermissionCallback;
import com.branoro.wrap.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MideaUserPlugin extends CordovaPlugin {
    // request code for picking a contact
    private static final int FLAG_CONTACT = 1;
    private static final int FLAG_DEPART = 2;
    private String lastAction = null;
    /**
     * Set on every execute call and read by onActivityResult, both event handlers and getUserInfo,
     * so a second call made before a deferred reply arrives receives that reply instead.
     */
    private CallbackContext mCallbackContext;
    /**
     * Refreshed on every execute call; modifyPassword uses it to start the account web page.
     */
    protected Context context;
    /**
     * Stays null unless the hosting activity implements MideaCommonListener, in which case logout
     * only acknowledges without logging out.
     */
    protected MideaCommonListener listener;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets LoginEvent and AidlLoginFailedEvent reach this plugin; onDestroy must
        // undo it or the bus keeps delivering to a destroyed plugin.
        EventBus.getDefault().register(this);
        if (cordova.getActivity() instanceof MideaCommonListener) {
            listener = (MideaCommonListener) cordova.getActivity();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean execute(final String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        MLog.i("CordovaPlugin exec action:" + action);
        lastAction = action;
        // Stored before dispatch so that the deferred paths (activity result, login events) can
        // still reply to this call.
        mCallbackContext = callbackContext;
        context = this.cordova.getActivity().getBaseContext();
        if (action.equals("getUser")) { // 获取用户信息
            getUserInfo();
            return true;
        } else if (action.equals("getContact")) { // 获取手机联系人
            String[] permissions = {Manifest.permission.READ_CONTACTS};
            try {
                // The permission request crosses the remote interface. When it is granted, this
                // plugin is registered as the activity result receiver before the picker starts,
                // so the chosen contact reaches onActivityResult with FLAG_CONTACT. When it is
                // denied, only a toast appears and the page gets no reply.
                WebAidlManger.getInterface().getIPermissions().request(permissions, new IPermissionCallback.Stub() {
                    @Override
                    public void onResult(boolean granted) throws RemoteException {
                        if (granted) {
                            Intent it = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            cordova.setActivityResultCallback(MideaUserPlugin.this);
                            cordova.startActivityForResult(MideaUserPlugin.this, it, FLAG_CONTACT);
                        } else {
                            ToastBean.getInstance().showToast("请开启通讯录权限");
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
                ToastBean.getInstance().showToast("请开启通讯录权限");
            }
            return true;
        } else if (action.equals("mideaFinanceLogin")) {
            try {
                // A missing key throws JSONException out of execute, because only RemoteException
                // is caught here.
                JSONObject obj = args.getJSONObject(0);
                String uid = obj.getString("userName");
                String pwd = obj.getString("password");
                // No reply is sent here; the LoginEvent or AidlLoginFailedEvent handler later
                // answers "true" or "false".
                WebAidlManger.getInterface().getIModule().pwdLogin(uid, pwd);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else if (action.equals("isLogin")) {
            try {
                JSONObject jsonObject = new JSONObject();
                // If the remote call fails, the exception is only printed and the page gets no
                // reply.
                boolean mapLogin = WebAidlManger.getInterface().getIApplication().isMapLogin();
                jsonObject.put("isLogin", mapLogin);
                callbackContext.success(jsonObject);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else if (action.equals("savePw")) {
            try {
                JSONObject obj = args.getJSONObject(0);
                String uid = obj.getString("username");
                String pwd = obj.getString("password");
                // The password is stored only in its MdCipher-encrypted form, next to the plain
                // user name.
                pwd = AlgorithmUtil.MdCipher.encryptString(pwd);
                ConfigBean.getInstance().config("sys_last_login_uid", uid);
                ConfigBean.getInstance().config("user_password", pwd);
                callbackContext.success();
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("login".equals(action)) {
            try {
                boolean mapLogin = WebAidlManger.getInterface().getIApplication().isMapLogin();
                // An existing login gets an immediate text reply; otherwise the reply waits for a
                // login event.
                if (mapLogin) {
                    callbackContext.success("用户已登录!");
                } else {
                    JSONObject obj = args.getJSONObject(0);
                    String uid = obj.getString("username");
                    String pwd = obj.getString("password");
                    WebAidlManger.getInterface().getIModule().login(uid, pwd);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("logout")) {
            boolean isClearPassword = true;
            try {
                // Only the argument "1" keeps the password. For example, ["1"] gives false, while
                // [] falls back to "0" and gives true.
                isClearPassword = !TextUtils.equals("1", args.optString(0, "0"));
            } catch (Exception e) {}
            if (listener != null) {
                listener.logout(isClearPassword);
            }
            // Success is sent even when no listener exists to perform the logout.
            callbackContext.success("");
            return true;
        } else if (TextUtils.equals(action, "verifyPassword")) {
            String content = args.optString(0, "");
            boolean result = false;
            // Empty input skips the lookup and answers "0".
            if (!TextUtils.isEmpty(content)) {
                String password = AlgorithmUtil.MdCipher.encryptString(content);
                IApplication application = WebAidlManger.getInterface().getIApplication();
                try {
                    // The input is encrypted with the same MdCipher as in savePw and then compared
                    // to the application's stored value. TextUtils.equals treats two nulls as
                    // equal.
                    result = TextUtils.equals(password, application.getUserPassword());
                } catch (RemoteException e) {
                    result = false;
                    e.printStackTrace();
                }
            }
            //只用1 0
            callbackContext.success(result ? "1" : "0");
            return true;
        } else if (TextUtils.equals(action, "modifyPassword")) {
            // The $-prefixed placeholders are passed unchanged to WebHelper. Success is reported
            // once the page starts, not when the password changes.
            WebHelper.intent(context).url("http://account.example/apps/account-manager/#/modifypwd?username=$username&token=$mam_token&lang=$language").from(From.WEB_NO_TITLE).start();
            callbackContext.success();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick sends no reply, so the page's callback never fires.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FLAG_CONTACT) {
                try {
                    Uri contactData = data.getData();
                    Cursor cursor = cordova.getActivity().managedQuery(contactData, null, null, null, null);
                    String phoneNumber = "";
                    // Only the first row of the picked contact is read; an empty cursor leads to
                    // no reply.
                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        phoneNumber = getContactPhone(cordova.getActivity(), cursor);
                        // The reply has the form {"name": ..., "phone": ...}, and phone is "" when
                        // the contact has no number.
                        if (mCallbackContext != null) {
                            JSONObject obj = new JSONObject();
                            obj.put("name", name);
                            obj.put("phone", phoneNumber);
                            mCallbackContext.success(obj);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the contact is only logged, and the page gets no
                    // reply.
                    MLog.e(e);
                }
            }
        }
    }

    /**
     * Runs on the calling thread, including the blocking avatar fetch. If the user is not logged
     * in, or an exception escapes the inner catches, the page receives the localized error string.
     */
    private void getUserInfo() {
        try {
            IApplication application = WebAidlManger.getInterface().getIApplication();
            if (application.isMapLogin()) {
                MapUserInfo mapCurrentUser = application.getMapCurrentUser();
                IMUserInfo imUserInfo = application.getIMUserInfo();
                JSONObject obj = new JSONObject();
                obj.put("uid", mapCurrentUser.getUid());
                try {
                    // Both keys carry the same token. On failure, put with null removes the key on
                    // Android's JSONObject, so the key is absent rather than null.
                    obj.put("idm_token", application.getIdmToken());
                    obj.put("extraToken", application.getIdmToken());
                } catch (Exception e) {
                    obj.put("idm_token", null);
                    obj.put("extraToken", null);
                }
                try {
                    // Any null link in this chain throws and leaves Cookie absent.
                    obj.put("Cookie", application.getIMUserInfo().getUser().getExtras().getCookies());
                } catch (Exception e) {
                    obj.put("Cookie", null);
                }
                // The subclass hook runs after the token and cookie fields. Keys written later in
                // this method overwrite any same-named keys the hook sets.
                customUser(obj);
                String extra = application.getOrgUserExtras(mapCurrentUser);
                if (!TextUtils.isEmpty(extra)) {
                    MLog.d("extra " + extra);
                    try {
                        // vendorId is taken only when extra parses as JSON; the raw string is
                        // still stored as "extra".
                        obj.put("vendorId", new JSONObject(extra).optString("vendorId"));
                    } catch (Exception e) {
                    }
                    obj.put("extra", extra);
                }

                obj.put("mail", mapCurrentUser.getEmail());
                String avatarUrl = null;
                if (null != mapCurrentUser) {
                    // The avatar is cached per user under "sys_avatar" plus the uid, for example
                    // "sys_avataru1" for uid "u1".
                    avatarUrl = ConfigBean.getInstance().get("sys_avatar" + mapCurrentUser.getUid(), "");
                }
                if (TextUtils.isEmpty(avatarUrl)) {
                    try {
                        // Waits for the REST response. Any Throwable is swallowed and leaves the
                        // cached value, "" by default.
                        Result<AvatarInfo> avatar = MapSDK.provideMapRestClient(cordova.getActivity()).getUserAvatar().blockingFirst();
                        AvatarInfo info = avatar.getData();
                        avatarUrl = info.getUrl();
                        // Only non-empty URLs are cached, so an empty result is fetched again on
                        // the next call.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            ConfigBean.getInstance().config("sys_avatar" + mapCurrentUser.getUid(), avatarUrl);
                        }
                    } catch (Throwable throwable) {
                    }
                }
                obj.put("avatar", avatarUrl);
                obj.put("cn", mapCurrentUser.getName());
                obj.put("gender", mapCurrentUser.getSex());
                obj.put("mobile", mapCurrentUser.getMobile());
                obj.put("fullDeptName", mapCurrentUser.getFullDeptName());
                obj.put("departmentName", mapCurrentUser.getDeptName());
                obj.put("dept", mapCurrentUser.getDeptName());
                obj.put("address", mapCurrentUser.getAddress());
                MapUserInfo.UserExtras extras = mapCurrentUser.getExtras(MapUserInfo.UserExtras.class);
                // Without extras, employeenumber and positionName are left out.
                if (null != extras) {
                    obj.put("employeenumber", extras.getEmployeeNumber());
                    obj.put("positionName", extras.getPositionName());
                }
                // ssoToken is added only when a non-empty map uid exists.
                if (!TextUtils.isEmpty(application.getMapUid())) {
                    obj.put("ssoToken", application.getAccessToken());
                }
                if (null != imUserInfo) {
                    if (null != imUserInfo.getPrivileges()) {
                        obj.put("roles", imUserInfo.getPrivileges().getRoles());
                    }
                }
                try {
                    // This uses the same nested chain as Cookie, so any null in it leaves idCard
                    // absent.
                    obj.put("idCard", application.getIMUserInfo().getUser().getExtras().getIdcard());
                } catch (Exception e) {
                    obj.put("idCard", null);
                }
                if (mCallbackContext != null) {
                    mCallbackContext.success(obj);
                }
            } else if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_userinfo_fail));
            }
        } catch (Exception e) {
            MLog.e(e);
            if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_userinfo_fail));
            }
        }
    }

    /**
     * Reads HAS_PHONE_NUMBER, queries the phone table by contact id, and joins the numbers with
     * "|". The break after the first row means at most one number is returned.
     */
    private String getContactPhone(Context context, Cursor cursor) {
        String phoneResult = "";
        Cursor phone = null;
        try {
            int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (phoneCount > 0) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // The contact id is concatenated straight into the selection string rather than
                // bound as an argument.
                phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
                        null, null);
                if (phone.moveToFirst()) {
                    while (!phone.isAfterLast()) {
                        String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!TextUtils.isEmpty(number)) {
                            phoneResult = phoneResult + "|" + number;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // The finally block closes the phone cursor even when reading it throws.
            if (null != phone && !phone.isClosed()) {
                phone.close();
            }
        }
        if (!TextUtils.isEmpty(phoneResult)) {
            // Strips the leading separator, so "|555" becomes "555"; an empty result stays "".
            phoneResult = phoneResult.substring(1);
        }
        return phoneResult;
    }

    /**
     * On Success, the handler replies "true" and then calls getUserInfo, which replies to the same
     * stored callback again. Other statuses are ignored. The background mode keeps the blocking
     * avatar fetch off the main thread when the event is posted from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LoginEvent event) {
        switch (event.getStatus()) {
            case Success:
                if (mCallbackContext != null) {
                    mCallbackContext.success("true");
                }
                getUserInfo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent event) {
        MLog.i("authEvent: AidlLoginFailedEvent");
        if (mCallbackContext != null) {
            // A failed login answers with the string "false", matching the "true" sent on success.
            mCallbackContext.success("false");
        }
    }

    /**
     * Empty by default; subclasses can override it to add fields to the user JSON.
     */
    protected void customUser(JSONObject jsonObject) {
    }
}
