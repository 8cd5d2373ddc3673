package com.branoro.serviceno.info;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A service number: its sid (the key pushes refer to), name, icon and summary; stored for the
 * numbers the user follows, with the pinyin letter the list is grouped by.
 */
@DatabaseTable
public class ServiceInfo implements Serializable {

    /**
     * sid, not id, is the table's primary key, so two rows never share a sid. The class is
     * Serializable so it can pass whole through intent extras.
     */
    @DatabaseField(id = true)
    private int sid;
    @DatabaseField
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String summary;
    /**
     * This can be null. The group list then sorts the row as if its letter were "null".
     */
    @DatabaseField
    private String letter;
    @DatabaseField
    private String uid;
    /**
     * These are stored as ints, not booleans. ServiceDisableEvent carries them.
     */
    @DatabaseField
    private int isBlock;
    @DatabaseField
    private int isDeleted;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}
