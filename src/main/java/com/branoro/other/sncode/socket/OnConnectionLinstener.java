package com.branoro.other.sncode.socket;

/**
 * Told, on the manager's callback looper, when the socket to the device is open.
 */
public interface OnConnectionLinstener {
    /**
     * Called only on success. A failed connect is never reported.
     */
    void onConnected();
}
