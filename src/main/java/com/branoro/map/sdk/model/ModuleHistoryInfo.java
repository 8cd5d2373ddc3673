/*
 * Keeps one history row per module open record, with an open count and the time of the last open.
 * Because it extends BaseDaoEnabled, a row can create or update itself, but only after a dao has
 * been set on it.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.map.sdk.database.table.ModuleHistoryTable;

import java.util.Date;

/**
 * How often and when a module was last opened; the module is joined through its identifier.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo extends BaseDaoEnabled<ModuleHistoryInfo, Integer> {
    /**
     * The database assigns this id on insert, so a new record reads 0 until it is saved.
     */
    @DatabaseField(columnName = ModuleHistoryTable.FIELD_HISTORY_ID, generatedId = true)
    private int historyId;
    /**
     * Only the module's id goes into the identifier column; a row read back gives a ModuleInfo
     * with just that id filled.
     */
    @DatabaseField(columnName = "identifier", foreign = true)
    private ModuleInfo module;
    @DatabaseField(columnName = ModuleHistoryTable.FIELD_COUNT)
    private int count;
    @DatabaseField(columnName = ModuleHistoryTable.FIELD_LAST_TIME)
    private Date lastTime;

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }
}
