package com.branoro.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact group of the user (for example the starred contacts), stored locally with the time
 * its members were last fetched.
 */
@DatabaseTable(tableName = "ContactGroupTable")
public class ContactGroup implements Serializable {

    /**
     * id = true: the row is keyed by the group's own id, not one the database makes, so there is
     * at most one row per group.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "createTime")
    private long createTime;
    @DatabaseField(columnName = "seq")
    private int seq;
    /**
     * When the members were last fetched, stored with the group.
     */
    @DatabaseField(columnName = "queryTimestamp")
    private long queryTimestamp;
    /**
     * The members as the server lists them; not stored in this table (see ContactUserMap).
     */
    private List<ContactUserMap> contactUserMaps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getSeq() {
        return seq;
    }

    public long getQueryTimestamp() {
        return queryTimestamp;
    }

    public List<ContactUserMap> getContactUserMaps() {
        // Made on first use, so callers can add members without a null check; a group read from
        // the table starts with none.
        if (contactUserMaps == null)
            contactUserMaps = new ArrayList<>();
        return contactUserMaps;
    }

    public void setContactUserMaps(List<ContactUserMap> contactUserMaps) {
        this.contactUserMaps = contactUserMaps;
    }
}
