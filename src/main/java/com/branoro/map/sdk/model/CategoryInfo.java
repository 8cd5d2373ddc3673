/*
 * Holds one app-store category in two forms: as a row of its own table, and as an entry of the
 * server's category list that carries the category's modules alongside it.
 */
package com.branoro.map.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.map.sdk.database.table.CategoryTable;

import java.util.List;

/**
 * A category of the app store (app/widgets); its modules come with it from the server and are
 * stored in their own table.
 */
@DatabaseTable(tableName = CategoryTable.TABLE_NAME)
public class CategoryInfo {
    /**
     * The id is the primary key, so createOrUpdate from BaseDao overwrites the stored row of a
     * category with the same id instead of adding another row.
     */
    @DatabaseField(columnName = CategoryTable.FIELD_ID, id = true)
    private String id;
    @DatabaseField(columnName = CategoryTable.FIELD_NAME)
    private String name;
    @DatabaseField(columnName = CategoryTable.FIELD_SUMMARY)
    private String summary;
    @DatabaseField(columnName = CategoryTable.FIELD_ICON)
    private String icon;
    @DatabaseField(columnName = CategoryTable.FIELD_ALIAS)
    private String alias;
    @DatabaseField(columnName = CategoryTable.FIELD_SEQ)
    private int seq;

    /**
     * Has no column, so ORMLite leaves it null on a category read back from the table; only a
     * category parsed from a server answer such as GetWidgets can carry modules.
     */
    private List<ModuleInfo> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }
}
