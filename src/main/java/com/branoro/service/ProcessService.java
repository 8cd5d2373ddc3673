/*
 * A service with no behaviour of its own; onBind returns null, so binding gives clients no
 * interface.
 */
package com.branoro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class ProcessService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
