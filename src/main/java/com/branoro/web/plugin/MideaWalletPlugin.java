/*
 * Bridges web-page wallet and payment actions to native screens and services. Cordova callbacks
 * are kept in static fields so that a later action or event can complete an earlier request.
 * execute dispatches on the action name: openH5Wallet and payEcardWithOrderInfo store
 * openH5WalletContext, which h5WalletResult later resolves; payEcard stores payEcardContext, which
 * payResult resolves when the wallet's pay channel is Ecard; wechatPay stores wechatPayContext,
 * which onEvent resolves when an AidlWXPayResultEvent arrives. The plugin is registered on the
 * default EventBus from initialize until onDestroy, so bus events reach it only in that window.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.IApplication;
import com.branoro.bean.WalletNewBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.event.WalletPayResultEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.map.sdk.model.MapUserInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.model.PayResult;
import com.branoro.type.PayChannelType;
import com.branoro.utils.AppUtil;
import com.branoro.web.IWallet;
import com.branoro.web.WebAidlManger;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.util.Iterator;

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
public class MideaWalletPlugin extends CordovaPlugin {
    /**
     * Request code checked in onActivityResult; a result with this code and RESULT_OK is forwarded
     * to the transfer activity.
     */
    private static final int FLAG_REQUEST_CODE_TRANSFER = 0;

    /*****
     微信支付回调,只负责微信
     */
    private static CallbackContext wechatPayContext;
    //---------------------------钱包--------------------------------

    private static CallbackContext payEcardContext;
    /**
     * Set by openH5Wallet and payEcardWithOrderInfo and cleared by h5WalletResult; being static, a
     * second open before any result replaces the earlier callback for every plugin instance.
     */
    private static CallbackContext openH5WalletContext;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets onEvent receive pay results posted on the default bus; onDestroy
        // removes it so the bus no longer holds this plugin.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // The base context of the host activity is what the wallet web screens below are launched
        // from.
        Activity activity = cordova.getActivity();
        Context context = activity.getBaseContext();

        // This block and openAppTransfer answer with an unsupported-interface error but still
        // return true, so Cordova treats them as handled instead of reporting an unknown action.
        if (TextUtils.equals(action, "balance")) {    // 余额查询
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        }

        if (TextUtils.equals(action, "ecardBalance")) {    // 饭卡查询
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        }

        if (TextUtils.equals(action, "commonTrade")) {     //  全部账单
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        }

        if (TextUtils.equals(action, "ecardPage")) {    // 进入卡通服务
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        }

        if (TextUtils.equals(action, "luckyMoneyPage")) {   // 进入红包
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        }

        if (action.equals("openH5Wallet")) {
            // With empty args nothing is launched and no callback is kept, yet true is still
            // returned.
            if (args != null && args.length() > 0) {
                JSONObject object = args.optJSONObject(0);
                H5WalletInfo info = new H5WalletInfo();
                info.setUrl(object.optString("url"));
                info.setMethod(object.optString("method"));
                try {
                    String params = object.optString("params");

                    // For example params {"a":"1","b":""} with method GET turns url "x" into
                    // "x?a=1"; pairs with an empty key or value are dropped.
                    if (info.getMethod() != null && !TextUtils.isEmpty(params)) {
                        StringBuilder sb = new StringBuilder(); // 拼接参数
                        JSONObject jsonObject = new JSONObject(params);
                        Iterator<String> it = jsonObject.keys();

                        while (it.hasNext()) {
                            String key = it.next();
                            if (!TextUtils.isEmpty(key)) {
                                String value = jsonObject.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    sb.append(key).append("=").append(value).append("&");
                                }
                            }
                        }

                        // When no pair was appended the builder is empty and substring(0, -1)
                        // throws; the catch then leaves url and params as set above.
                        String paramsStr = sb.substring(0, sb.length()-1); // 去除最后一个"&"

                        // Method is compared lower-cased, so "POST" and "post" match; any other
                        // method leaves url and params untouched.
                        if (TextUtils.equals(info.getMethod().toLowerCase(), "post")) {
                            info.setParams(paramsStr);

                        } else if (TextUtils.equals(info.getMethod().toLowerCase(), "get")) {
                            info.setUrl(info.getUrl() + "?" + paramsStr);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e.getCause());
                }

                //保留openH5Wallet回调,会在h5WalletResult中回调成功或失败
                openH5WalletContext = callbackContext;
                WebHelper.intent(context).h5WalletInfo(info).from(From.WEB_WALLET).start();
            }
            return true;
        } else if (action.equals("h5WalletResult")) {//webview返回消息
            // With args, the first argument object goes to the stored opener and this call is
            // acked; with none, both fail with an empty message.
            try {
                if (args != null && args.length() > 0) {
                    if (openH5WalletContext != null) {
                        openH5WalletContext.success(args.optJSONObject(0));
                    }
                    callbackContext.success();
                } else {
                    if (openH5WalletContext != null) {
                        openH5WalletContext.error("");
                    }
                    callbackContext.error("");
                }
                // Cleared after either outcome so a later result cannot resolve the same opener
                // twice.
                openH5WalletContext = null;
            } catch (Exception e1) {
                MLog.e(e1);
            }finally {
                //h5返回消息,退出
                MideaCommonListener listener = (MideaCommonListener) cordova.getActivity();
                if (listener != null) {
                    listener.exit();
                }

            }
            return true;
        } else if (action.equals("openAppLuckyMoney")) {
            final Intent intent = new Intent();
            // A ComponentName built from the activity targets this class name inside the app's own
            // package.
            intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.luckymoney.activity.MainActivity"));
            activity.startActivity(intent);
            callbackContext.success();
            return true;
        } else if (action.equals("openAppEcard")) {
            // The ecard module is opened by identifier and the page is acked at once, without
            // waiting for the screen's outcome.
            WebHelper.intent(activity).identifier("com.branoro.wallet.ecard").from(From.MAIN).start();
            callbackContext.success();
            return true;
        } else if (action.equals("openAppTransfer")) {
            callbackContext.error("美信4.0不支持该H5插件接口");
            return true;
        } else if (action.equals("openAppReceipt")) {
            callbackContext.success();
            return false;
        } else if(action.equals("wechatPay")){
            // Kept in the static field because the outcome comes back later as an
            // AidlWXPayResultEvent handled by onEvent.
            wechatPayContext = callbackContext;
            wxPay(args, wechatPayContext);
            return true;
        } else if (action.endsWith("payEcard") || action.endsWith("payEcardUrl")) {   //  饭卡充值
            try {
                // The channel is set to Ecard first so the later payResult action routes its
                // result to payEcardContext.
                WebAidlManger.getInterface().getIWallet().setPayChannel(PayChannelType.Ecard);

                H5WalletInfo info = new H5WalletInfo();
                info.setMethod("get");
                IApplication application = WebAidlManger.getInterface().getIApplication();
                String employeenumber = "";
                // The employee number comes from the logged-in user's extras; without a login it
                // stays empty and is still passed to the charge call.
                if (application.isMapLogin()) {
                    MapUserInfo userInfo = application.getMapCurrentUser();
                    userInfo.getUid();
                    employeenumber = userInfo.getExtras(MapUserInfo.UserExtras.class).getEmployeeNumber();
                }

                //保留饭卡充值回调,会在payResult中回调成功或失败
                payEcardContext = callbackContext;

                // Copied to a final local so the anonymous Action can capture it.
                final String finalEmployeenumber = employeenumber;
                // An empty Observable completes at once on the app pool thread, so doOnTerminate
                // runs the charge call off the calling thread; its failures are only logged and
                // never reach the page.
                Observable
                        .empty()
                        .subscribeOn(AppUtil.appPool())
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                try {
                                    WalletNewBean.getInstance(context).doWalletCharge(finalEmployeenumber, args.optLong(0));
                                } catch (Exception e1) {
                                    MLog.e(e1);
                                }
                            }
                        })
                        .subscribe();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else if (action.endsWith("payEcardWithOrderInfo")) {   //  饭卡消费
            if (args != null && args.length() > 0) {
                //保留openH5Wallet回调,会在h5WalletResult中回调成功或失败
                openH5WalletContext = callbackContext;

                // 加美信pay公用页面
                String orderInfoUrl = args.optString(0);

                WebHelper.intent(context).from(From.WEB).url(orderInfoUrl).mideaPay(true).start();
            } else {
                // With empty args a pending opener fails too, then this call fails with an
                // empty-parameter message.
                if (openH5WalletContext != null) {
                    openH5WalletContext.error("");
                }
                callbackContext.error("空参数");
            }

            return true;
        } else if (action.equals("payResult")) {  //  支付结果
            // The page is acked first, then the result string in the first argument is routed by
            // the pay channel an earlier action recorded.
            final IWallet wallet = WebAidlManger.getInterface().getIWallet();
            try {
                callbackContext.success();

                // LM hands the raw string to the wallet, OTHER broadcasts it as a
                // WalletPayResultEvent, Ecard completes payEcardContext; other channels do
                // nothing.
                switch (wallet.getPayChannel()) {
                    case LM: {
                        wallet.postPayEvent(args.optString(0));
                        break;
                    }
                    case OTHER: {
                        WalletPayResultEvent event = new WalletPayResultEvent();
                        event.setResult(args.optString(0));
                        EventBus.getDefault().post(event);
                        break;
                    }
                    case Ecard: {
                        if (payEcardContext != null) {
                            Gson gson = new Gson();
                            String json = args.optString(0);
                            PayResult payResult = NBSGsonInstrumentation.fromJson(gson, json, PayResult.class);

                            // For example result "01" with retinfo "no balance" fails the stored
                            // callback with "[01]no balance".
                            if (payResult.isSuccess()) {
                                payEcardContext.success();
                            } else {
                                payEcardContext.error(String.format("[%s]%s", payResult.getResult(), payResult.getRetinfo()));
                            }
                            // Cleared so a later payResult cannot resolve the same charge again.
                            payEcardContext = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e1) {
                MLog.e(e1.getMessage());
            } finally {
                //h5返回消息,退出
                MideaCommonListener listener = (MideaCommonListener) cordova.getActivity();
                if (listener != null) {
                    // Runs whatever the routing did, closing the host activity after each result.
                    listener.exit();
                }
                //重置
                try {
                    // Reset so a later payResult without a freshly set channel is not routed to
                    // this one.
                    wallet.setPayChannel(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;

        }

        // Unknown actions return false, which Cordova reports to the page as an invalid action.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == FLAG_REQUEST_CODE_TRANSFER) {
            Intent new_intent = new Intent();
            // All extras of the returned intent are copied onto a fresh intent for the transfer
            // activity.
            new_intent.putExtras(intent);
            new_intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.wallet.activity.TransferActivity_"));
            cordova.getActivity().startActivity(new_intent);
        }
    }
    /**
     * Delivered on the main thread; the result string is sent to the stored wechatPay callback,
     * which is not cleared afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlWXPayResultEvent event) {
        String result = event.getResult();
        MLog.e("------AidlWXPayResultEvent-------"+result);
        wechatPayContext.success(result);
    }

    /**
     * Reads seven fields from args[0].pay_info and passes them to the wallet service; a missing
     * field makes getString throw, which is only printed, so that path answers nothing.
     */
    private void wxPay(JSONArray jsonObjectArgs, CallbackContext context){
        try {
            JSONObject payInfo = jsonObjectArgs.getJSONObject(0).getJSONObject("pay_info");
            String sign = payInfo.getString("sign");
            String timestamp = payInfo.getString("timestamp");
            String noncestr = payInfo.getString("noncestr");
            String partnerid = payInfo.getString("partnerid");
            String prepayid = payInfo.getString("prepayid");
            String packageValue = payInfo.getString("package");
            String appid = payInfo.getString("appid");
            IWallet iWallet = WebAidlManger.getInterface().getIWallet();

            iWallet.wxpay(appid, prepayid, partnerid, packageValue, noncestr, timestamp, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "success" to a success result and any other string to an error, both on the stored
     * wechatPay callback.
     */
    private void sendResult(String rsp){
        switch (rsp) {
            case "success":
                wechatPayContext.success("success");
                break;
            default:
                wechatPayContext.error("error");
                break;
        }
    }
}
