package com.branoro.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A phone-book entry: one number of a device contact, with the name it sorts under.
 */
public class ContactSortModel implements Serializable {

    private SortModel sortModel;
    private String number;

    public SortModel getSortModel() {
        return sortModel;
    }

    public void setSortModel(SortModel sortModel) {
        this.sortModel = sortModel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The same name and number: lists are rebuilt from the phone book, so a pick is matched by
     * value.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactSortModel))
            return false;
        ContactSortModel other = (ContactSortModel) o;
        // TextUtils.equals counts two nulls as equal, so two entries without a number match by
        // name alone.
        return TextUtils.equals(number, other.number) && TextUtils.equals(name(), other.name());
    }

    @Override
    public int hashCode() {
        // Built from the same two values equals compares, each null counting as 0, so equal
        // entries always share a hash.
        return (number == null ? 0 : number.hashCode()) * 31 + (name() == null ? 0 : name().hashCode());
    }

    private String name() {
        // A missing sortModel counts as no name.
        return sortModel == null ? null : sortModel.getName();
    }
}
