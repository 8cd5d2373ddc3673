/*
 * Plain mutable holder for one media store row, filled through its setters and read through its
 * getters; toString prints all four fields, with the path in quotes.
 */
package com.branoro.filepicker.model;

/**
 * One media store row of a category: its id, path, size and modification time.
 */
public class FileInfo {

    private int id;
    private String data;
    private long size;
    private long modified;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    @Override
    public String toString() {
        // Example: id 7, path /sdcard/a.pdf, size 10, modified 3 gives FileInfo{id=7,
        // data='/sdcard/a.pdf', size=10, modified=3}.
        return "FileInfo{id=" + id + ", data='" + data + "', size=" + size + ", modified=" + modified + "}";
    }
}
