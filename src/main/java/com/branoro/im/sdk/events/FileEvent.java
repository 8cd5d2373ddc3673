/*
 * Base event for file transfers, holding the task id, the FileStateInfo and the related IMMessage;
 * the pause, done and error events reuse these fields. It can be built empty and filled by
 * setters, as the error builder does, or filled at once by the three-argument constructor.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FileEvent {
    private String taskId;
    private FileStateInfo fileStateInfo;
    private IMMessage message;

    public FileEvent() {
    }

    public FileEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        this.taskId = taskId;
        this.fileStateInfo = fileStateInfo;
        this.message = message;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public FileStateInfo getFileStateInfo() {
        return fileStateInfo;
    }

    public void setFileStateInfo(FileStateInfo fileStateInfo) {
        this.fileStateInfo = fileStateInfo;
    }

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }
}
