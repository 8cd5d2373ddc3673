/*
 * Base Rx observer that logs every error before the McObserver handling and flags only
 * SQLiteDatabaseLockedException as reportable.
 */
package com.branoro.rest.result;

import android.content.Context;

import com.drarezo.http.rx.McObserver;
import com.branoro.IOrgContext;
import com.branoro.common.sdk.log.MLog;
import com.branoro.database.OrgDatabaseHelper;
import com.tencent.wcdb.database.SQLiteDatabaseLockedException;

public abstract class OrgObserver<T> extends McObserver<T> {

    public OrgObserver(Context context) {
        super(context);
    }

    @Override
    public boolean needToReport(Throwable throwable) {
        if (throwable instanceof SQLiteDatabaseLockedException) {
            return true;
        }
        return false;
    }

    @Override
    public void onError(Throwable throwable) {
        MLog.e(throwable);
        super.onError(throwable);
    }

    @Override
    public void report(Context context, Throwable throwable) {
        // Nothing is reported unless the context is an IOrgContext.
        if (context instanceof IOrgContext) {
            if (throwable instanceof SQLiteDatabaseLockedException) {
                Throwable throwable1;
                // For a locked database, reports a Throwable whose message is the helper's dump()
                // output, or the exception dump() threw, then closes the helper; the original lock
                // exception itself is not reported.
                try{
                    throwable1 = new Throwable(OrgDatabaseHelper.getHelper(mContext).dump());
                }catch (Exception dumpError){
                    throwable1 = dumpError;
                }
                ((IOrgContext) context).reportException(throwable1);
                OrgDatabaseHelper.getHelper(mContext).close();
            } else {
                ((IOrgContext) context).reportException(throwable);
            }
        }

    }
}
