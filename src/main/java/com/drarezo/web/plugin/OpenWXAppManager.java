package com.drarezo.web.plugin;

import android.os.RemoteException;

import com.branoro.commonui.CommonApplication;
import com.drarezo.cndrealty.test.IOpenWXAppManager;
import com.drarezo.wechat.Constants;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's side of IOpenWXAppManager (served from the web service's pool under its class name):
 * opens a WeChat mini program, appId being its original id, deeplink the page in it and actionType
 * its kind (release, test, preview).
 */
public class OpenWXAppManager extends IOpenWXAppManager.Stub {

    @Override
    public void openWXApp(String appId, String deeplink, int actionType) throws RemoteException {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = deeplink;
        req.miniprogramType = actionType;
        // The request goes through an API made for Constants.APP_ID, which a page's payment may
        // have changed. sendReq only hands the request to WeChat; the answer comes back later as
        // an event.
        WXAPIFactory.createWXAPI(CommonApplication.getAppContext(), Constants.APP_ID).sendReq(req);
    }
}
