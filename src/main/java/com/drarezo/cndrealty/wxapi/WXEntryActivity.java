/*
 * Receives WeChat's callbacks. It creates the API object with the app id and passes the launching
 * intent, and any later one, to it; WeChat then calls onReq or onResp on this activity. A
 * card-package choice becomes a WxInvoiceEvent on the default EventBus, and every callback ends
 * the activity.
 */
package com.drarezo.cndrealty.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branoro.events.WxInvoiceEvent;
import com.drarezo.wechat.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's way back into the app: the invoices chosen in WeChat (ThirdPayBean's request) go on to
 * the web module as a WxInvoiceEvent; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false turns off the app signature check when creating the API.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent for this instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof ChooseCardFromWXCardPackage.Resp) {
            // A failed or cancelled choice still posts, with false, so the receiver always hears
            // back; success is only ERR_OK.
            EventBus.getDefault().post(new WxInvoiceEvent(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    ((ChooseCardFromWXCardPackage.Resp) resp).cardItemList));
        }
        // Reached for every response type, so the activity closes whatever WeChat sent.
        finish();
    }
}
