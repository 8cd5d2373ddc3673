/*
 * Event carrying one string. It is set at construction, can be changed through the setter, and is
 * read back by subscribers as given.
 */
package com.branoro.events;

public class H5CallbackFunctionEvent {

    private String h5CallbackFunction;

    public H5CallbackFunctionEvent(String h5CallbackFunction) {
        this.h5CallbackFunction = h5CallbackFunction;
    }

    public String getH5CallbackFunction() {
        return h5CallbackFunction;
    }

    public void setH5CallbackFunction(String h5CallbackFunction) {
        this.h5CallbackFunction = h5CallbackFunction;
    }
}
