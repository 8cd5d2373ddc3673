package com.branoro.database;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.CallMessage;
import com.branoro.model.OrganizationUser;
import com.branoro.model.TeamHeaderInfo;
import com.branoro.model.UserHeadInfo;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-user encrypted database whose file name embeds the user id, e.g. user "abc" maps to
 * "abc_midea.db". Instances are shared and reference counted via usageCounter.
 */
public class McDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {
    public static final String TAG = McDatabaseHelper.class.getName();

    private static final String DATABASE_NAME = "%s_midea.db";
    // version 4 删除掉OrganizationUser表
    // version 8 创建TeamHeaderInfo表
    // version 9 添加UserHeadInfo表
    // version 10 重建UserHeadInfo表
    // version 11 添加CallMessage表
    private static final int DATABASE_VERSION = 13;

    private static McDatabaseHelper helper = null;

    private static String user = null;

    /**
     * Counts getHelper calls not yet matched by close; the database is closed only when this
     * reaches zero.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    private Dao<OrganizationUser, String> organizationUserDao;
    private Dao<UserHeadInfo, Integer> userHeadDao;
    private Dao<CallMessage, Integer> callMessageDao;

    public McDatabaseHelper(Context context, String userId) {
        super(context, String.format(DATABASE_NAME, userId), null, null, null, DATABASE_VERSION, null);
    }

    /**
     * Switching to a different user closes the old helper and opens that user's file. When the
     * same user calls again, the existing helper is kept.
     */
    public static synchronized void init(Context context, String userId) {
        if (helper == null) {
            helper = new McDatabaseHelper(context, userId);
            user = userId;
        } else if (!TextUtils.equals(user, userId)) {
            // Other holders still counted lose the old helper too: the counter is set so that this
            // close brings it to zero and really closes the old database.
            usageCounter.set(1);
            helper.close();
            helper = new McDatabaseHelper(context, userId);
            user = userId;
        }
    }

    /**
     * Synchronized like init and getHelper. Holders still counted lose the helper too, as at a user
     * switch: the counter is set so that this close really closes it, and it is zero afterwards, so
     * any earlier outstanding getHelper calls no longer count.
     */
    public static synchronized void clear() {
        if (helper != null) {
            usageCounter.set(1);
            helper.close();
        }
        usageCounter.set(0);
    }

    /**
     * Each call must be paired with close(); otherwise the count never returns to zero and the
     * database stays open. When no helper exists, it falls back to the current SDK uid.
     */
    public static synchronized McDatabaseHelper getHelper() {
        usageCounter.incrementAndGet();

        if (helper == null) {
            init(CommonApplication.getAppContext(), MapSDK.getUid());
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, TeamHeaderInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, CallMessage.class);

        } catch (Exception e) {
            MLog.e("Can't create database:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            MLog.i(TAG, "onUpgrade");

            if (oldVersion < 4) {
                TableUtils.dropTable(connectionSource, OrganizationUser.class, false);
            }

            if (oldVersion < 8) {
                TableUtils.createTableIfNotExists(connectionSource, TeamHeaderInfo.class);
            }

            if (oldVersion < 9) {
                TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            }

            // Any UserHeadInfo data from before version 10 is discarded when the table is rebuilt.
            if (oldVersion < 10) {
                TableUtils.dropTable(connectionSource, UserHeadInfo.class, false);
                TableUtils.createTableIfNotExists(connectionSource, UserHeadInfo.class);
            }

            if (oldVersion < 11) {
                TableUtils.createTableIfNotExists(connectionSource, CallMessage.class);
            }

        } catch (Exception e) {
            MLog.e("Can't drop databases:" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Does work only on the call that brings the count to zero, under the same lock as getHelper,
     * and only for the current helper: one already closed or replaced (a holder of the old user's
     * after a switch) leaves the count and the current helper alone. An open transaction is ended
     * before closing; with no setTransactionSuccessful call it rolls back.
     */
    @Override
    public void close() {
        synchronized (McDatabaseHelper.class) {
            if (this != helper) {
                return;
            }
            if (usageCounter.decrementAndGet() == 0) {
                SQLiteDatabase db = getReadableDatabase();
                if (db != null && db.isOpen()) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
                super.close();

                // Only the OrganizationUser DAO is reset here; the other cached DAOs stay on this
                // instance.
                organizationUserDao = null;
                helper = null;
            }
        }
    }

    /**
     * Returns null if getDao fails, since the exception is only printed; a later call retries.
     */
    public Dao<OrganizationUser, String> getOrganizationUserDao() {
        if (organizationUserDao == null) {
            try {
                organizationUserDao = getDao(OrganizationUser.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return organizationUserDao;
    }

    public Dao<UserHeadInfo, Integer> getUserHeadDao() {
        if (userHeadDao == null) {
            try {
                userHeadDao = getDao(UserHeadInfo.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return userHeadDao;
    }

    public Dao<CallMessage, Integer> getCallMessageDao() {
        if (callMessageDao == null) {
            try {
                callMessageDao = getDao(CallMessage.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return callMessageDao;
    }

    public static String getDatabaseName(String userId) {
        return String.format(DATABASE_NAME, userId);
    }
}
