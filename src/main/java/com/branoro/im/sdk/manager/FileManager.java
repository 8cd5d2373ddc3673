/*
 * Declares file transfers tied to a message and a task id: starting a send request, downloading
 * the file or its thumbnail, pausing and resuming a task, reading its state by task id and
 * clearing the cache.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;

import java.io.FileNotFoundException;
import java.sql.SQLException;

public interface FileManager {
    /**
     * Both overloads declare FileNotFoundException and SQLException, so every caller must handle
     * the two checked exceptions.
     */
    void sendFileReq(String toUserId, String filePath, IMFile.FileType fileType, IMMessage message) throws FileNotFoundException, SQLException;

    /**
     * Overload with needThumbnail: 1 asks for a thumbnail, 0 does not.
     */
    void sendFileReq(String toUserId, String filePath, IMFile.FileType fileType, int needThumbnail, IMMessage message) throws FileNotFoundException, SQLException;

    FileStateInfo fetchFileInfoByTaskId(String taskId);

    void clearFileCache();

    /**
     * The task id given here is the same key used by pause, resume and fetchFileInfoByTaskId.
     */
    void downloadFile(IMMessage message, String taskId);

    void downloadThum(IMMessage message, String taskId);

    void pause(String taskId, IMMessage imMessage);

    void resume(String taskId, IMMessage imMessage);
}
