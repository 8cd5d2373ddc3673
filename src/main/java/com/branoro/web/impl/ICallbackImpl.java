/*
 * Receives events pushed through the ICallback binder interface and re-posts them on this
 * process's default EventBus, so local subscribers see events that were raised elsewhere. Every
 * callback method funnels into the single private post helper, which filters events by the process
 * they came from.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.events.AidlFileCallBackEvent;
import com.branoro.events.AidlKickedEvent;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.events.AidlWXPayResultEvent;
import com.branoro.events.FaceIdResultEvent;
import com.branoro.events.RefreshWebEvent;
import com.branoro.events.VPNResultEvent;
import com.branoro.events.WxInvoiceEvent;
import com.branoro.map.sdk.event.AidlBroadcastEvent;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.event.RefreshModuleChangeEvent;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.event.UpdatingMapLocationEvent;
import com.branoro.web.cb.ICallback;

import org.greenrobot.eventbus.EventBus;

public class ICallbackImpl extends ICallback.Stub {

    /**
     * All methods below follow this same pattern, whether the event type comes from
     * com.branoro.events or from the map SDK.
     */
    @Override
    public void moduleChangeEvent(RefreshModuleChangeEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleProgressEvent(RefreshModuleProgressEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void moduleFailEvent(RefreshModuleFailEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void mapLocationEvent(UpdatingMapLocationEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void loginEvent(LoginEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void refreshWebEvent(RefreshWebEvent event) throws RemoteException {
        post(event);

    }

    @Override
    public void kickedEvent(AidlKickedEvent event) throws RemoteException {
        post(event);

    }

    @Override
    public void loginFailedEvent(AidlLoginFailedEvent event) throws RemoteException {
        post(event);

    }

    @Override
    public void payResultEvent(AidlWXPayResultEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void vpnResultEvent(VPNResultEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void faceIdResultEvent(FaceIdResultEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void wxInvoiceEvent(WxInvoiceEvent event) throws RemoteException {
        post(event);
    }

    @Override
    public void fileCallBackEvent(AidlFileCallBackEvent event) throws RemoteException {
        post(event);
    }

    /**
     * Every event handled here is accepted as an AidlBroadcastEvent, so each one carries the
     * fromSameProcess check.
     */
    private void post(AidlBroadcastEvent event) {

        // An event flagged as coming from this same process is dropped silently, with no log, and
        // never reaches local subscribers through this route.
        if (!event.fromSameProcess()) {
            EventBus.getDefault().post(event);
        }
    }

}
