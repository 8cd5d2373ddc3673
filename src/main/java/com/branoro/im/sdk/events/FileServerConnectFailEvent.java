/*
 * Holds the FileSocketClient tied to a failed file-server connection, letting a receiver identify
 * which client failed; the constructor sets it and the setter replaces it.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.network.file.FileSocketClient;

public class FileServerConnectFailEvent{

    private FileSocketClient fileSocketClient;

    public FileServerConnectFailEvent(FileSocketClient fileSocketClient){
        this.fileSocketClient = fileSocketClient;
    }

    public FileSocketClient getFileSocketClient() {
        return fileSocketClient;
    }

    public void setFileSocketClient(FileSocketClient fileSocketClient) {
        this.fileSocketClient = fileSocketClient;
    }
}
