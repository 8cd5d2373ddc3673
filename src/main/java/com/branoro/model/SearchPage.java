package com.branoro.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the organization search: the server's page of users, and the rows the screen shows
 * as a Cursor.
 */
public class SearchPage {

    private long total;
    private boolean isFirstPage;
    private boolean hasNextPage;
    private List<OrganizationUser> list;
    /**
     * transient keeps the Cursor out of serialization; it is built on the device and set after the
     * page arrives.
     */
    private transient Cursor cursor;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<OrganizationUser> getList() {
        // Made on first use, so a page without users reads as an empty list, never null.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }
}
