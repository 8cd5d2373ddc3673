/*
 * Defines the SQLite schema for the assistant's message history: one table of text columns keyed
 * by an autoincrement id, kept in a database file whose name includes a caller-supplied key.
 * Upgrading discards the table and recreates it, so stored history is lost whenever the version
 * number rises.
 */
package com.branoro.assistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class AssistantDBHelper extends SQLiteOpenHelper {
    // 版本号
    private static final int version = 3;
    // 表名
    protected static final String TABLE_NAME = "assistant_table";
    // 数据库名
    private static final String DB_NAME = "%s_assistant.db";
    
    // 表字段
    protected static final String ID = "id";
    protected static final String CREATE_TIME  = "createTime";
    protected static final String CONTENT = "content";
    protected static final String UIDS     = "uids";
    protected static final String NAMES     = "names";
    protected static final String EXTRA     = "extra";

    
    
    /**
     *
     * @param context   上下文
     */
    public AssistantDBHelper(Context context, String key) {
        // The key is substituted into the file name, e.g. key "abc" opens "abc_assistant.db", so
        // each distinct key gets its own database file.
        super(context, String.format(DB_NAME, key), null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
            "CREATE TABLE " + TABLE_NAME + " (" +
            ID   + " INTEGER primary key autoincrement, " +
            CREATE_TIME + " text, " +
            CONTENT + " text, " +
            UIDS + " text, " +
            NAMES + " text, " +
            EXTRA + " text"
            + ");");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows from an older version are deleted, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

}
