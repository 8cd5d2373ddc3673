/*
 * ORMLite open helper for the sticker database, kept as one instance per process. onCreate makes
 * the package and sticker tables, and onUpgrade brings a version 1 database to version 2 by adding
 * the package deprecated column.
 */
package com.drarezo.sticker.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.wcdb.database.SQLiteDatabase;

@NBSInstrumented
public class StickerDatabaseHelper extends OrmLiteCipherSqliteOpenHelper {

    /**
     * Raising this makes onUpgrade run with the old value; version 2 introduced the deprecated
     * column.
     */
    private static final int DATABASE_VERSION = 2;

    private static StickerDatabaseHelper helper;

    private static final String DATABASE_NAME = "mc_sticker";

    private Context mContext;

    private StickerDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, null, null, DATABASE_VERSION, null);
        this.mContext = context;
    }

    /**
     * Lazy double-checked creation with the application context; later context arguments are
     * ignored.
     */
    public static StickerDatabaseHelper getHelper(Context context) {

        if (helper == null) {
            synchronized (StickerDatabaseHelper.class) {
                if (helper == null) {
                    helper = new StickerDatabaseHelper(context.getApplicationContext(), DATABASE_NAME);
                }
            }
        }

        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // IfNotExists keeps a repeat run harmless; any failure is rethrown unchecked, so
            // opening the database fails rather than continuing without tables.
            TableUtils.createTableIfNotExists(connectionSource, StickerPackage.class);
            TableUtils.createTableIfNotExists(connectionSource, Sticker.class);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Existing package rows get deprecated = 0 from the column default. Both branches below
        // issue the same ALTER statement and differ only in which execSQL receives it.
        if (oldVersion < 2) {
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                database.execSQL("ALTER table StickerPackage ADD `deprecated` INTEGER DEFAULT 0;");
            }
            else{
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, "ALTER table StickerPackage ADD `deprecated` INTEGER DEFAULT 0;");
            }
        }
    }

}
