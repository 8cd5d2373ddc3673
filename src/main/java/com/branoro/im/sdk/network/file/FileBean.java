/*
 * Builds and sends the file-transfer protocol messages (upload info, download info, chunk pulls
 * and chunk replies) and tracks download progress in FileDAO state records. A download advances
 * chunk by chunk: downloadFile reads the stored offset and data size for a task, asks Cmd to pull
 * the next block of at most 50000 bytes, and marks the task done once nothing is left.
 * downloadCheck inspects the stored transfer state, and resets it where needed, before a download
 * starts. checkFileCanDown asks the server, or the group chat manager for shared group files,
 * whether a file still exists. Negative answers are kept in a SharedPreferences string that later
 * checks read before making any request.
 */
package com.branoro.im.sdk.network.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.PullFileDataResultCode;
import com.branoro.im.sdk.utils.McFileMD5;
import com.branoro.im.sdk.utils.MsgUtil;
import com.branoro.im.sdk.utils.PBFormat;
import com.branoro.im.sdk.utils.ProfileUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FileBean {

    /**
     * Static senders for the file commands; each builds a protobuf message, frames it with
     * MsgUtil.assembleFileRequestBytes under a sequence number and writes it to the upload client
     * (getFileClient) or the receive client (getFileClientRec).
     */
    public static class Cmd {

        /**
         * 3.2.1 文件上传信息
         */
        public static void sendFileReq(final String toID, final String filePath, final IMFile.FileType transMode, final int needThum) {
            // Hashing the whole file for its MD5 happens on a pool thread, so the caller does not
            // wait for it.
            FileBean.threads.execute(new Runnable() {
                @Override
                public void run() {
                    // The same sequence number keys the saved upload state and frames the request
                    // sent below.
                    int sq = ProfileUtil.incrementAndGet7f();
                    long ms = System.currentTimeMillis();

                    String fileMD5 = McFileMD5.md5(new File(filePath));
                    MLog.i("md5 cost : " + (System.currentTimeMillis() - ms) + "ms");

                    String fromUserID = MIMClient.getUsername();
                    String fileName = FileUtil.getFileNameWithExt(filePath);
                    long fileSize = FileUtil.getFileSize(filePath);
                    if(MIMClient.isDebug()) FileLog.d("sendFileReq sq:" + sq + "," + filePath);
                    try {
                        IMFile.IMSendFileReq.Builder fileReq = IMFile.IMSendFileReq.newBuilder();
                        fileReq.setAppKey(MIMClient.getAppKey());
                        fileReq.setFileMd5(fileMD5);
                        fileReq.setToUserId(toID);
                        fileReq.setFileName(fileName);
                        fileReq.setFileSize(fileSize);
                        fileReq.setTransMode(transMode);
                        fileReq.setFromUserId(fromUserID);
                        fileReq.setFromUserToken("");
                        fileReq.setFileAction(needThum);

                        /**
                         * 发送消息前
                         * 事务保存发送消息前所需数据
                         */
                        IMFile.IMSendFileReq req = fileReq.build();
                        // State is saved under sq before sending; if saving throws, the catch
                        // below reports the error and no request is sent.
                        FileDAO.saveUploadFileState(sq, filePath, req);

                        if (MIMClient.isDebug()) FileLog.i("fileTran send 3.2.1 上传文件信息 :" + NBSGsonInstrumentation.toJson(new Gson(), req));
                        byte[] reqBytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMSendFileReq, req);
                        MIMClient.getInstance().getFileClient().sendRequest(reqBytes);
                    } catch (Exception e) {
                        // Any failure between building the request and sending it is passed, with
                        // the file path, to FileManagerImpl.handlerUploadError.
                        FileLog.e("3.2.1 上传文件信息", e);
                        FileManagerImpl.handlerUploadError(filePath, e);
                    }
                }
            });
        }

        /**
         * 3.2.3 获取文件信息(下载)
         */
        public static void receiveFileReq(int msgId, String taskId, boolean needThum) {
            String recUid = MIMClient.getUsername();
            // A null or empty username is replaced by the literal text "null" before the request
            // is built.
            if (TextUtils.isEmpty(recUid)) {
                recUid = "null";
            }
            // Public entry point: offline mode, no callback, and the message id doubles as the
            // sequence number; needThum true maps to file action 1, false to 0.
            receiveFileReq(msgId, recUid, taskId, IMFile.FileType.FILE_TYPE_OFFLINE, needThum ? 1 : 0, null);
        }

        /**
         * 3.2.3 获取文件信息(下载)
         */
        private static void receiveFileReq(final int sq, final String recUid, final String taskId, final IMFile.FileType transMode, final int needThum, final IMCallBack callBack) {
            FileBean.threads.execute(new Runnable() {
                @Override
                public void run() {
                    // Task ids that are null or start with "%" are dropped before anything else,
                    // so no request is sent and the callback is not registered.
                    if (taskId == null || taskId.startsWith("%")) {
                        return;
                    }
                    if (callBack != null) {
                        // The callback is keyed by sq, the same number framed into the request
                        // below.
                        IMCallBackMap.put(sq, callBack);
                    }
                    IMFile.IMReceiveFileReq.Builder fileReq = IMFile.IMReceiveFileReq.newBuilder();
                    fileReq.setTaskId(taskId);
                    fileReq.setRecUserId(recUid);
                    fileReq.setTransMode(transMode);
                    fileReq.setFileAction(needThum);
                    IMFile.IMReceiveFileReq imReceiveFileReq = fileReq.build();
                    if (MIMClient.isDebug())
                        FileLog.i("fileTran send 3.2.3 获取文件信息(下载) :" + PBFormat.format(imReceiveFileReq));
                    byte[] reqBytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMReceiveFileReq, imReceiveFileReq);
                    FileSocketClientRec fileClientRec = MIMClient.getInstance().getFileClientRec();
                    // With no receive client the request is dropped silently, and a callback
                    // registered above stays in the map.
                    if (fileClientRec != null) {
                        fileClientRec.sendRequest(reqBytes);
                    }
                }
            });
        }


        /**
         * 3.2.5 文件数据请求
         */
        private static void filePullDataReq(final String taskId, final String uid, final IMFile.FileType transMode, final long offset, final int dataSize) {
            // Asks the receive client for dataSize bytes of the task starting at offset;
            // downloadFile calls it once per chunk.
            FileBean.threads.execute(new Runnable() {
                @Override
                public void run() {
                    // Each chunk request takes a fresh sequence number.
                    int sq = ProfileUtil.incrementAndGet7f();
                    IMFile.IMFilePullDataReq.Builder fileReq = IMFile.IMFilePullDataReq.newBuilder();
                    fileReq.setTaskId(taskId);
                    fileReq.setUserId(uid);
                    fileReq.setTransMode(transMode);
                    fileReq.setOffset(offset);
                    fileReq.setDataSize(dataSize);

                    IMFile.IMFilePullDataReq imFilePullDataReq = fileReq.build();
                    if (MIMClient.isDebug())
                        FileLog.i("fileTran send 3.2.5 下载请求 :," + "offset:" + offset + ",dataSize:" + dataSize, taskId);

                    byte[] reqBytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataReq, imFilePullDataReq);
                    FileSocketClientRec fileClientRec = MIMClient.getInstance().getFileClientRec();
                    if (fileClientRec != null) {
                        fileClientRec.sendRequest(reqBytes);
                    }
                }
            });
        }


        /**
         * 3.2.6 文件数据请求的响应
         */
        public static void filePullDataRsp(IMFile.IMFilePullDataReq srcData, String filePath) {

            // resultCode is set to an error in the catch blocks, and those paths send a response
            // carrying that code without file data.
            int resultCode = PullFileDataResultCode.SUCCESS;
            // Taken once and reused by the error reply, so success and error replies carry the
            // same sq.
            int sq = ProfileUtil.incrementAndGet7f();

            FileInputStream fis = null;
            try {
                File file = new File(filePath);
                // Opening before the range check means a missing file ends in the
                // FileNotFoundException branch with ERR_FILE_NOT_FOUND.
                fis = new FileInputStream(file);
                long offset = srcData.getOffset();
                long fileLength = file.length();
                // An offset equal to the file length is allowed and yields an empty chunk; a
                // negative offset or size, or an offset past the end, goes to the IOException
                // branch with ERR_FILE_IO.
                if (offset < 0 || offset > fileLength || srcData.getDataSize() < 0) {
                    throw new IOException("requested range out of file bounds, offset:" + offset + ",dataSize:" + srcData.getDataSize() + ",fileLength:" + fileLength);
                }
                // The size is clipped to the bytes remaining: for a 120000-byte file, offset
                // 100000 and a request of 50000 give min(50000, 20000) = 20000.
                int dataSize = (int) Math.min((long) srcData.getDataSize(), fileLength - offset);
                fis.skip(offset);
                byte[] b = new byte[dataSize];
                fis.read(b);

                ByteString byteString = ByteString.copyFrom(b);
                IMFile.IMFilePullDataRsp.Builder req = IMFile.IMFilePullDataRsp.newBuilder();
                req.setFileData(byteString);
                // Offset, user id and task id are echoed from the request.
                req.setOffset(srcData.getOffset());
                req.setUserId(srcData.getUserId());
                req.setTaskId(srcData.getTaskId());
                req.setResultCode(resultCode);

                IMFile.IMFilePullDataRsp imFilePullDataRsp = req.build();
                byte[] reqBytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataRsp, imFilePullDataRsp);
                // Replies go out on the upload client, not on the receive client that pull
                // requests use.
                MIMClient.getInstance().getFileClient().sendRequest(reqBytes);
                if (MIMClient.isDebug())
                    FileLog.i("3.2.6.文件数据请求的响应 offset:" + imFilePullDataRsp.getOffset(), imFilePullDataRsp.getTaskId());

            } catch (FileNotFoundException e) {
                resultCode = PullFileDataResultCode.ERR_FILE_NOT_FOUND;
                FileLog.e("3.2.6.文件数据请求的响应 FileNotFoundException offset:" + srcData.getOffset(), srcData.getTaskId(), e);
                sendPullDataErrorRsp(sq, srcData, resultCode);
            } catch (IOException e) {
                resultCode = PullFileDataResultCode.ERR_FILE_IO;
                FileLog.e("3.2.6.文件数据请求的响应 IOException offset:" + srcData.getOffset(), srcData.getTaskId(), e);
                sendPullDataErrorRsp(sq, srcData, resultCode);
            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sends a reply with the request's offset, user id, task id and the error code but no file
         * data, on the upload client under the given sq.
         */
        private static void sendPullDataErrorRsp(int sq, IMFile.IMFilePullDataReq srcData, int resultCode) {
            IMFile.IMFilePullDataRsp.Builder rsp = IMFile.IMFilePullDataRsp.newBuilder();
            rsp.setOffset(srcData.getOffset());
            rsp.setUserId(srcData.getUserId());
            rsp.setTaskId(srcData.getTaskId());
            rsp.setResultCode(resultCode);
            byte[] reqBytes = MsgUtil.assembleFileRequestBytes(sq, FileCmdType.IMFilePullDataRsp, rsp.build());
            MIMClient.getInstance().getFileClient().sendRequest(reqBytes);
        }



    }


    /**
     * Cached pool shared by the Cmd senders; calls may run on different threads at once, so
     * requests can go out in a different order from the calls.
     */
    private static final Executor threads = Executors.newCachedThreadPool();


    /**
     * Returns 1 when the task had no bytes left, a string resource id on an I/O or SQL failure or
     * low free space, and 0 otherwise.
     */
    public static int  downloadFile(final String taskId, IMFile.FileType fileType) {
        int res = 0;

        String fileDownDir = MIMSdkOption.defRecFileDir;
        File file = new File(fileDownDir);
        // Makes sure the default receive directory exists; its free space is measured below.
        if (!file.exists()) {
            file.mkdirs();
        }


        try {
            FileStateInfo stateInfo = FileDAO.getFileStateByTaskId(taskId);
            String localAbsoluteFile = stateInfo.getFilePath();
            File fileDown = new File(localAbsoluteFile);
            // Creates an empty file, and its parent folders, at the stored path when missing;
            // failure returns the I/O error id at once.
            if (!fileDown.exists()) {
                try {
                    fileDown.getParentFile().mkdirs();
                    fileDown.createNewFile();
                } catch (IOException e) {
                    FileLog.e("下载文件 创建文件失败", taskId, e);
                    return R.string.file_err_io_exception;
                }
            }

            long fileSize = stateInfo.getFileSize();
            long spaceLeft = FileUtil.getAvailableSize(fileDownDir);
            // Low space only sets the result code; the steps below still run.
            if (spaceLeft < fileSize) {
                res = R.string.file_err_not_enough_space;
            }

            // The next offset is the end of the last stored chunk: offset 100000 plus dataSize
            // 50000 gives 150000.
            long offsetCurrent = stateInfo.getOffset() + stateInfo.getDataSize();
            long byteLeft = stateInfo.getFileSize() - offsetCurrent;

            // request at most 50000 bytes per block
            int requestSize = byteLeft > 50000 ? 50000 : (int) byteLeft;

            // When nothing is left, the state is marked done and no pull request is sent.
            if (byteLeft <= 0) {
                FileDAO.updateReceiveFileState(taskId, IMFile.ClientFileState.CLIENT_FILE_DONE);
                return 1;
            }
            Cmd.filePullDataReq(taskId, MIMClient.getUsername(), fileType, offsetCurrent, requestSize);
        } catch (SQLException e) {
            res = R.string.file_err_sql_exception;
            FileLog.e("下载文件 数据库操作失败", taskId, e);
        }
        return res;

    }

    /**
     * Falls back to the given taskId when the DAO lookup throws SQLException.
     */
    public static String getOrgTaskId(String taskId) {
        try {
            return FileDAO.getOrgTaskId(taskId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return taskId;
    }

    /**
     * Returns true only when the task is DONE and a file of the recorded size exists at its path,
     * after posting FileTransDoneEvent; every other path returns false, some after resetting the
     * stored state.
     */
    public static boolean downloadCheck(String taskId) {
        boolean download = false;
        EventManager eventManager = MIMClient.getManager(EventManager.class);


        // Resolved first so the done event carries the original task id.
        String orgTaskId = getOrgTaskId(taskId);


        try {
            FileStateInfo stateInfo = FileDAO.getFileStateByTaskId(taskId);
            if (stateInfo == null) {
                return false;
            }

            if (stateInfo.getTransState() == FileStateInfo.TRANS_STATE.DONE) {
                boolean exists = new File(stateInfo.getFilePath()).exists();
                long fileSize = FileUtil.getFileSize(stateInfo.getFilePath());
                // The file must exist and its size must match the recorded size exactly.
                if (exists && fileSize == stateInfo.getFileSize()) {
                    FileLog.i("#文件检查 本地已存在对应文件", taskId);
                    eventManager.postFileEvent(new FileTransDoneEvent(orgTaskId, stateInfo, null));
                    return true;
                } else {
                    FileLog.e("#文件检查 文件已被删除 正在重新下载", taskId);

                    // A done record whose file is gone or has a different size goes back to offset
                    // 0, size 0 and PREPARATION, so the next downloadFile starts at byte 0.
                    stateInfo.setDataSize(0);
                    stateInfo.setOffset(0);
                    stateInfo.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                    FileDAO.update(stateInfo);
                }

            }


            if (stateInfo.getTransState() == FileStateInfo.TRANS_STATE.TRANSING) {
                FileLog.e("#文件检查 文件正在下载中", taskId);
                download = false;
            } else if (stateInfo.getTransState() == FileStateInfo.TRANS_STATE.PAUSE) {
                FileLog.e("#文件检查 文件暂停下载", taskId);
                download = false;
                // A paused task is switched to TRANSING in the database but still reports false.
                stateInfo.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
                FileDAO.update(stateInfo);
            }


            // An errored task is reset the same way and its partial file is deleted after the
            // state update, so the transfer restarts from the beginning.
            if (stateInfo.getTransState() == FileStateInfo.TRANS_STATE.ERROR) {
                FileLog.e("#文件检查 文件出错,正在重新下载", taskId);
                download = false;

                stateInfo.setOffset(0);
                stateInfo.setDataSize(0);
                stateInfo.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
                FileDAO.update(stateInfo);

                FileUtil.deleteFile(stateInfo.getFilePath());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return download;
    }

    /**
     * Emits whether the message's file is already recorded as missing, reading only the local
     * cache, on the io scheduler.
     */
    public static Observable<Boolean> checkFileRemoteDelByCache(final IMMessage message){
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                emitter.onNext(isFileNotExistCacheP(message));

                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io());
    }

    private static void checkGroupFileCanDownP(final IMMessage message, final IMCallBack callBack) throws Exception {
        String task = message.serialTaskId();
        // Null or "%"-prefixed task ids throw; thrown inside Observable.create, this reaches the
        // subscriber as onError.
        if (task == null || task.startsWith("%")) {
            throw new RuntimeException("task is null!");
        }
        String sid = message.getSId();

        // A cached miss answers false without asking the group chat manager.
        if (isFileNotExistCacheP(message)) {
            callBack.callback(false);
            return;
        }

        MIMClient.getManager(GroupChatManager.class).checkFileExist(sid, task, callBack);
    }

    private static void checkFileCanDownP(final IMMessage message, final IMCallBack<Boolean> callBack) throws Exception {
        String task = message.serialTaskId();
        // Same task-id guard and cache shortcut as the group check.
        if (task == null || task.startsWith("%")) {
            throw new RuntimeException("task is null!");
        }
        if (isFileNotExistCacheP(message)) {
            callBack.callback(false);
            return;
        }
        //3.2.3 获取文件信息(下载)
        Cmd.receiveFileReq(ProfileUtil.incrementAndGet7f(), MIMClient.getUsername(), task, IMFile.FileType.FILE_TYPE_OFFLINE, 0, callBack);
    }

    /**
     * Uses the group check when the message's file element has a positive sharefileId, otherwise
     * the direct request; the callback result is emitted once unless the subscriber has disposed.
     */
    public static Observable<Boolean> checkFileCanDown(final IMMessage message) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                if (message.getElementFile() != null && message.getElementFile().sharefileId > 0) {
                    //获取群文件是否已经被删除
                    checkGroupFileCanDownP(message, new IMCallBack<Boolean>() {
                        @Override
                        public void callback(Boolean isExist) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(isExist);
                                emitter.onComplete();
                            }
                        }
                    });
                } else {
                    //3.2.3 获取文件信息(下载)
                    checkFileCanDownP(message, new IMCallBack<Boolean>() {
                        @Override
                        public void callback(Boolean isExist) {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(isExist);
                                emitter.onComplete();
                            }
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // A false answer is appended to the local not-exist cache, so later checks answer
                // false without a request.
                if (!aBoolean) {
                    updateFileNotExistP(message);
                }
                return aBoolean;
            }
        });
    }


    /**
     * 文件是否被远程删除接计入缓存文件
     * @param message
     */
    private static void updateFileNotExistP(IMMessage message){

        // The cache is a single string under key "list" in preferences "fileNotExistCache";
        // entries of the form mid-taskId are concatenated with no separator, and one already
        // contained is not added again.
        SharedPreferences preferences = MIMClient.getContext().getSharedPreferences("fileNotExistCache", Context.MODE_PRIVATE);
        String list = preferences.getString("list", "");
        if(list.contains(message.getMid()+"-"+message.serialTaskId())){
            return;
        }
        list+=message.getMid()+"-"+message.serialTaskId();
        // apply() writes the preferences asynchronously.
        preferences.edit().putString("list",list).apply();
    }
    /**
     * 文件是否被远程是否存在接计入缓存文件
     * @param message
     */
    private static boolean isFileNotExistCacheP(IMMessage message){

        SharedPreferences preferences = MIMClient.getContext().getSharedPreferences("fileNotExistCache", Context.MODE_PRIVATE);
        String list = preferences.getString("list", "");
        // Substring test against the same concatenated cache string.
        return list.contains(message.getMid()+"-"+message.serialTaskId());
    }


}
