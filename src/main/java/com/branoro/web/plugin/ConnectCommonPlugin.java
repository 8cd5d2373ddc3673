/*
 * Cordova bridge that lets the web page use native features: it reads chat and token state through
 * WebAidlManger, opens chat, contact-card, share-chooser and picture-picker screens, creates and
 * enters discussion groups, and posts bottom-bar events on EventBus. execute stores each incoming
 * callback in the shared mCallbackContext, and for share and picture requests the answer arrives
 * later in onActivityResult, matched by the FLAG_* request code. Only one callback is kept, so a
 * second request made before the first screen returns replaces it. getPicture also sets dataType,
 * which onActivityResult reads to decide whether to return URIs or Base64 file contents.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.drarezo.matisse.Matisse;
import com.branoro.IApplication;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.ShareInfo;
import com.branoro.type.OrganizationActionType;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.ITeamCreateCallback;
import com.branoro.wrap.R;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectCommonPlugin extends MideaCommonPlugin {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; only
     * FLAG_SHARE and FLAG_PICTURE have a branch there, so chat and card results go only to the
     * superclass.
     */
    private static final int FLAG_SHARE = 2;
    private static final int FLAG_CHAT = 3;
    private static final int FLAG_VCARD = 4;
    private static final int FLAG_PICTURE = 5;

    /**
     * Refreshed from the activity on every execute call; the intent builders use it as the prefix
     * of their action strings, so they must run after execute has set it.
     */
    private String packageName;


    /**
     * Set by getPicture and read in onActivityResult: 1 returns content URIs, any other value
     * returns Base64 file contents. The value stays until the next getPicture call.
     */
    protected int dataType=0;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Returning false for a null callback or an empty action tells Cordova that nothing
        // handled the call.
        if (callbackContext == null || TextUtils.isEmpty(action))
            return false;

        // Stored before dispatch so that later asynchronous replies, such as activity results, go
        // to the callback of the latest request.
        mCallbackContext = callbackContext;

        Activity activity = cordova.getActivity();
        packageName = activity.getPackageName();

        init(callbackContext, action);

        if ("getMessageUnread".equals(action)) {
            // With one argument, success(1) is sent only when queryForIdentifier finds the sid,
            // otherwise an empty error. Two arguments always give success(1), and zero or more
            // than two give an empty error.
            try {
                if (args != null) {
                    int len = args.length();
                    if (len > 0) {
                        String sid;
                        if (len == 1) {
                            sid = args.optString(0);
                            if (WebAidlManger.getInterface().getIModule().queryForIdentifier(sid) != null)
                                callbackContext.success(1);
                            else
                                callbackContext.error("");

                        } else if (len == 2) {
                            sid = args.optString(0);
                            if (!sid.contains("@")) {
                                sid += "@";
                            }
                            callbackContext.success(1);
                        } else {
                            callbackContext.error("");
                        }
                        return true;
                    }
                }
                callbackContext.error("");
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("");
            }
            return true;
        } else if ("mcShare".equals(action)) {
            try {
                // Exactly one argument, a JSON object, is required; a null object makes mcShare
                // throw, and that is reported as error_to_share.
                if (args == null || args.length() != 1) {
                    callbackContext.error(context.getString(R.string.incomplete_share_content));
                } else {
                    MLog.i("args.length:" + args.length());
                    JSONObject jsonObject = args.optJSONObject(0);
                    mcShare(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_to_share));
            }
            return true;
        } else if ("chatMessage".equals(action)) {
            try {
                if (args != null && args.length() >= 1) {
                    String uid = args.optString(0);
                    // optString returns an empty string for a missing index, so only the uid at
                    // index 0 is really needed; name and appKey may be absent.
                    String name = args.optString(1);
                    String appKey = args.optString(2);
                    // An empty appKey or the literal text "null" falls back to the base app key.
                    if (TextUtils.isEmpty(appKey) || (!TextUtils.isEmpty(appKey) && TextUtils.equals(appKey, "null"))) {
                        appKey = CommonApplication.getApp().getBaseAppKey();
                    }
                    // The chat sid comes from the current user's last uid and the target uid, then
                    // it is made unique with the base app key and the target's app key.
                    String sid = MIMClient.getManager(SidManager.class).getChatSid(WebAidlManger.getInterface().getIApplication().getLastUid(), uid);
                    String uniqueSid = MIMClient.getManager(SidManager.class).createUniqueSid(sid, CommonApplication.getApp().getBaseAppKey(), appKey);
                    chat(uniqueSid, name, uid);
                    callbackContext.success();
                } else {
                    callbackContext.error(context.getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_launch));
            }
            return true;
        } else if ("vcard".equals(action)) {
            try {
                if (args != null && args.length() == 1) {
                    String uid = args.optString(0);
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, buildVCard(uid), FLAG_VCARD);
                    // Success is sent as soon as the card screen is launched, not when it closes.
                    callbackContext.success();
                } else {
                    callbackContext.error(context.getString(R.string.incomplete_params));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(context.getString(R.string.error_launch));
            }
        } else if ("createDisscuss".equals(action)) {
            /**构造给客户端JSON数据*/
            JSONObject jsonObject = new JSONObject();
            // Prefilled with result 0 and a generic message so that every failure path can send
            // the same object.
            jsonObject.put("result", 0);
            jsonObject.put("msg", context.getString(R.string.error_create));


            try {
                if (args != null && args.length() >= 1) {
                    // Expected arguments are three arrays, for example
                    // [["Team"],["u1","u2"],["intro"]], giving the name "Team", users {"u1","u2"}
                    // and the introduction "intro". A missing first or third array makes
                    // optJSONArray return null, and the exception that follows is caught and sent
                    // as the error object.
                    String disName = args.optJSONArray(0).optString(0);
                    JSONArray uids = args.getJSONArray(1);
                    String introduction = args.optJSONArray(2).optString(0);
                    String[] users = new String[uids.length()];
                    for (int i = 0; i < uids.length(); i++) {
                        users[i] = uids.optString(i);
                    }
                    // On success there is no reply here; createDiscussionRoom answers when the
                    // group service calls back.
                    createDiscussionRoom(users, disName, introduction);
                } else {
                    jsonObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(jsonObject);
                }
            } catch (Exception e) {
                callbackContext.error(jsonObject);
            }
            return true;

        } else if ("H5InviteAndRemove".equals(action)) {
            /**构造给客户端JSON数据*/
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", 0);
            jsonObject.put("msg", context.getString(R.string.error_operation));
            try {
                if (args == null || args.length() < 1) {
                    jsonObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(jsonObject);
            }
            return true;

        } else if ("intoDisscuss".equals(action)) {
            /**构造给客户端JSON数据*/
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", 0);
            jsonObject.put("msg", context.getString(R.string.error_operation));
            try {
                if (args != null && args.length() >= 1) {
                    String disCode = args.optString(0);
                    // The team is looked up by the code from the page; when it is not found, the
                    // reply uses result -1 and error_team_info instead of the generic 0.
                    TeamInfo team = WebAidlManger.getInterface().getIIM().getTeamInfo(disCode);
                    if (team == null) {
                        jsonObject.put("result", -1);
                        jsonObject.put("msg", context.getString(R.string.error_team_info));
                        callbackContext.error(jsonObject);
                        return true;
                    }
                    // A team chat uses the team id as both the chat sid and the uid.
                    chat(team.getTeam_id(), team.getName(), team.getTeam_id());
                    callbackContext.success();
                } else {
                    jsonObject.put("msg", context.getString(R.string.incomplete_params));
                    callbackContext.error(jsonObject);
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(jsonObject);
            }
            return true;
        } else if ("getToken".equals(action)) {
            try {
                IApplication app = WebAidlManger.getInterface().getIApplication();
                // A token is returned only when a mapped uid exists. An empty token gives an error
                // object with the login-fail message, no mapped uid gives an empty error, and only
                // RemoteException is caught here.
                if (!TextUtils.isEmpty(app.getMapUid())) {
                    String token = app.getAccessToken();
                    if (!TextUtils.isEmpty(token)) {
                        callbackContext.success(token);

                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("msg", context.getString(R.string.tips_login_fail));
                        callbackContext.error(jsonObject);
                    }
                } else {
                    callbackContext.error("");
                }
            } catch (RemoteException e) {
                MLog.e(e);
                callbackContext.error("");
            }
            return true;
        } else if ("hideBottomBar".equals(action)) {
            //H5传递消息进入app,隐藏底部导航
            org.greenrobot.eventbus.EventBus.getDefault().post(new BottomBarEvent(false));
            // The bottom-bar actions only post an event and send no reply to the page.
            return true;
        } else if ("showBottomBar".equals(action)) {
            //H5传递消息进入app,显示底部导航
            org.greenrobot.eventbus.EventBus.getDefault().post(new BottomBarEvent(true));
            return true;
        } else if ("updateTabUnread".equals(action)) {
            //H5传递消息进入app,更新底部导航对应的tab的未读提醒
            if (args != null && args.length() >= 2) {
                // Arguments are [type, value]; a non-numeric type makes getInt throw
                // JSONException, which leaves execute uncaught.
                int type = args.getInt(0);
                String val = args.getString(1);
                org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateTabUnreadEvent(type, val));
                mCallbackContext.success("操作成功");
            } else {
                mCallbackContext.error("参数不足");
            }
            return true;
        } else if ("getPicture".equals(action)) {
            try {
                if (args != null && args.length() >= 1) {
                    // Arguments are [maxSize, optional dataType]; for example [9, 1] opens the
                    // picker with limit 9 and returns URIs, while [9] resets dataType to 0.
                    int maxSize = args.getInt(0);
                    if (args.length() > 1) {
                        dataType = args.getInt(1);
                    } else {
                        dataType = 0;
                    }
                    Intent matisseIntent = WebAidlManger.getInterface().getIPlugin().getMatisseIntent(maxSize);
                    cordova.startActivityForResult(this, matisseIntent, FLAG_PICTURE);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }
        else if (TextUtils.equals(action, "homePage")) {
            // After exit, the action still goes on to the parent plugin.
            listener.exit();
        }
        // Actions not matched here are passed to MideaCommonPlugin.
        return super.execute(action, args, callbackContext);
    }

    /**
     * @param chatSid：聊天消息的sid
     * @param: title 聊天窗口的标题
     * @param: uid
     */
    private void chat(String chatSid, String title, String uid) {
        // Registers this plugin to receive the chat screen's result before launching it.
        cordova.setActivityResultCallback(this);
        cordova.startActivityForResult(this, buildChat(chatSid, title, uid), FLAG_CHAT);
    }


    private void mcShare(JSONObject jsonObject) throws Exception {
        if (jsonObject == null) {
            throw new NullPointerException("JSONObject arg is null");
        }
        // The parsed ShareInfo travels as the "share" extra; the ids chosen come back under
        // FLAG_SHARE in onActivityResult.
        ShareInfo shareInfo = ShareInfo.parse(jsonObject);
        Intent shareChooser = buildShareChooser();
        shareChooser.putExtra("share", shareInfo);
        cordova.setActivityResultCallback(ConnectCommonPlugin.this);
        cordova.startActivityForResult(ConnectCommonPlugin.this, shareChooser, FLAG_SHARE);
    }


    private void createDiscussionRoom(String[] users, String disName, final String introduction) {

        // Captured locally so that the remote callback answers the request that created the group,
        // even if a later execute call replaces mCallbackContext.
        final CallbackContext callback = mCallbackContext;
        try {
            WebAidlManger.getInterface().getIIM().createGroup(users, disName, introduction, new ITeamCreateCallback.Stub() {
                @Override
                public void call(TeamInfo teamInfo) throws RemoteException {
                    JSONObject jsonObject = new JSONObject();
                    if (teamInfo == null) {
                        try {
                            jsonObject.put("result", 0);
                            jsonObject.put("msg", context.getString(R.string.error_create_team_chat));
                            callback.error(jsonObject);
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                    } else {
                        try {
                            jsonObject.put("result", 1);
                            jsonObject.put("disscussId", teamInfo.getTeam_id());
                        } catch (JSONException e) {
                            MLog.e(e);
                        }
                        callback.success(jsonObject);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        // The superclass sees every result first, including the chat and card codes that are not
        // handled below.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FLAG_SHARE && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The chooser returns the selected ids as the "mips" string array; when the
                    // extra is missing, mips is null and the resulting exception is only logged.
                    String[] mips = intent.getStringArrayExtra("mips");
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < mips.length; i++) {
                        array.put(mips[i]);
                    }
                    mCallbackContext.success(array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mCallbackContext.error(context.getString(R.string.share_has_canceled));
            } else {
                mCallbackContext.error(context.getString(R.string.error_to_share));
            }
        }
        else if(requestCode==FLAG_PICTURE && mCallbackContext != null){
            if (resultCode == Activity.RESULT_OK) {
                MLog.d("Matisse:RESULT_OK");
                final JSONArray jsonArray = new JSONArray();
                // In URI mode each picked item is sent as its URI string, right away on the
                // calling thread.
                if(dataType==1) {
                    List<Uri> resultUri = Matisse.obtainResult(intent);
                    for (Uri uri : resultUri) {
                        jsonArray.put(uri.toString());
                        MLog.d("Matisse:Uri" + uri.toString());
                    }
                    mCallbackContext.success(jsonArray);
                }else {

                    // File paths are read and Base64-encoded on an io-scheduler thread so large
                    // images do not block the main thread; the reply is sent from that thread, and
                    // errors are only logged.
                    List<String> resultPathList = Matisse.obtainPathResult(intent);
                    Flowable.just(resultPathList)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> paths) throws Exception {
                                    for (String path : paths) {
                                        MLog.d("Matisse:Path" + path);
                                        String data = encodeBase64File(path);
                                        jsonArray.put(data);
                                        MLog.d("Matisse:Base64>>转换成功");
                                    }
                                    mCallbackContext.success(jsonArray);
                                    MLog.d("Matisse:返回给H5");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MLog.e(throwable);
                                }
                            });
                }
            }else if(resultCode == Activity.RESULT_CANCELED){
                mCallbackContext.error(context.getString(R.string.cancel));
            }else {
                mCallbackContext.error("error");
            }
        }
    }

    /**
     * Reads the whole file into a buffer sized by file.length() cast to int, then encodes it with
     * Base64.DEFAULT, whose output is wrapped with newline characters.
     */
    private String encodeBase64File(String path) throws Exception {
        File file=new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }


    /**
     * 构建名片页打开器
     *
     * @return Intent
     */
    private Intent buildVCard(String uid) {
        // The implicit action is the package name plus ".VCardActivity", so package a.b gives
        // "a.b.VCardActivity"; the uid extra is added only when the uid is not empty.
        Intent intent = new Intent(packageName + ".VCardActivity");
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("uid", uid);
        }

        return intent;
    }

    /**
     * 构建聊天打开器
     *
     * @param sid       chatSid
     * @param chatTitle chatTitle
     * @return Intent
     */
    private Intent buildChat(String sid, String chatTitle, String uid) {
        Intent intent = new Intent(packageName + ".ChatActivity");
        intent.putExtra("sid", sid);
        intent.putExtra("name", chatTitle);
        intent.putExtra("uid", uid);
        // The rollback extra is fixed at 2 for chats opened from the web page.
        intent.putExtra("rollback", 2);
        // CLEAR_TOP with SINGLE_TOP reuses a chat screen already in the task, which receives the
        // intent through onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private Intent buildShareChooser() {
        Intent intent = new Intent(packageName + ".ContactChooserActivity");
        // Opens the contact chooser in share mode, with isChoonse false and actionType set to
        // SHARE.
        intent.putExtra("isChoonse", false);
        intent.putExtra("actionType", OrganizationActionType.SHARE);
        return intent;
    }
}
