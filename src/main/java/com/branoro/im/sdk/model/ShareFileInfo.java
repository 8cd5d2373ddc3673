/*
 * Models a shared-file record and turns it into a chat file message. The record can come from JSON
 * through Gson's field names or be assembled with the nested Builder. The Builder collects only
 * sender, file, task, team, expiry and message-id values, and the private constructor copies them
 * in through the setters. status, createdAt, server, shareFileId and updatedAt stay at 0 or null
 * until their setters run. toIMMessage copies sender, timestamp, file and id values into an
 * IMMessage and its ElementFile, and toString serialises the whole object to JSON through an
 * instrumented Gson call.
 */
package com.branoro.im.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.branoro.im.sdk.type.MessageType;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Marker from the instrumentation library whose Gson helper is used in toString.
 */
@NBSInstrumented
public class ShareFileInfo {

    /**
     * status : 0
     * created_at : 1453884138
     * server :
     * file_size : 21474836481
     * file_name : test
     * sharefile_id : 32
     * team_id : 1
     * expire_time : 1453970538
     * accountApp : A001
     * updated_at : 1453884138
     */
    private int status;
    /**
     * Stored as int and used as the message timestamp in toIMMessage. A Builder-made instance
     * therefore sends 0 unless setCreatedAt is called first.
     */
    @SerializedName("created_at")
    private int createdAt;
    private String server;
    private String account;
    @SerializedName("task_id")
    private String taskId;
    /**
     * Kept as long because a size like the sample's 21474836481 is far above int's maximum of
     * 2147483647.
     */
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("sharefile_id")
    private int shareFileId;
    @SerializedName("team_id")
    private String teamId;
    @SerializedName("expire_time")
    private int expireTime;
    /**
     * Gson reads either fApp or accountApp into this field, but always writes it back as fApp.
     */
    @SerializedName(value = "fApp", alternate = "accountApp")
    private String accountApp;
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("mid")
    private String mid;

    /**
     * Copies eight Builder values through the setters. Every other field keeps its Java default, 0
     * or null.
     */
    private ShareFileInfo(Builder builder) {
        setAccount(builder.account);
        setAccountApp(builder.accountApp);
        setFileName(builder.fileName);
        setFileSize(builder.fileSize);
        setTaskId(builder.taskId);
        setTeamId(builder.teamId);
        setExpireTime(builder.expireTime);
        setMid(builder.mid);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountApp() {
        return accountApp;
    }

    public void setAccountApp(String accountApp) {
        this.accountApp = accountApp;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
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

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getShareFileId() {
        return shareFileId;
    }

    public void setShareFileId(int shareFileId) {
        this.shareFileId = shareFileId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public IMMessage toIMMessage(){
        IMMessage message = new IMMessage();
        // Sender id and app come from account and accountApp. teamId, expireTime, server, status
        // and updatedAt are not carried into the message.
        message.setFId(account);
        message.setfApp(accountApp);
        message.setTimestamp(createdAt);

        // The file element gets name, size, task id and share id. For a Builder-made instance
        // sharefileId is 0, because the Builder has no method for it.
        IMMessage.ElementFile elementFile = new IMMessage.ElementFile();
        elementFile.fName = fileName;
        elementFile.fSize = fileSize;
        elementFile.taskId= taskId;
        elementFile.sharefileId = shareFileId;
        // The element is stored twice, once as JSON text in the body and once as the object, and
        // both come from the same element here.
        message.setBody(elementFile.toJson());
        message.setElementFile(elementFile);
        message.setTaskId(taskId);
        // Marks the message as a chat message of the file subtype, using the values those enum
        // constants return.
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_FILE.getValue());
        message.setMid(mid);
        return message;

    }

    @Override
    public String toString() {
        // The instanceof test is true for the non-null Gson just created, so the instrumented
        // toJson branch runs. The else branch serialises with plain Gson and gives the same JSON
        // field names.
        Gson gson = new Gson();
        if ((gson instanceof Gson)) {
            return NBSGsonInstrumentation.toJson(gson, this);
        } else {
            return gson.toJson(this);
        }
    }

    /**
     * Fluent builder in which each method stores its value and returns the same Builder, so calls
     * chain. build() can be called repeatedly, and each call makes a new ShareFileInfo from the
     * current values.
     */
    public static final class Builder {
        private String account;
        private String accountApp;
        private String fileName;
        /**
         * Primitive defaults mean fileSize and expireTime are 0 if never set.
         */
        private long fileSize;
        private String taskId;
        private String teamId;
        private String mid;
        private int expireTime;

        public Builder() {
        }

        public Builder account(String val) {
            account = val;
            return this;
        }

        public Builder accountApp(String val) {
            accountApp = val;
            return this;
        }

        public Builder fileName(String val) {
            fileName = val;
            return this;
        }

        public Builder fileSize(long val) {
            fileSize = val;
            return this;
        }

        public Builder taskId(String val) {
            taskId = val;
            return this;
        }

        public Builder teamId(String val) {
            teamId = val;
            return this;
        }

        public Builder mid(String val) {
            mid = val;
            return this;
        }

        public Builder expireTime(int val) {
            expireTime = val;
            return this;
        }

        public ShareFileInfo build() {
            return new ShareFileInfo(this);
        }
    }
}
