/*
 * Started service that refuses binding, since onBind returns null, so clients can reach it only
 * through startService.
 */
package com.branoro.im.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class FileService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /** 发送文件 */
    private void sendFile(){
    }


    /** 接收文件 */
    private void receiveFile(){
    }
}
