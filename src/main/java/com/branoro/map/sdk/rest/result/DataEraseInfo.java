package com.branoro.map.sdk.rest.result;

/**
 * An erase of this device's data that the server asks for (dataErase/waitingExecute).
 */
public class DataEraseInfo {
    /**
     * id identifies this erase among those the server has waiting.
     */
    private int id;

    public int getId() {
        return id;
    }
}
