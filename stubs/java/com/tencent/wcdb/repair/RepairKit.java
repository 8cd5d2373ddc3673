/* Stand-in for WCDB's RepairKit (Tencent's encrypted SQLite): saves the schema backup a repair would
   start from, as the database's CREATE statements in a plain file (the stand-in stores without
   encryption, so the key is not applied). */
package com.tencent.wcdb.repair;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class RepairKit {
    public static class MasterInfo {
        public static boolean save(SQLiteDatabase db, String path, byte[] key) {
            try (Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE sql IS NOT NULL", null);
                 Writer out = new FileWriter(path)) {
                while (cursor.moveToNext()) {
                    out.write(cursor.getString(0) + ";\n");
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
