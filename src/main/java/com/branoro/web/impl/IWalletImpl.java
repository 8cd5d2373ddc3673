/*
 * Implements a Binder interface stub that lets a remote caller reach wallet functions in this
 * process. The pay-channel getters and setters pass through to the WalletNewBean singleton.
 * postPayEvent turns a JSON pay result into an LmPayEvent posted on EventBus. The two payment
 * calls look up a class by name and invoke its static methods through reflection.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.branoro.bean.WalletNewBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.luckymoney.event.LmPayEvent;
import com.branoro.model.PayResult;
import com.branoro.type.PayChannelType;
import com.branoro.web.IWallet;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class IWalletImpl extends IWallet.Stub  {
    @Override
    public void setPayChannel(PayChannelType type) throws RemoteException {
        WalletNewBean.getInstance(CommonApplication.getApp()).setPayChannel(type);
    }

    @Override
    public PayChannelType getPayChannel() throws RemoteException {
        return WalletNewBean.getInstance(CommonApplication.getApp()).getPayChannel();
    }

    @Override
    public String getPayEcardUrl() throws RemoteException {
        return WalletNewBean.getInstance(CommonApplication.getApp()).getPayEcardUrl();
    }

    @Override
    public void postPayEvent(String result) throws RemoteException {
        // Parses the JSON into PayResult and copies its fields into the event. The error message
        // has the form "[result]retinfo", so result "01" with retinfo "fail" gives "[01]fail".
        Gson gson = new Gson();
        PayResult payResult = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson,result, PayResult.class) : gson.fromJson(result, PayResult.class);
        LmPayEvent event = new LmPayEvent();
        event.setResult(payResult.getResult());
        event.setRetinfo(payResult.getRetinfo());
        event.setSuccess(payResult.isSuccess());
        event.setErrMsg(String.format("[%s]%s", payResult.getResult(), payResult.getRetinfo()));
        EventBus.getDefault().post(event);
    }

    @Override
    public void wxpay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) throws RemoteException {
        try {
            // Resolved by name at run time and invoked with a null receiver, so wxPay must be
            // static and take seven Strings in this order. A missing class or method is only
            // logged, and the caller gets no result.
            Class<?> c = Class.forName("com.drarezo.thirdpay.ThirdPayBean");
            Method method = c.getMethod("wxPay", String.class, String.class, String.class, String.class, String.class, String.class, String.class);
            method.invoke(null, appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void wxInvoice(String card_id, String card_ext, String app_id, String signType, String sign) throws RemoteException {
        try {
            // Same reflective pattern as wxpay, calling a static wxInvoice that takes five
            // Strings. Any failure is logged and swallowed.
            Class<?> c = Class.forName("com.drarezo.thirdpay.ThirdPayBean");
            Method method = c.getMethod("wxInvoice", String.class, String.class, String.class, String.class, String.class);
            method.invoke(null, card_id, card_ext, app_id, signType, sign);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
