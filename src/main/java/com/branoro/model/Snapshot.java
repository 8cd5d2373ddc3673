/*
 * Contract for objects that have an on/off cache flag and a settable length.
 */
package com.branoro.model;

public interface Snapshot {

    void enableCache(boolean enable);

    boolean cacheable();

    void setLength(int length);

    int length();
}
