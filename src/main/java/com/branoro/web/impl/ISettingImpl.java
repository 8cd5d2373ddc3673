/*
 * Exposes the lock-pattern settings over Binder through two reads and one write. Each passes
 * straight through to the SettingBean singleton, so callers in any process share its state.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.bean.SettingBean;
import com.branoro.web.ISetting;

public class ISettingImpl extends ISetting.Stub {

    @Override
    public boolean isLockPatternEnable() throws RemoteException {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    @Override
    public boolean isVerifyPwdPattern5Times() throws RemoteException {
        return SettingBean.getInstance().isVerifyPwdPattern5Times();
    }

    @Override
    public void setVerifyPwdPattern(boolean isVerify) throws RemoteException {
        SettingBean.getInstance().setVerifyPwdPattern(isVerify);
    }
}
