/*
 * Persists one file transfer per row through ORMLite annotations, tracking its direction, state,
 * file identity and progress. getProcessF, getProcess and isOk derive status from offset,
 * dataSize, fileSize, transState and filePath instead of storing it. The row id is generated by
 * the database, taskId is indexed, and a new object starts in PREPARATION.
 */
package com.branoro.im.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.Serializable;

/**
 * 文件传输状态（FileStateInfo 表）：一行一个上传或下载任务，offset + dataSize 是已传到的位置。
 */
@DatabaseTable(tableName = "FileStateInfo")
public class FileStateInfo implements Serializable {

    public enum TRANS_TYPE {
        UPLOAD, DOWNLOAD
    }

    public enum TRANS_STATE {
        PREPARATION, TRANSING, PAUSE, RESUME, DONE, CANCEL, ERROR
    }

    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(index = true)
    private String taskId;
    /** 上传请求的 sq，收到 3.2.2 响应后置为 -1 */
    @DatabaseField
    private int lastSq;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private String fileName;
    @DatabaseField
    private long fileSize;
    @DatabaseField
    private String md5;
    /** IMFile.FileType 的编号 */
    @DatabaseField
    private int typeMode;
    @DatabaseField
    private int needThum;
    @DatabaseField
    private String fromUserId;
    @DatabaseField
    private String toUserId;
    /**
     * offset plus dataSize is what the progress methods treat as bytes done.
     */
    @DatabaseField
    private long offset;
    @DatabaseField
    private int dataSize;
    /**
     * ORMLite stores enums by constant name by default, so renaming a constant breaks the rows
     * already saved.
     */
    @DatabaseField
    private TRANS_TYPE transType;
    /**
     * New objects start in PREPARATION until setTransState changes the state.
     */
    @DatabaseField
    private TRANS_STATE transState = TRANS_STATE.PREPARATION;
    @DatabaseField
    private String relate_task_id;
    @DatabaseField
    private int error_code;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setLastSq(int lastSq) {
        this.lastSq = lastSq;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

    public IMFile.FileType getFileType() {
        // An unknown typeMode, for which forNumber returns null, falls back to FILE_TYPE_OFFLINE
        // instead of returning null.
        IMFile.FileType type = IMFile.FileType.forNumber(typeMode);
        return type != null ? type : IMFile.FileType.FILE_TYPE_OFFLINE;
    }

    public int getNeedThum() {
        return needThum;
    }

    public void setNeedThum(int needThum) {
        this.needThum = needThum;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public TRANS_TYPE getTransType() {
        return transType;
    }

    public void setTransType(TRANS_TYPE transType) {
        this.transType = transType;
    }

    public TRANS_STATE getTransState() {
        return transState;
    }

    public void setTransState(TRANS_STATE transState) {
        this.transState = transState;
    }

    public String getRelate_task_id() {
        return relate_task_id;
    }

    public void setRelate_task_id(String relate_task_id) {
        this.relate_task_id = relate_task_id;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    /**
     * 已传比例 0..1；文件大小为 0 时按已完成算。
     */
    public float getProcessF() {
        // Float division avoids integer truncation, and min caps the result at 1. For example,
        // offset 600, dataSize 200 and fileSize 1000 give 0.8, while a size of 0 or below returns
        // 1 without dividing.
        return fileSize <= 0 ? 1F : Math.min(1F, (offset + dataSize) / (float) fileSize);
    }

    /**
     * 已传百分比 0..100。
     */
    public int getProcess() {
        // Truncates rather than rounds: 0.999 gives 99, so 100 is reached only at full progress.
        return (int) (getProcessF() * 100);
    }

    /**
     * 传输完成且本地文件完整（存在且大小一致）。
     */
    public boolean isOk() {
        // Requires the DONE state and a non-null path before touching the disk.
        if (transState != TRANS_STATE.DONE || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // The file must be a regular file whose length equals fileSize, so a DONE task whose file
        // was removed or changed size reports false.
        return file.isFile() && file.length() == fileSize;
    }
}
