/*
 * Routes file uploads and downloads, and reports their progress as events for each chat message
 * waiting on a transfer. Callers start transfers through sendFileReq, downloadThum, downloadFile,
 * pause and resume; these register a message in a FileTaskHelper queue keyed by file path
 * (uploads) or task id (downloads), and a network request goes out only when no entry for that key
 * was queued yet. The static handler methods are then called with transfer results and post an
 * EventBus event to every message registered under that key. Progress handlers leave the
 * registrations in place, while done and error handlers pop them so the queue empties.
 * Interceptors registered on MIMClient may veto any transfer before it is queued.
 */
package com.branoro.im.sdk.impl;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileEvent;
import com.branoro.im.sdk.events.FilePauseEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.exception.FileBisException;
import com.branoro.im.sdk.interceptor.FileInterceptor;
import com.branoro.im.sdk.interceptor.ImInterceptor;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.im.sdk.network.file.FileTaskHelper;
import com.branoro.im.sdk.utils.ProfileUtil;

import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FileManagerImpl implements FileManager {
    /**
     * Static locks, shared by every instance, one per queue (thumbnails, full downloads, uploads),
     * so that checking a queue and adding to it happen as one step.
     */
    private static final Object downThumSyn = new Object();
    private static final Object downFileSyn = new Object();
    private static final Object uploadFileSyn = new Object();

    private EventManager eventManager = MIMClient.getManager(EventManager.class);

    /**
     * Pops every message waiting on the task and posts one auto-built error per message with the
     * given code; a second call for the same task finds the queue already emptied and posts
     * nothing.
     */
    public static void handlerError(String taskId, int errorCode) {
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("taskId can't be null");
            return;
        }
        Set<IMMessage> allMessages = FileTaskHelper.popAllMessagesByTaskId(taskId);
        FileEvent event;
        for (IMMessage message : allMessages) {
            event = new FileErrorEvent.Builder().taskId(taskId).buildAutoError(errorCode, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Picks a string resource for the error from the exception's type, falling back to the
     * download error, then pops the waiting messages for the task and posts a local error to each.
     */
    public static void handlerError(String taskId, Exception e) {
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("taskId can't be null");
            return;
        }
        if (e == null) {
            MLog.e("Exception can't be null");
            return;
        }
        int errId = R.string.file_err_downfile;
        MLog.e("FileBean ERROR---" + taskId + "---" + e.getMessage());
        if (e instanceof SQLException) {
            MLog.e(e);
            errId = R.string.file_err_not_in_db;
        } else if (e instanceof FileNotFoundException) {
            MLog.e(e);
            errId = R.string.file_err_sql_exception;
        } else {
            MLog.e(e);
        }

        // Popping removes the task's messages, so a later retry must register them again through
        // downloadFile or downloadThum.
        Set<IMMessage> allMessages = FileTaskHelper.popAllMessagesByTaskId(taskId);
        FileEvent event;
        for (IMMessage message : allMessages) {
            event = new FileErrorEvent.Builder().buildLocalError(errId, message, taskId);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Upload counterpart of the task-id handler: messages are keyed by file path, and each gets a
     * remote error carrying the server's code.
     */
    public static void handlerUploadError(String filePath, int errorCode) {
        if (TextUtils.isEmpty(filePath)) {
            MLog.e("filePath can't be null");
            return;
        }
        Set<IMMessage> allMessages = FileTaskHelper.popUploadMessagesByFilepath(filePath);
        FileEvent event;
        for (IMMessage message : allMessages) {
            event = new FileErrorEvent.Builder().buildRemoteError(errorCode, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same exception-to-resource mapping as the download handler, but starts from the upload error
     * and builds local errors without a task id.
     */
    public static void handlerUploadError(String filePath, Exception e) {
        if (TextUtils.isEmpty(filePath)) {
            MLog.e("filePath can't be null");
            return;
        }
        if (e == null) {
            MLog.e("Exception can't be null");
            return;
        }
        int errId = R.string.file_err_upload;
        MLog.e("FileBean ERROR---" + filePath + "---" + e.getMessage());
        if (e instanceof SQLException) {
            MLog.e(e);
            errId = R.string.file_err_not_in_db;
        } else if (e instanceof FileNotFoundException) {
            MLog.e(e);
            errId = R.string.file_err_sql_exception;
        } else {
            MLog.e(e);
        }
        Set<IMMessage> allMessages = FileTaskHelper.popUploadMessagesByFilepath(filePath);
        FileEvent event;
        for (IMMessage message : allMessages) {
            event = new FileErrorEvent.Builder().buildLocalError(errId, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Uses get rather than pop so the messages stay registered for the later process and done
     * calls on the same task.
     */
    public static void handlerPrepare(String taskId, FileStateInfo fi) {
        Set<IMMessage> allMessages = FileTaskHelper.getAllMessagesByTaskId(taskId);
        for (IMMessage message : allMessages) {
            FileTransFileInfoEvent event = new FileTransFileInfoEvent(taskId, fi, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Called repeatedly during a transfer; like handlerPrepare it keeps the registrations, so each
     * progress step reaches every waiting message.
     */
    public static void handlerProcess(String taskId, FileStateInfo fi) {
        Set<IMMessage> allMessages = FileTaskHelper.getAllMessagesByTaskId(taskId);
        for (IMMessage message : allMessages) {
            FileTransProcessEvent event = new FileTransProcessEvent(taskId, fi, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Final event for a task: pops the messages so the next request for this task id starts a
     * fresh network transfer.
     */
    public static void handlerDone(String taskId, FileStateInfo fi) {
        Set<IMMessage> allMessages = FileTaskHelper.popAllMessagesByTaskId(taskId);
        for (IMMessage message : allMessages) {
            FileTransDoneEvent event = new FileTransDoneEvent(taskId, fi, message);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Same as handlerDone, except each event also carries the given file state for listeners.
     */
    public static void handlerDone(String taskId, FileStateInfo fi, IMFile.IMFileState imFileState) {
        Set<IMMessage> allMessages = FileTaskHelper.popAllMessagesByTaskId(taskId);
        for (IMMessage message : allMessages) {
            FileTransDoneEvent event = new FileTransDoneEvent(taskId, fi, message);
            event.setImFileState(imFileState);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void sendFileReq(final String toUserId, final String filePath, IMFile.FileType fileType,
                            IMMessage message) throws FileNotFoundException, SQLException {

        // Asks for a thumbnail only when the path ends in png or jpg, matched case-sensitively, so
        // "a.jpg" gives 1 while "a.JPG" or "a.jpeg" give 0.
        int needThumbnail = 0;
        if (filePath.endsWith("png") || filePath.endsWith("jpg")) {
            needThumbnail = 1;
        }

        sendFileReq(toUserId, filePath, fileType, needThumbnail, message);
    }

    @Override
    public void sendFileReq(final String toUserId, final String filePath, IMFile.FileType fileType,
                            int needThumbnail, IMMessage message) throws FileNotFoundException,
            SQLException {
        // Checks that the file exists before the interceptors or queue are touched, so a missing
        // file throws to the caller and no event is posted.
        if (!FileUtil.isExist(filePath)) {
            throw new FileNotFoundException();
        }
        // Uploads have no task id yet, so any interceptor error event is built with a null task
        // id.
        boolean interceptor = interceptorFileTran(message, null, false);
        if (interceptor)
            return;
        // Several sends of one path share one request: the first caller finds no queue entry and
        // sends, and later callers only add their message. All of them get the result when the
        // upload handlers pop the path.
        synchronized (uploadFileSyn) {
            boolean isProcessing = FileTaskHelper.containsUpload(filePath);
            FileTaskHelper.addUploadQueue(filePath, message);
            MLog.i("FileBean 上传---" + filePath + ",isProcessing:" + isProcessing);
            if (!isProcessing)
                FileBean.Cmd.sendFileReq(toUserId, filePath, fileType, needThumbnail);
        }

    }

    @Override
    public void downloadThum(IMMessage message, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_task_id_null,
                    message, taskId));
            return;
        }
        // Returns without an event if the full file or its related thumbnail task is already
        // downloaded, and this happens before interceptors are consulted.
        if (FileBean.downloadCheck(taskId)) {
            MLog.e("FileBean 已下载原图---" + taskId);
            return;
        }
        String thumTaskId = FileDAO.getRelTaskId(taskId);
        if (!TextUtils.isEmpty(thumTaskId) && FileBean.downloadCheck(thumTaskId)) {
            MLog.e("FileBean 已下载缩略图---" + taskId + ",缩略图id" + thumTaskId);
            return;
        }
        boolean interceptor = interceptorFileTran(message, taskId, true);
        if (interceptor)
            return;
        // The request id is drawn before the lock and is used up even when the task is already in
        // flight and no request is sent.
        int requestId = ProfileUtil.incrementAndGet7f();
        // Thumbnail requests are deduplicated per task id the same way uploads are per path; the
        // final true argument marks the request as a thumbnail.
        synchronized (downThumSyn) {

            boolean isProcessing = FileTaskHelper.containsThum(taskId);
            FileTaskHelper.addThumQueue(taskId, message);
            MLog.i("FileBean 下载缩略图---" + taskId + ",缩略图id:" + thumTaskId + ",isProcessing:" + isProcessing);
            if (!isProcessing) {
                FileBean.Cmd.receiveFileReq(requestId, taskId, true);
            }
        }
    }

    @Override
    public void downloadFile(IMMessage message, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_task_id_null,
                    message, taskId));
            return;
        }

        // Unlike downloadThum, interceptors run before the already-downloaded check, so an
        // interceptor can block or fail even a finished file.
        boolean interceptor = interceptorFileTran(message, taskId, true);
        if (interceptor)
            return;

        // An already downloaded file only logs and posts no event, so callers cannot tell this
        // outcome from a request still in flight.
        if (FileBean.downloadCheck(taskId)) {
            MLog.e("FileBean 已下载文件---" + taskId);
        } else {
            int requestId = ProfileUtil.incrementAndGet7f();
            synchronized (downFileSyn) {
                boolean isProcessing = FileTaskHelper.containsFile(taskId);
                FileTaskHelper.addDownFileQueue(taskId, message);
                MLog.i("FileBean 下载原文件---" + taskId + ",isProcessing:" + isProcessing);
                if (!isProcessing) {
                    FileBean.Cmd.receiveFileReq(requestId, taskId, false);

                }
            }
        }
    }

    @Override
    public FileStateInfo fetchFileInfoByTaskId(String taskId) {
        try {
            return FileDAO.getFileStateByTaskId(taskId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void pause(String taskId, IMMessage message) {
        MLog.e("FileBean 准备暂停下载---" + taskId + "---文件");
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_task_id_null,
                    message, taskId));
            return;
        }
        // Error and pause events carry the id returned by getOrgTaskId, while the database lookup
        // uses the task id as given.
        String orgTaskId = FileBean.getOrgTaskId(taskId);
        try {
            FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(taskId);
            if (fileStateInfo == null) {
                MLog.e("FileBean 文件信息不在数据库");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_not_in_db,
                        message, orgTaskId));
                return;
            }
            // Only a transfer that is running or preparing can be paused; any other state,
            // including one already paused, gets a not-transferring error.
            if (fileStateInfo.getTransState() != FileStateInfo.TRANS_STATE.TRANSING && fileStateInfo.getTransState() != FileStateInfo.TRANS_STATE.PREPARATION) {
                MLog.e("FileBean 文件不在传输队列中");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_not_in_transing,
                        message, orgTaskId));
                return;
            }
            fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
            // Listeners get the pause event before the new state is written, so a failing update
            // sends the SQL error after the pause event was already posted.
            eventManager.postFileEvent(new FilePauseEvent(orgTaskId, fileStateInfo, message));
            FileDAO.update(fileStateInfo);
        } catch (SQLException e) {
            MLog.e("FileBean 数据库出错!!!!!!!" + e.getMessage());
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_sql_exception,
                    message, orgTaskId));
            e.printStackTrace();
        }

    }

    @Override
    public void resume(String taskId, IMMessage message) {
        if (TextUtils.isEmpty(taskId)) {
            MLog.e("FileBean taskId is null");
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_task_id_null,
                    message, taskId));
            return;
        }
        try {
            String orgTaskId = FileBean.getOrgTaskId(taskId);
            MLog.e("FileBean 准备续传---" + taskId + "---");
            FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(taskId);
            if (fileStateInfo == null) {
                MLog.e("FileBean 文件信息不在数据库");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_not_in_db,
                        message, orgTaskId));
                return;
            }
            if (fileStateInfo.getTransState() != FileStateInfo.TRANS_STATE.PAUSE) {
                MLog.e("FileBean 文件不在传输队列中");
                eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_not_in_transing,
                        message, orgTaskId));
                return;
            }
            fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
            FileDAO.update(fileStateInfo);
            // Uploads restart through sendFileReq with the stored recipient, path, type and
            // thumbnail flag; this throws FileNotFoundException if the file is gone, which the
            // catch below turns into error events.
            if (fileStateInfo.getTransType() == FileStateInfo.TRANS_TYPE.UPLOAD) {
                MLog.e("FileBean 续传(上传)---" + taskId + "---");
                sendFileReq(fileStateInfo.getToUserId(), fileStateInfo.getFilePath(),
                        fileStateInfo.getFileType(), fileStateInfo.getNeedThum(), message);
            } else {
                int requestId = ProfileUtil.incrementAndGet7f();
                synchronized (downFileSyn) {
                    // This checks and adds to the file queue under the file lock, so an already
                    // running file download is joined instead of being requested a second time
                    // here.
                    boolean isProcessing = FileTaskHelper.containsFile(taskId);
                    FileTaskHelper.addDownFileQueue(taskId, message);
                    MLog.e("FileBean 续传(下载)---" + taskId + "--- isProcessing:" + isProcessing);
                    if (!isProcessing)
                        FileBean.Cmd.receiveFileReq(requestId, fileStateInfo.getTaskId(), false);
                }
            }

        } catch (Exception e) {
            MLog.e(e);
            handlerError(taskId, e);
        }
    }

    @Override
    public void clearFileCache() {
        if (MIMClient.isDebug())
            MLog.e("FileBean 文件缓存已清理");
        // Clears the file table before deleting the receive directory, so stored states no longer
        // point at files about to be removed.
        FileDAO.clearTable();
        FileUtil.deleteFile(MIMSdkOption.defRecFileDir);
    }

    /**
     * Returns true when a transfer must stop: the first FileInterceptor whose intercept returns
     * true ends the scan, and later ones are not asked. Any exception thrown by an interceptor
     * also stops the transfer and posts one error event. A FileBisException supplies its own
     * string resource, while any other exception uses the download error even for uploads.
     */
    public boolean interceptorFileTran(IMMessage imMessage, String taskId, boolean isDownoad) {
        try {
            List<ImInterceptor> mInterceptors = MIMClient.getInstance().getInterceptors();
            if (mInterceptors != null) {
                for (ImInterceptor interceptor : mInterceptors) {

                    if (interceptor instanceof FileInterceptor) {
                        if (((FileInterceptor) interceptor).intercept(imMessage, isDownoad))
                            return true;
                    }
                }
            }
        } catch (FileBisException e) {
            e.printStackTrace();
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(e.errStringResId,
                    imMessage, taskId));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            eventManager.postFileEvent(new FileErrorEvent.Builder().buildLocalError(R.string.file_err_downfile,
                    imMessage, taskId));
            return true;
        }
        return false;
    }
}
