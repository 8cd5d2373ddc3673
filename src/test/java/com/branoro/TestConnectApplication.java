package com.branoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.branoro.im.sdk.MIMClient;
import com.branoro.serviceno.bean.ServiceBean;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The application Robolectric makes for each test (it takes Test + the manifest's application
 * class): the app as started in a fresh process, so the default event bus it installs is new, and so is
 * the service numbers' bean that registers on it; a bound service of the app is created and hands its
 * binder over, as Android does; and at the end the IM connection goes, as with the process.
 */
public class TestConnectApplication extends ConnectApplication {

    @Override
    public void onCreate() {
        // A thread of the test before may still ask for the default bus: it waits until the new one is installed.
        synchronized (EventBus.class) {
            try {
                // Clearing both statics makes super.onCreate install a new default bus and
                // ServiceBean instead of reusing the previous test's.
                for (Field field : new Field[]{EventBus.class.getDeclaredField("defaultInstance"), ServiceBean.class.getDeclaredField("instance")}) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        // Disconnects before super so the IM connection does not outlive the test's application.
        MIMClient.disconnect();
        super.onTerminate();
    }

    /** Binding happens on the main thread, as Android delivers it, whichever thread asks. */
    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        // Posted, so the caller gets true at once and the connection arrives on a later idle of
        // the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The service class comes from the intent's component; an unknown class fails the
                // posted task with IllegalStateException.
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, intent).create().get();
                if (service instanceof FileDownloadService) {
                    // Its own process on Android: here its message flow would send the app's messages back to itself.
                    MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
                }
                // The binder is registered before super.bindService so the shadow hands it to the
                // connection.
                shadowOf(this).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            super.bindService(intent, connection, flags);
        });
        return true;
    }
}
