package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;

import java.io.FileNotFoundException;
import java.sql.SQLException;

/**
 * Upload, download and pause or resume of file transfers; transfers are addressed by task id.
 */
public interface FileManager {
    /**
     * Both sendFileReq overloads may throw if the local file is missing or the database write
     * fails.
     */
    void sendFileReq(String fileId, String absoluteFilePath, IMFile.FileType fileType, IMMessage imMessage) throws FileNotFoundException, SQLException;

    /**
     * Overload with a duration, for file types that have a length.
     */
    void sendFileReq(String fileId, String absoluteFilePath, IMFile.FileType fileType, int duration, IMMessage imMessage) throws FileNotFoundException, SQLException;

    FileStateInfo fetchFileInfoByTaskId(String taskId);

    void clearFileCache();

    void downloadFile(IMMessage imMessage, String savePath);

    void downloadThum(IMMessage imMessage, String savePath);

    /**
     * pause and resume take the task id together with its message.
     */
    void pause(String taskId, IMMessage imMessage);

    void resume(String taskId, IMMessage imMessage);
}
