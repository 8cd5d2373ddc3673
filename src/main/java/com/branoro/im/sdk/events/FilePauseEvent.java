/*
 * Adds no state of its own; only its type tells it apart from the other file events.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

/**
 * 任务暂停/停止事件
 */
public class FilePauseEvent extends FileEvent{

    public FilePauseEvent(String taskId, FileStateInfo fileStateInfo, IMMessage message) {
        super(taskId, fileStateInfo, message);
    }
}
