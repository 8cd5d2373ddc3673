/*
 * Reads and writes group-message history rows in the per-key assistant database. The constructor
 * opens a writable connection once and keeps it for the object's lifetime. insert adds a row, and
 * query returns all rows newest first as AssistantMessage objects. close releases the connection,
 * after which insert and query can no longer be used.
 */
package com.branoro.assistant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.assistant.rest.result.AssistantMessage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AssistantDao {
    
    private SQLiteDatabase db;
    private Context context;
    
    public AssistantDao(Context context, String key) {
        this.context = context.getApplicationContext();
        // Opening here runs any create or upgrade step at construction time, on the calling
        // thread.
        this.db     = new AssistantDBHelper(context, key).getWritableDatabase();
    }
    
    /**
     * 对DB插入消息
     * @param date      时间
     * @param content   内容
     * @param uids       接收人uid
     * @param names       接收人昵称
     */
    public long insert( String date, String content, String uids, String names) {
        // The extra column is not written here, so it stays null in inserted rows.
        ContentValues values = new ContentValues();
        values.put(AssistantDBHelper.CREATE_TIME, date);
        values.put(AssistantDBHelper.CONTENT, content);
        values.put(AssistantDBHelper.UIDS, uids);
        values.put(AssistantDBHelper.NAMES, names);
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(
                AssistantDBHelper.TABLE_NAME, 
                null, values);
    }
    
    public List<AssistantMessage> query() {
        // Selects every column of every row by id descending; since ids autoincrement, the most
        // recently inserted message comes first.
        Cursor cursor = db.query(
                AssistantDBHelper.TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                "id desc");
        if (cursor != null) {
            List<AssistantMessage> result = new ArrayList<>();
            // An exception during reading is logged, and the rows read so far are still returned;
            // finally closes the cursor in every case.
            try {
                while (cursor.moveToNext()) {
                    AssistantMessage detailMessage = new AssistantMessage();
                    String date = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.CREATE_TIME));
                    String content = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.CONTENT));
                    String uids = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.UIDS));
                    String names = cursor.getString(cursor.getColumnIndex(AssistantDBHelper.NAMES));
                    detailMessage.setCreateTime(date);
                    detailMessage.setContent(content);
                    detailMessage.setNames(names);
                    detailMessage.setUids(uids);
                    result.add(detailMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            return result;
        }
        // Null only when the query returns no cursor; an empty table yields an empty list.
        return null;
    }
    
    public void close() {
        db.close();
    }
}
