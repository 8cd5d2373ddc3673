/*
 * Adds no fields or behavior; only its type distinguishes it from other file events sharing the
 * same three values.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * 文件信息交换完成事件
 */
public class FileTransFileInfoEvent extends FileEvent {

    public FileTransFileInfoEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        super(taskId, fileStateInfo, message);
    }
}
