/*
 * Owns the per-user SQLite database for service numbers and hands out one lazily created ORMLite
 * Dao per table. A single static helper is shared by all callers. getHelper creates it on first
 * use and increments usageCounter on every call. close decrements the counter and releases the
 * database only when the count reaches zero, while logout discards the helper outright. onCreate
 * builds the four tables, and onUpgrade migrates older schema versions step by step.
 */
package com.branoro.serviceno.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

@NBSInstrumented
public class ServiceDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * The %s is filled with the uid, so each user gets a separate database file.
     */
    private static final String DATABASE_NAME = "mc_service_%s.db";//数据库的名称
    /**
     * Android's open helper passes the stored version to onUpgrade as oldVersion, so a new upgrade
     * step only runs if this number is raised to match it.
     */
    private static final int DATABASE_VERSION = 22;//数据库的版本号
    // usageCounter记录有多少个线程用到了数据库
    private static final AtomicInteger usageCounter = new AtomicInteger(0);
    // helper是单例模式
    private static ServiceDatabaseHelper helper = null;
    private Dao<ServiceInfo, Integer> serviceDao;
    private Dao<ServiceMessageInfo, Integer> serviceMessageDao;
    private Dao<ServicePushInfo, Integer> servicePushDao;
    private Dao<ServiceMenuLocalInfo, String> serviceMenuLocalDao;


    public ServiceDatabaseHelper(Context context, String uid) {
        super(context, String.format(DATABASE_NAME, uid), null, DATABASE_VERSION);
    }


    /**
     * 获取helper，且保证多线程共享的是一个helper
     *
     * @param context
     * @param uid     userId
     */
    public static synchronized ServiceDatabaseHelper getHelper(@NonNull Context context, @NonNull String uid) {
        // The uid is only consulted when no helper exists; while one is alive, a call with a
        // different uid still gets the helper opened for the earlier user until close or logout
        // clears it.
        if (helper == null) {
            // An empty uid is reported and logged, but creation still goes ahead with it.
            if (TextUtils.isEmpty(uid)) {
                RuntimeException e = new RuntimeException("MIMClient.getUsername is null !!");
                CommonApplication.getApp().reportError(e);
                MLog.e(e);
            }
            helper = new ServiceDatabaseHelper(context, uid);
        }

        // Incremented on every call, including ones that reuse the existing helper, so each call
        // needs a matching close for the count to reach zero.
        usageCounter.incrementAndGet();
        return helper;
    }

    /**
     * 在退出应用或者切换账号的时候去掉usageCounter计数器，以及置null扫尾工作
     */
    public static void logout() {
        // helper.close() releases the database only when its decrement reaches zero; afterwards
        // the singleton and counter are reset in any case, so the next getHelper builds a new
        // helper for whatever uid it receives.
        if (helper != null) {
            helper.close();
        }
        helper = null;
        usageCounter.set(0);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            MLog.d("onCreate");
            /**
             * 会在存储在手机上的存储库设备上，创建表
             */
            TableUtils.createTableIfNotExists(connectionSource, ServiceInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServicePushInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);

        } catch (Exception e) {
            // A failure is logged and rethrown as a RuntimeException, so opening the database
            // fails.
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i("onUpgrade");
            // The steps are cumulative and run in ascending order. A database at version 10 goes
            // through the blocks from 11 to 13, and the recreation at 13 makes the later ones unneeded.
            if(oldVersion < 11) {
                //消息类型
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServiceMessageTable ADD `msgType` INTEGER;");
            }
            if(oldVersion < 12) {
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServiceInfo ADD `isBlock` INTEGER;");
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServiceInfo ADD `isDeleted` INTEGER;");
            }
            if(oldVersion < 13) {
                // Dropping with ignoreErrors set to true and then recreating discards all stored
                // messages and pushes; the new tables take their columns from the current entity
                // annotations.
                TableUtils.dropTable(connectionSource, ServiceMessageInfo.class, true);
                TableUtils.createTable(connectionSource, ServiceMessageInfo.class);

                TableUtils.dropTable(connectionSource, ServicePushInfo.class, true);
                TableUtils.createTable(connectionSource, ServicePushInfo.class);
                // The recreated tables already have every column added by the later steps.
                oldVersion = DATABASE_VERSION;
            }
            // Databases older than 13 skip this block and every later one, and only the message
            // and push tables are recreated above. A later step that changes ServiceInfo or
            // ServiceMenuLocalInfo would therefore never run for them.
            if(oldVersion < 14) {
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServicePushInfo ADD `pushId` INTEGER;");
            }
            if(oldVersion < 15) {
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServiceMessageTable ADD `pushId` INTEGER;");
                NBSSQLiteInstrumentation.execSQL(database,"alter table ServiceMessageTable ADD `sid` INTEGER;");
            }

            // There is no step for version 16, so a database at 15 or 16 starts with this block.
            if (oldVersion < 17) {
                // 工作号推送类型
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServicePushInfo ADD `sourceType` VARCHAR;");
            }
            if (oldVersion < 18) {
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServiceMessageTable ADD `mc_widget_identifier` VARCHAR;");
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServiceMessageTable ADD `extras` VARCHAR;");
            }
            if (oldVersion < 19) {
                // 工作号消息打开类型
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServiceMessageTable ADD `openType` INTEGER;");
            }
            // Among rows with a pushId above 0, keeps only the row with the highest rowid for each
            // pushId. For example, three rows with pushId 5 at rowids 2, 7 and 9 leave only rowid
            // 9. Rows with a zero or null pushId are never deleted, because the pushId > 0 test
            // fails for them.
            if (oldVersion < 20) {
                //将重复消息删除
                NBSSQLiteInstrumentation.execSQL(database, "DELETE FROM ServiceMessageTable where rowid not in (select max(rowid) from ServiceMessageTable group by pushId) and pushId > 0;");
            }
            if (oldVersion < 21) {
                // 通知消息，英文内容
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServicePushInfo ADD `contentEn` VARCHAR;");
                // 通知消息，日语内容
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServicePushInfo ADD `contentJp` VARCHAR;");
            }
            if (oldVersion < 22) {
                // 消息语言类型
                NBSSQLiteInstrumentation.execSQL(database, "alter table ServiceMessageTable ADD `languageType` INTEGER;");
            }
        } catch (Exception e) {
            // Rethrowing aborts the open; Android's open helper runs onUpgrade inside a
            // transaction, so the stored version stays unchanged and the upgrade is tried again on
            // the next open.
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * 保证多线程共享一个helper，所以在退出时候不应该直接释放helper
     */
    @Override
    public void close() {
        // Only the last outstanding user closes the database. The cached message, push and menu
        // Daos and the static helper are then cleared, so the next getHelper opens afresh.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
            serviceMessageDao = null;
            servicePushDao = null;
            serviceMenuLocalDao = null;
            helper = null;
        }
    }


    public Dao<ServiceInfo, Integer> getServiceDao() {
        // Lazy creation is not synchronized. If getDao throws, the error is only printed, null is
        // returned and the next call tries again; the other three getters follow the same pattern.
        if (serviceDao == null) {
            try {
                serviceDao = getDao(ServiceInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceDao;
    }

    public Dao<ServicePushInfo, Integer> getServicePushDao() {
        if (servicePushDao == null) {
            try {
                servicePushDao = getDao(ServicePushInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return servicePushDao;
    }

    public Dao<ServiceMessageInfo, Integer> getServiceMessageDao() {
        if (serviceMessageDao == null) {
            try {
                serviceMessageDao = getDao(ServiceMessageInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceMessageDao;
    }

    public Dao<ServiceMenuLocalInfo, String> getServiceMenuLocalDao() {
        if (serviceMenuLocalDao == null) {
            try {
                serviceMenuLocalDao = getDao(ServiceMenuLocalInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return serviceMenuLocalDao;
    }
}
