/*
 * Subclass adding nothing beyond the base constructor, so only its type distinguishes it from the
 * other file events.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FileTransProcessEvent extends FileEvent {

    public FileTransProcessEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        super(taskId, fileStateInfo, message);
    }
}
