/*
 * The three orders PickerUtil.sortOrder turns into media store sort clauses.
 */
package com.branoro.filepicker.type;

public enum SortType {
    NAME, SIZE, TIME
}
