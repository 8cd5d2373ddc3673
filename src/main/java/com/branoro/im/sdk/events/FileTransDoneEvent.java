/*
 * Marks a finished transfer, logging task id and file path in debug mode, and may carry an
 * IMFileState set after construction.
 */
package com.branoro.im.sdk.events;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;

/**
 * 任务完成事件
 */
public class FileTransDoneEvent extends FileEvent {

    private IMFile.IMFileState imFileState;
    public FileTransDoneEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        super(taskId, fileStateInfo, message);
        // Reads the path from fileStateInfo, so it must be non-null whenever debug is on.
        if(MIMClient.isDebug()) {
            MLog.i("FileBean =================DONE====================," + taskId + "," + fileStateInfo.getFilePath());
        }
    }

    // 事件的taskId与文件信息的taskId不同时视为缩略图
    public boolean isThum() {
        // Example: event task a with file task b returns true; equal ids, or either one empty,
        // return false.
        return !TextUtils.isEmpty(getTaskId()) && !TextUtils.isEmpty(getFileStateInfo().getTaskId())
                && !(TextUtils.equals(getTaskId(), getFileStateInfo().getTaskId()));
    }

    public IMFile.IMFileState getImFileState() {
        return imFileState;
    }

    public void setImFileState(IMFile.IMFileState imFileState) {
        this.imFileState = imFileState;
    }
}
