/*
 * Forwards analytics actions received over the ICountly binder interface to the shared Countly
 * instance. The six-field form and the single action string use two different h5Action overloads.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.mideacountlysdk.Countly;
import com.branoro.web.ICountly;

public class ICountlyImpl extends ICountly.Stub {

    @Override
    public void h5Action(String moduleName, String moduleVersion, String actionName, String actionId, String moduleGroup, String custom) throws RemoteException {
        Countly.sharedInstance().h5Action(moduleName, moduleVersion, actionName, actionId, moduleGroup, custom);
    }

    @Override
    public void h5ExtraAction(String action) throws RemoteException {
        Countly.sharedInstance().h5Action(action);
    }
}
