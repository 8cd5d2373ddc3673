/*
 * Checks the outcome of a synchronous Retrofit call. When the server rejects an expired session,
 * it logs in again automatically, stores the new user and token in MapSDK and the user table, then
 * runs a fresh copy of the call once. Other failures are shown to the user as toasts. Toasts are
 * posted to the main thread, so checkResult can run on a worker thread, where its blocking network
 * calls belong.
 */
package com.branoro.map.sdk.rest.error;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.ModuleBean;
import com.branoro.map.sdk.database.dao.UserDao;
import com.branoro.map.sdk.event.RequestLoginEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.rest.result.PwdLogin;
import com.branoro.map.sdk.util.http.HttpMessage;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MapRestErrorHandler {

    private Context mContext;
    private Handler handler;

    private MapRestErrorHandler(Context context) {
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates a new handler on every call rather than caching one.
     */
    public static MapRestErrorHandler getInstance(Context context) {
        return new MapRestErrorHandler(context);
    }

    /**
     * 检测返回结果，token 失效时尝试重新登录后重试
     *
     * @param call        请求
     * @param reLoginCall 是否允许重新登录
     * @return 请求结果
     */
    public <T extends Result> T checkResult(Call<T> call, boolean reLoginCall) throws IOException {
        // Blocks until the response arrives, so this must not run on the Android main thread.
        Response<T> response = call.execute();
        Result result = response.body();
        if (result != null) {
            if (!result.isSuccess()) {
                int code = 0;
                // Only codes 60004 and 70008 take the re-login path, and only while reLoginCall is
                // true; the retry passes false, so a second rejection is returned instead of
                // looping.
                if (((code = result.getCode()) == 60004
                        || code == 70008) && reLoginCall) {
                    if (TextUtils.isEmpty(MapSDK.getSecretKey())) {
                        MLog.e(HttpMessage.getInstance(mContext).getHttpProperties().getString(String.valueOf(result.getCode()), "")
                                + " AutoLogin secretKey can not be empty!");
                        EventBus.getDefault().post(new RequestLoginEvent());
                    }
                    // Logs in again with the secret key; this blocks like call.execute() above.
                    Result<PwdLogin> r = ModuleBean.getInstance(mContext).getAutoLoginObservable().blockingFirst();
                    if (r != null && r.isSuccess()) {
                        try {
                            MapUserInfo currentUser = r.getData().getUserInfo();
                            MapSDK.setCurrentUser(currentUser);
                            MapSDK.setRolesTag(r.getData().getPrivileges().toString());
                            MapSDK.setAccessToken(r.getData().getAccessToken());
                            MapSDK.setLastUpdateTime(System.currentTimeMillis());
                            currentUser.setLastLoginTime(System.currentTimeMillis());
                            UserDao.getInstance(mContext).createOrUpdate(currentUser);
                            // A Retrofit Call can execute only once, so the retry uses clone(),
                            // and its result replaces the original.
                            return checkResult(call.clone(), false);
                        } catch (SQLException e) {
                            // If saving the user fails, the exception is only logged and the
                            // original failed result is returned without a retry.
                            MLog.e(e);
                        }
                    } else {
                        EventBus.getDefault().post(new RequestLoginEvent());
                    }
                } else {
                    // Falls back to the text mapped to the numeric code in the HTTP properties; if
                    // neither exists, showToast does nothing.
                    if (TextUtils.isEmpty(result.getMsg())) {
                        showToast(HttpMessage.getInstance(mContext).getHttpProperties().getString(String.valueOf(result.getCode()), ""));
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        } else {
            // Retrofit gives a null body for non-2xx responses, so a 404 shows "HTTP 404 ERROR"
            // and null is returned.
            showToast(String.format(Locale.getDefault(), "HTTP %d ERROR", response.code()));
        }
        return (T) result;

    }

    public <T extends Result> T checkResult(Call<T> call) throws IOException {
        return checkResult(call, true);
    }

    private void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
