package com.branoro.model;

/**
 * One album (media store bucket) of the gallery: its name, how many pictures it holds, and its
 * newest picture (path and id) to show for it.
 */
public class GalleryTypeInfo {

    private String bucketDisplayName;
    /**
     * How many pictures the album holds.
     */
    private int count;
    private String data;
    /**
     * The newest picture's id, paired with data, to show for the album.
     */
    private long imageId;

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }


    public int getCount() {
        return count;
    }


    public String getData() {
        return data;
    }


    public long getImageId() {
        return imageId;
    }

}
