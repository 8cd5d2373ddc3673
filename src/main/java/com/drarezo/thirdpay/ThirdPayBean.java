/*
 * Builds and sends WeChat Open SDK requests for payment and for choosing invoices from the card
 * package. A single eagerly created instance holds a context, an IWXAPI client, and the app ID,
 * secret and partner ID that init reads from PaySDK. The instance wxPay(orderId) signs its request
 * from those fields, so init must run first or the client is null. The static wxPay and wxInvoice
 * take caller-supplied signed values, build their own client from the application context, and
 * store the given appId into Constants.APP_ID.
 */
package com.drarezo.thirdpay;

import android.content.Context;
import android.text.TextUtils;

import com.drarezo.PaySDK;
import com.drarezo.wechat.Constants;
import com.branoro.commonui.CommonApplication;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 这里用到了第三方平台的key等信息
 */
public class ThirdPayBean {

    /**
     * Created when the class loads, so getInstance never returns null, but its fields stay null
     * until init is called.
     */
    private static ThirdPayBean thirdPayBean = new ThirdPayBean();

    private Context context;

    private IWXAPI msgApi;

    private String wxAppID;

    private String wxAppSecret;
    private String wxPartnerId;

    private ThirdPayBean() {

    }

    public static ThirdPayBean getInstance() {
        return thirdPayBean;
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    /**
     * 根据 key 获取 string 值
     *
     * @param key key
     * @return value
     */
    private String getString(String key) {
        String value = null;
        try {
            // getIdentifier returns 0 when no string resource has this name, which leaves value
            // null; any exception also yields null.
            int extraResId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (extraResId != 0) {
                value = context.getString(extraResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    private static String getString(Context context, String key) {
        String value = null;
        try {
            int extraResId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (extraResId != 0) {
                value = context.getString(extraResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * The client is always created, but it is registered only when both the app ID and the secret
     * are non-empty.
     */
    public void init(Context context) {
        this.context = context;

        //微信支付注册
        msgApi = WXAPIFactory.createWXAPI(context, Constants.APP_ID, false);
        wxAppID = PaySDK.getWeixin_appid();
        wxAppSecret = PaySDK.getWeixin_appsecret();
        wxPartnerId = PaySDK.getWeixin_partner_id();
        if(!TextUtils.isEmpty(wxAppID) && !TextUtils.isEmpty(wxAppSecret))
        msgApi.registerApp(wxAppID);
    }


    public static void wxPay(String appId,String prepayid,String partnerid,String packageValue,String nonceStr,String timeStamp,String sign) {
        PayReq request = new PayReq(); //调用微信支付
        // The chained assignment also overwrites the shared Constants.APP_ID, so the client
        // created below uses this appId.
        request.appId = Constants.APP_ID =appId;//微信appid

        request.prepayId = prepayid;//预支付交易会话ID
        request.partnerId = partnerid;//财付通商户号
        request.packageValue = packageValue;//商家根据财付通文档填写的数据和签名
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign= sign;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(CommonApplication.getAppContext(), Constants.APP_ID, false);
        String wxAppSecret = PaySDK.getWeixin_appsecret();
        // The request is sent even when registration is skipped because appId or the secret is
        // empty.
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(wxAppSecret))
        msgApi.registerApp(appId);
        msgApi.sendReq(request);
    }




//微信调起发票包
    public static void wxInvoice(String appId,String orderID,String timestamp,String nonceStr,String cardSign) {

        ChooseCardFromWXCardPackage.Req request = new  ChooseCardFromWXCardPackage.Req();//调起发票操作

        // As in the static wxPay, this replaces Constants.APP_ID before the client below is
        // created from it.
        request.appId = Constants.APP_ID =appId;//微信appid
        request.locationId = "";//不用填写
        request.signType = "SHA1";//签名算法
        request.cardSign = cardSign;//签名信息
        request.timeStamp = timestamp;
        request.nonceStr = nonceStr;
        request.cardType = "INVOICE";//卡包ID类型 选择电子票卡包来源：INVOICE 发票
        request.canMultiSelect = "1";//选票是否支持多选

        IWXAPI msgApi = WXAPIFactory.createWXAPI(CommonApplication.getAppContext(), Constants.APP_ID, false);
        String wxAppSecret = PaySDK.getWeixin_appsecret();
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(wxAppSecret))
            msgApi.registerApp(appId);
        msgApi.sendReq(request);
    }

    /**
     * Requires init first, because msgApi, wxAppID, wxPartnerId and wxAppSecret are read here and
     * a null secret would fail at the signing step.
     */
    public void wxPay(String orderId){
        PayReq request = new PayReq(); //调用微信支付
        request.appId = wxAppID;//微信appid
        request.partnerId = wxPartnerId;//财付通商户号
        request.prepayId = orderId;//预支付交易会话ID
        request.packageValue = "Sign=WXPay";//商家根据财付通文档填写的数据和签名
        request.nonceStr = getRamdomStr();
        // The timestamp is in whole seconds, for example 1700000000123 ms becomes "1700000000".
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);

        // The TreeMap sorts keys, so the string is built in the order appId, nonceStr,
        // packageValue, partnerId, timeStamp, e.g.
        // "appId=A&nonceStr=N&packageValue=Sign=WXPay&partnerId=P&timeStamp=T&key=S".
        TreeMap<String, String> signParams = new TreeMap<String, String>();
        signParams.put("appId", request.appId);
        signParams.put("partnerId", request.partnerId);
        signParams.put("packageValue", request.packageValue);
        signParams.put("nonceStr", request.nonceStr);
        signParams.put("timeStamp", request.timeStamp);
        Iterator<String> it = signParams.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        while(it.hasNext()){
            String key = it.next();
            sb.append(key).append("=").append(signParams.get(key)).append("&");
        }
        sb.append("key=").append(wxAppSecret);
        // The secret is used both as the trailing key value and as the HMAC key, and the digest is
        // upper-cased before it becomes the sign.
        String sign = ThirdPayHelper.HMACSHA256(sb.toString().getBytes(), wxAppSecret.getBytes()).toUpperCase(Locale.CHINA);
        request.sign= sign;
        msgApi.sendReq(request);
    }

    private String getRamdomStr(){
        // Removing the four dashes from a random UUID leaves 32 hex characters for the nonce.
        String result = UUID.randomUUID().toString().replaceAll("-", "");
        if(result.length() > 32) {
            result = result.substring(0, 31);
        }
        return result;
    }

    public void alipay(){

    }

    public String getWxAppID() {
        return wxAppID;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }
}
