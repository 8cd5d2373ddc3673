/*
 * A single callback method for a first focus event in camera code.
 */
package com.branoro.videorecord.camera;

public interface FirstFoucsLisenter {
    void onFouce();
}
