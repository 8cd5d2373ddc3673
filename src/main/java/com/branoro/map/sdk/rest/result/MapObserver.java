/*
 * Base RxJava observer for SDK requests; it hands the SDK context to McObserver and narrows error
 * reporting to SQLiteDatabaseLockedException.
 */
package com.branoro.map.sdk.rest.result;

import android.content.Context;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.common.sdk.IReport;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.database.MSSqliteOpenHelper;
import com.tencent.wcdb.database.SQLiteDatabaseLockedException;

public abstract class MapObserver<T extends Result> extends McObserver<T> {

    public MapObserver() {
        super(MapSDK.getContext());
    }

    @Override
    public boolean needToReport(Throwable throwable) {
        if (throwable instanceof SQLiteDatabaseLockedException)
            return true;
        return false;
    }

    @Override
    public void report(Context context, Throwable throwable) {
        // Reports only when the context implements IReport; otherwise the error is dropped.
        if (context instanceof IReport) {
            if (throwable instanceof SQLiteDatabaseLockedException) {
                MSSqliteOpenHelper msDb = MSSqliteOpenHelper.getHelperWithUid(MapSDK.getContext(), MapSDK.getUid());
                Throwable newThr;
                // For a locked database, the report carries a dump of the current user's database
                // helper as its message; if dumping throws, that exception is reported instead.
                try {
                    newThr = new Throwable(msDb.dump());
                } catch (Exception e) {
                    newThr = e;
                }
                ((IReport) context).reportException(newThr);
                // The helper opened for the dump is closed once the report has been sent.
                msDb.close();
            } else {
                ((IReport) context).reportException(throwable);
            }
        }
    }
}
