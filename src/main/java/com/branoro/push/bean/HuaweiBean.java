/*
 * Connects to Huawei Mobile Services for push and passes the outcome along through EventBus. bind
 * builds a client with the push API and connects, and on connection requests a token. The token
 * itself is taken from a HuaweiTokenEvent and handed to the stored BindCallback. Connection
 * failures the user can resolve are posted as sticky events so a screen can call resolveError. The
 * result of that resolution comes back through onActivityResult, which reconnects when it reports
 * success. The single eagerly created instance registers with EventBus once in its constructor.
 */
package com.branoro.push.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.branoro.common.sdk.log.MLog;
import com.branoro.push.events.HuaweiConnectionFailedEvent;
import com.branoro.push.events.HuaweiPushMsgEvent;
import com.branoro.push.events.HuaweiPushStateEvent;
import com.branoro.push.events.HuaweiTokenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaweiBean {

    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;

    /**
     * Created when the class loads, so the EventBus registration happens on first use of the
     * class.
     */
    private static HuaweiBean huaweiBean = new HuaweiBean();
    private HuaweiApiClient huaweiApiClient;
    private BindCallback bindCallback;
    private String token;

    private HuaweiBean() {
        // 注册Eventbus
        EventBus.getDefault().register(this);
    }

    public static HuaweiBean getInstance() {
        return huaweiBean;
    }

    public void bind(Context context, final BindCallback bindCallback) {

        // Kept in a field because the token arrives later through onEvent, not as a result of this
        // call.
        this.bindCallback = bindCallback;

        // 创建华为移动服务client实例用以使用华为push服务
        // 需要指定api为HuaweiPush.PUSH_API
        // 连接回调以及连接失败监听
        huaweiApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        MLog.d("HuaWei onConnected");
                        syncToken();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // 异常断开，业务调用connect重连或其他自定义处理
                        MLog.d("HuaWei onConnectionSuspended");
                        // Reconnects the same client after a suspension rather than building a new
                        // one.
                        huaweiApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        // 用户可解决的错误以粘性事件发出，由界面调用resolveError处理
                        MLog.d("Huawei error code：" + result.getErrorCode());
                        // Only errors the user can resolve are posted; other failures are just
                        // logged. The event is sticky so a screen that subscribes afterwards still
                        // receives it.
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                            int errorCode = result.getErrorCode();
                            EventBus.getDefault().postSticky(new HuaweiConnectionFailedEvent(errorCode));
                        }
                    }
                })
                .build();

        huaweiApiClient.connect();
    }

    public void resolveError(Activity activity, HuaweiConnectionFailedEvent event) {
        HuaweiApiAvailability.getInstance().resolveError(activity, event.getErrorCode(), REQUEST_HMS_RESOLVE_ERROR);
        // Removing the sticky event keeps it from being delivered again to later subscribers and
        // starting another resolution.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any request code other than the one passed to resolveError are ignored.
        if (requestCode != REQUEST_HMS_RESOLVE_ERROR) {
            return;
        } else {
            if (resultCode == Activity.RESULT_OK) {
                int resultCodeFromOtherProcess = data.getIntExtra(EXTRA_RESULT, 0);
                // A result of 0 is logged as resolved and reconnects; 13 and 8 are logged as user
                // cancellation and an internal error, and neither is retried here.
                if (resultCodeFromOtherProcess == 0) {
                    MLog.d("错误成功解决");
                    rebind();
                } else if (resultCodeFromOtherProcess == 13) {
                    MLog.d("解决错误过程被用户取消");
                } else if (resultCodeFromOtherProcess == 8) {
                    MLog.d("发生内部错误，重试可以解决");
                } else {
                    MLog.d("未知返回码");
                }
            } else {
                MLog.d("调用解决方案发生错误");
            }
        }
    }

    private void rebind() {
        // Connects only when the client exists and is neither connected nor connecting, so a
        // repeated success result does not start a second connection.
        if (huaweiApiClient != null && !huaweiApiClient.isConnecting() && !huaweiApiClient.isConnected()) {
            huaweiApiClient.connect();
        }
    }

    // 应用在通过华为移动服务连接成功后可以调用getToken接口获取token
    private void syncToken() {
        HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
            }
        });
    }

    public void unbind() {
        if (huaweiApiClient != null && huaweiApiClient.isConnected())
            huaweiApiClient.disconnect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiTokenEvent event) {
        MLog.d("HuaweiTokenEvent: " + event.getBelongId() + " " + event.getToken());
        // The token is stored only when a callback is set, so getToken stays null until bind has
        // been called and a token event has arrived.
        if (bindCallback != null)
            bindCallback.onResult(token = event.getToken());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiPushMsgEvent event) {
        MLog.d("HuaweiPushMsgEvent: " + event.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HuaweiPushStateEvent event) {
        MLog.d("HuaweiPushStateEvent: " + event.isPushState());
    }

    public String getToken() {
        return token;
    }

    public interface BindCallback {
        void onResult(String token);
    }

}
