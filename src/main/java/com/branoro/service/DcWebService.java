/*
 * A service with an empty lifecycle; onBind returns null, so binding yields no interface.
 */
package com.branoro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DcWebService extends Service {
    public DcWebService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
