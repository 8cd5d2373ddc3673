package com.branoro.model;

import java.io.Serializable;

/**
 * A picture of the gallery: its media store id (-1 for one taken just now), path and size, and
 * whether it is chosen. Two are the same picture when their paths are.
 */
public class GalleryInfo implements Serializable {
    /**
     * -1 marks a picture taken just now, which has no media store row yet.
     */
    private long id;
    private String data;
    private int size;
    private boolean check;

    public void setId(long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        // A null path equals nothing, not even the same object, so such a picture never matches a
        // chosen one.
        return o instanceof GalleryInfo && data != null && data.equals(((GalleryInfo) o).data);
    }

    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }
}
