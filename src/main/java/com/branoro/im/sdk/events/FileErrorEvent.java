/*
 * Reports a failed file transfer by adding an int code and a server-or-local flag to the base
 * task, file and message data. getDes turns the code into a readable line, using the static table
 * for server codes and Android string resources for local ones. Events are usually made by the
 * nested Builder, which fills one instance and returns it from a build method.
 */
package com.branoro.im.sdk.events;

import android.util.SparseArray;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

public class FileErrorEvent extends FileEvent {

    public static final int ERROR_TASK_NOT_IN_DB = 8;
    public static final int ERROR_TASK_NOT_IN_DB1 = 18008;
    /**
     * Maps server error codes to descriptions; 11 is absent, so a remote code 11 makes getDes show
     * null as its text.
     */
    private static final SparseArray<String> REMOTE_ERROR_DES = new SparseArray<>();
    static {
        REMOTE_ERROR_DES.put(0, "成功");
        REMOTE_ERROR_DES.put(1,  "未知错误");
        REMOTE_ERROR_DES.put(2,   "任务不在任务列表中");
        REMOTE_ERROR_DES.put(3,  "用户非法");
        REMOTE_ERROR_DES.put(4,  "创建任务失败");
        REMOTE_ERROR_DES.put(5,  "打开文件失败");
        REMOTE_ERROR_DES.put(6,  "内存分配失败");
        REMOTE_ERROR_DES.put(7,  "任务正在运行");
        REMOTE_ERROR_DES.put(8,  "文件/图片已过期");
        REMOTE_ERROR_DES.put(9,   "上传分包失败");
        REMOTE_ERROR_DES.put(10,  "文件查找失败");
        REMOTE_ERROR_DES.put(12,  "任务正在上传，不能下载");
    }

    /** 失败码 */
    private int code;

    /** 是否服务端异常 */
    private boolean isRemote;

    /**
     * Example: a remote code 5 gives the server prefix, the table text for 5 and ==5==; the
     * default text remains only if the lookup throws.
     */
    public String getDes(){
        String des = "未知错误";
        try{
            if(isRemote){
                des = REMOTE_ERROR_DES.get(code);
            } else{
                // The local code is read as a string resource id; if this throws, the exception is
                // caught below and the default text is kept.
                des = MIMClient.getContext().getResources().getString(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (isRemote ? "服务器错误" : "本地错误") + ":" + des + ":==" + code + "==";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public static class Builder {
        /**
         * One shared instance: every build method returns this same object, so reusing a builder
         * after building changes the event already handed out.
         */
        private FileErrorEvent fileErrorEvent;
        public Builder() {
            this.fileErrorEvent = new FileErrorEvent();
        }
        public Builder taskId(String taskId){
            fileErrorEvent.setTaskId(taskId);
            return this;
        }
        public Builder fileInfo(FileStateInfo fileStateInfo){
            fileErrorEvent.setFileStateInfo(fileStateInfo);
            return this;
        }
        public FileErrorEvent buildRemoteError(int errorCode, IMMessage message, String wantTaskId){
            fileErrorEvent.setRemote(true);
            fileErrorEvent.setCode(errorCode);
            fileErrorEvent.setMessage(message);
            fileErrorEvent.setTaskId(wantTaskId);
            return fileErrorEvent;
        }
        public FileErrorEvent buildRemoteError(int errorCode, IMMessage message){
            fileErrorEvent.setRemote(true);
            fileErrorEvent.setCode(errorCode);
            fileErrorEvent.setMessage(message);
            return fileErrorEvent;
        }
        public FileErrorEvent buildLocalError(int errorCode, IMMessage message, String wantTaskId){
            fileErrorEvent.setRemote(false);
            fileErrorEvent.setCode(errorCode);
            fileErrorEvent.setMessage(message);
            fileErrorEvent.setTaskId(wantTaskId);
            return fileErrorEvent;
        }
        /**
         * message must be non-null, since serial() is called on it before its taskId is read to
         * fill the event.
         */
        public FileErrorEvent buildLocalError(int errorCode, IMMessage message){
            fileErrorEvent.setRemote(false);
            fileErrorEvent.setCode(errorCode);
            fileErrorEvent.setMessage(message);
            // 把消息的taskId带出去
            message.serial();
            fileErrorEvent.setTaskId(message.getTaskId());
            return fileErrorEvent;
        }
        /**
         * Remote when the code is found in the table past its first entry, e.g. 5; an unlisted
         * code like 99 stays local.
         */
        public FileEvent buildAutoError(int errorCode, IMMessage message){
            fileErrorEvent.setCode(errorCode);
            fileErrorEvent.setMessage(message);
            fileErrorEvent.setRemote( REMOTE_ERROR_DES.indexOfKey(errorCode) > 0);
            return fileErrorEvent;
        }
    }

}
