/*
 * Same client, typed so connect failures fail download and thumbnail tasks.
 */
package com.branoro.im.sdk.network.file;

public class FileSocketClientRec extends FileSocketClient{
    public FileSocketClientRec(String mHost, int mPort) {
        super(mHost, mPort);
    }
}
