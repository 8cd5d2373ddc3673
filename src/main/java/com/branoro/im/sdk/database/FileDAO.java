/*
 * Static access layer over the FileStateInfo table, which tracks each file upload and download:
 * its task id, local path, size, progress offset and transfer state. An upload row is first
 * created under a client sequence number (lastSq) and later bound to the server's task id, after
 * which lastSq is set to -1. Download rows are created or refreshed from server replies with a
 * temporary path ending in the download suffix, advanced as data chunks arrive, and renamed when
 * done. The error methods reset progress, delete the local file and mark the row ERROR. Each call
 * fetches the Dao from IMSQLiteOpenHelper; the state-changing methods are synchronized on the
 * class, while the plain readers and create/update are not.
 */
package com.branoro.im.sdk.database;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;

import java.io.File;
import java.sql.SQLException;

/**
 * 文件传输 DAO
 **/
public class FileDAO {

    /**
     * 获取文件状态通过taskId
     */
    public static FileStateInfo getFileStateByTaskId(String taskId) throws SQLException {
        // Returns the first row with this taskId, or null when none exists.
        return getDAO().queryBuilder().where().eq("taskId", taskId).queryForFirst();
    }

    /**
     * Inserts a new upload row identified only by the sequence number sq, holding the transfer
     * mode, md5, size and file action from the send request. Returns true when exactly one row was
     * inserted.
     */
    public static boolean saveUploadFileState(int sq, String filePath, IMFile.IMSendFileReq iMSendFileReq) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = new FileStateInfo();
        fileStateInfo.setLastSq(sq);
        fileStateInfo.setFilePath(filePath);
        fileStateInfo.setTypeMode(iMSendFileReq.getTransMode().getNumber());
        fileStateInfo.setMd5(iMSendFileReq.getFileMd5());
        fileStateInfo.setFileSize(iMSendFileReq.getFileSize());
        fileStateInfo.setNeedThum(iMSendFileReq.getFileAction());
        fileStateInfo.setTransType(FileStateInfo.TRANS_TYPE.UPLOAD);//上传
        return dao.create(fileStateInfo) == 1;
    }

    public static FileStateInfo getUploadFileStateBySq(int lastSq) throws SQLException {
        return  getDAO().queryBuilder().where().eq("lastSq", lastSq).queryForFirst();
    }

    /**
     * Binds a pending upload row, supplied by the caller, to the task id the server returned. A
     * null row throws RuntimeException.
     */
    public static synchronized boolean updateUploadFileState(int lastSq, IMFile.IMSendFileRsp iMSendFileRsp, FileStateInfo uploadInfo) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();

        if( uploadInfo == null ){
            throw new RuntimeException("upload task not found in db!sq:" + lastSq);
        }

        // Any row already holding the returned taskId is deleted first, so later taskId lookups do
        // not find an older row.
        FileStateInfo uploadedInfo = getFileStateByTaskId(iMSendFileRsp.getTaskId());
        if( uploadedInfo != null ){//如果之前已经有相同taskId的记录，就删除
            getDAO().delete(uploadedInfo);
        }

        //重新设置taskId和其他属性
        uploadInfo.setTaskId(iMSendFileRsp.getTaskId());
        uploadInfo.setFromUserId(iMSendFileRsp.getFromUserId());
        uploadInfo.setFileName(iMSendFileRsp.getFileName());
        uploadInfo.setFileSize(iMSendFileRsp.getFileSize());
        // Setting -1 frees the sequence number, so fetchMaxSq no longer counts this row.
        uploadInfo.setLastSq(-1);

        int updateStatus =  dao.update(uploadInfo);
        return updateStatus == 1;

    }

    /**
     * Records the range the server asks to pull next, as offset and dataSize, and marks the upload
     * TRANSING. Throws RuntimeException when no row has the request's taskId.
     */
    public static synchronized boolean updateUploadFileState(IMFile.IMFilePullDataReq iMFilePullDataReq) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", iMFilePullDataReq.getTaskId()).queryForFirst();

        if( fileStateInfo == null ){
            throw new RuntimeException("upload task not found in db!taskId:" + iMFilePullDataReq.getTaskId());
        }

        fileStateInfo.setLastSq(-1);
        fileStateInfo.setOffset(iMFilePullDataReq.getOffset());
        fileStateInfo.setDataSize(iMFilePullDataReq.getDataSize());
        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        int updateStatus =  dao.update(fileStateInfo);

        return updateStatus == 1;
    }


    /**
     * Throws NullPointerException when no row exists for the taskId. In the default branch the row
     * is marked as an error and its file deleted, and that update's result is returned.
     */
    public static synchronized boolean updateUploadFileState(IMFile.IMFileState iMFileState) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        String taskId = iMFileState.getTaskId();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", taskId).queryForFirst();

        // Each of the four client states maps to the TRANS_STATE of the same name and is saved
        // with one update.
        switch (iMFileState.getState()){

            case CLIENT_FILE_DONE:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.DONE);
                break;

            case CLIENT_FILE_CANCEL:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.CANCEL);
                break;

            case CLIENT_FILE_PAUSE:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
                break;

            case CLIENT_FILE_RESUME:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.RESUME);
                break;

            default:
                return updateFileError(taskId);
        }



        int updateStatus =  dao.update(fileStateInfo);

        return updateStatus == 1;
    }


    /**
     * Applies a client-side state to a download row. The row must exist, since a missing taskId
     * leads to NullPointerException when the row is first used.
     */
    public static synchronized boolean updateReceiveFileState(String taskId, IMFile.ClientFileState clientFileState) throws SQLException {

        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", taskId).queryForFirst();

        switch (clientFileState){

            case CLIENT_FILE_DONE:
                // Only a path still carrying the temporary suffix is renamed and set DONE. A path
                // without the suffix keeps its current state here.
                if(fileStateInfo.getFilePath().contains(MIMSdkOption.DOWNLOAD_TEMP_SUFFIX)){
                    try {
                        // Everything from the first occurrence of the suffix is cut, so
                        // /cache/a.txt.download becomes /cache/a.txt. The file is moved there
                        // before the row's path is changed.
                        String normalPath = fileStateInfo.getFilePath().substring(0,fileStateInfo.getFilePath().indexOf(MIMSdkOption.DOWNLOAD_TEMP_SUFFIX));
                        FileUtil.moveFile(fileStateInfo.getFilePath(),normalPath);
                        fileStateInfo.setFilePath(normalPath);
                        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.DONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed move marks the row ERROR and deletes the file through
                        // updateFileError, and execution then continues to the isOk check and the
                        // update below.
                        updateFileError(taskId);
                    }


                }
                // When isOk reports false, the row is set to ERROR, even after a rename.
                if(!fileStateInfo.isOk()){
                    fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.ERROR);
                }
                break;

            case CLIENT_FILE_CANCEL:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.CANCEL);
                break;

            case CLIENT_FILE_PAUSE:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
                break;

            case CLIENT_FILE_RESUME:
                fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.RESUME);
                break;

            default:
                return updateFileError(taskId);
        }

        int updateStatus =  dao.update(fileStateInfo);

        return updateStatus == 1;
    }


    /**
     * @return 0 or 1
     * @throws SQLException
     */
    public static int createDownloadFile(String taskId, long fileSize, String fileName, boolean isFullMode) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        // An existing row for taskId is left as is and 0 is returned. Otherwise a PREPARATION
        // download row is inserted with typeMode 1 for full mode and 2 otherwise, with no file
        // path yet.
        FileStateInfo fileStateInfo = getFileStateByTaskId(taskId);
        if( fileStateInfo == null ){
            fileStateInfo = new FileStateInfo();
            fileStateInfo.setTaskId(taskId);
            fileStateInfo.setTransType(FileStateInfo.TRANS_TYPE.DOWNLOAD);
            fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);
            fileStateInfo.setFileSize(fileSize);
            fileStateInfo.setTypeMode(isFullMode ? 1 : 2);
            fileStateInfo.setFileName(fileName);
            return dao.create(fileStateInfo);
        }
        return 0;
    }


    /**
     *
     * @param iMReceiveFileRsp 服务器回复消息
     * @param downLoadDir  下载目录
     * @param isTumb  是否是缩略图
     * @throws SQLException
     */
    public static synchronized int updateRecFileState(IMFile.IMReceiveFileRsp iMReceiveFileRsp,String downLoadDir, boolean isTumb) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();

        // Only the last path segment of the server's file name is kept, so docs/a.pdf gives a.pdf.
        String fileName = new File(iMReceiveFileRsp.getFileName()).getName();
        long fileSize = iMReceiveFileRsp.getFileSize();

        // An existing row for the task is reused and refreshed, so a repeated reply does not add a
        // second row.
        FileStateInfo fileStateInfo = getFileStateByTaskId(iMReceiveFileRsp.getTaskId());
        if( fileStateInfo == null ){
            fileStateInfo = new FileStateInfo();
        }
        fileStateInfo.setTaskId(iMReceiveFileRsp.getTaskId());
        fileStateInfo.setFromUserId(iMReceiveFileRsp.getFromUserId());
        fileStateInfo.setTypeMode(iMReceiveFileRsp.getTransMode().getNumber());
        fileStateInfo.setTransType(FileStateInfo.TRANS_TYPE.DOWNLOAD);
        fileStateInfo.setFileSize(fileSize);

        // A new path is assigned only when none is stored or the stored file is gone. Otherwise
        // the stored path, name and state are kept.
        if( TextUtils.isEmpty(fileStateInfo.getFilePath()) || !new File(fileStateInfo.getFilePath()).exists() ){

            fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PREPARATION);

            if (!isTumb){//普文或者原文

                //文件改名
                String downloadFileName = FileUtil.getDownloadFileName(downLoadDir,fileName);
                File file = new File(downLoadDir + "/" + downloadFileName + MIMSdkOption.DOWNLOAD_TEMP_SUFFIX);

                fileStateInfo.setFileName(downloadFileName);
                fileStateInfo.setFilePath(file.getAbsolutePath());
            } else {//缩略图
                // Thumbnails go under downLoadDir/thums and are named after the last path segment
                // of the taskId, plus the temporary suffix.
                String taskId = iMReceiveFileRsp.getTaskId();//缩略图文件以taskId命名
                fileStateInfo.setFileName(taskId);
                fileStateInfo.setFilePath(new File(downLoadDir + "/thums/" + new File(taskId).getName() + MIMSdkOption.DOWNLOAD_TEMP_SUFFIX).getAbsolutePath());
            }
        }

        fileStateInfo.setRelate_task_id(iMReceiveFileRsp.getRelateTaskId());

        // createOrUpdate inserts a new row or updates the existing one, and the method returns 1
        // either way.
        dao.createOrUpdate(fileStateInfo);
        return 1;
    }

    /**
     * Records a received chunk: its offset and its byte length become offset and dataSize, and the
     * state becomes TRANSING. A missing row causes NullPointerException.
     */
    public static synchronized boolean updateRecFileState(IMFile.IMFilePullDataRsp iMFilePullDataRsp) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", iMFilePullDataRsp.getTaskId()).queryForFirst();

        fileStateInfo.setOffset(iMFilePullDataRsp.getOffset());
        fileStateInfo.setDataSize(iMFilePullDataRsp.getFileData().size());
        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.TRANSING);
        int updateStatus =  dao.update(fileStateInfo);
        MLog.d("recFile:" + updateStatus);
        return updateStatus == 1;
    }

    private static Dao<FileStateInfo,Integer> getDAO() throws SQLException {
        IMSQLiteOpenHelper imSQLiteOpenHelper = IMSQLiteOpenHelper.getHelper();
        Dao<FileStateInfo,Integer> dao = imSQLiteOpenHelper.getDao(FileStateInfo.class);

        return dao;
    }

    /**
     * 暂停更新
     */
    public static synchronized boolean updateFilePause(String taskId) throws SQLException {
        // An empty or null taskId returns false without touching the table. A taskId with no row
        // causes NullPointerException.
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", taskId).queryForFirst();
        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.PAUSE);
        int updateStatus = dao.update(fileStateInfo);
        MLog.d("pause:" + updateStatus);
        return updateStatus == 1;
    }

    /**
     * 失败更新
     */
    public static synchronized boolean updateFileError(String taskId) throws SQLException {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", taskId).queryForFirst();
        // Progress is reset to zero and the file at the stored path is deleted before the row is
        // marked ERROR. A taskId with no row causes NullPointerException.
        fileStateInfo.setDataSize(0);
        fileStateInfo.setOffset(0);//清除数据
        //删除文件
        FileUtil.deleteFile(fileStateInfo.getFilePath());
        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.ERROR);
        return dao.update(fileStateInfo) == 1;
    }

    /**
     * 记录错误及错误码
     */
    public static synchronized void updateFileError(String taskId, int errorCode) throws SQLException {
        // Works like the one-argument form but also stores errorCode. A missing row does not
        // throw: a fresh object, with no taskId set here, is written by createOrUpdate.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        Dao<FileStateInfo,Integer> dao = getDAO();
        FileStateInfo fileStateInfo = dao.queryBuilder().where().eq("taskId", taskId).queryForFirst();
        if( fileStateInfo == null ){
            fileStateInfo =  new FileStateInfo();
        }
        fileStateInfo.setDataSize(0);
        fileStateInfo.setOffset(0);//清除数据
        fileStateInfo.setError_code(errorCode);
        //删除文件
        FileUtil.deleteFile(fileStateInfo.getFilePath());

        fileStateInfo.setTransState(FileStateInfo.TRANS_STATE.ERROR);
        dao.createOrUpdate(fileStateInfo);
    }


    /**
     * Removes all rows but keeps the table. A SQLException is only printed.
     */
    public static void clearTable() {
        try {
            Dao<FileStateInfo, Integer> dao = getDAO();
            // 清空文件状态表
            TableUtils.clearTable(dao.getConnectionSource(), FileStateInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static int update(FileStateInfo fileStateInfo) throws SQLException {
        return getDAO().update(fileStateInfo);
    }

    public static int create(FileStateInfo fileStateInfo) throws SQLException {
        return getDAO().create(fileStateInfo);
    }

    /**
     * Matches the path and the file's current size on disk together, so a file whose size has
     * changed since the row was written finds no row.
     */
    public static FileStateInfo getUploadingFileByFilePath(String filePath) throws SQLException {
        Dao<FileStateInfo,Integer> dao = getDAO();
        long fileSize = FileUtil.getFileSize(filePath);
        return dao.queryBuilder().where().eq("filePath", filePath).and().eq("fileSize",fileSize).queryForFirst();
    }

    public static FileStateInfo getDownloadFileStateByRelTaskId(String taskId) throws SQLException {
        QueryBuilder<FileStateInfo, Integer> builder = getDAO().queryBuilder();
        // Only download rows whose relate_task_id equals the given id are considered.
        builder.where().eq("relate_task_id", taskId).and().eq("transType", FileStateInfo.TRANS_TYPE.DOWNLOAD);
        return builder.queryForFirst();
    }

    /**
     * Maps a related task id to the taskId of the first row that carries it. An empty input, or no
     * match, returns the input unchanged.
     */
    public static String getOrgTaskId(String relateTaskId) throws SQLException {

        if (TextUtils.isEmpty(relateTaskId)){
            return relateTaskId;
        }

        FileStateInfo fileStateInfo = getDAO().queryBuilder().where().eq("relate_task_id", relateTaskId).queryForFirst();
        if(fileStateInfo!=null){
            return fileStateInfo.getTaskId();
        }
        return relateTaskId;
    }

    /**
     * 重置SQ
     */
    public static void clearSq() throws SQLException {
        // Sets lastSq to -1 on every row, so fetchMaxSq starts numbering again.
        getDAO().executeRaw("update FileStateInfo set lastSq = -1");
    }


    /**
     * 获取lastSq
     *
     * @throws SQLException
     */
    public static int fetchMaxSq() throws SQLException {
        Dao dao = getDAO();
        // Gets the highest lastSq in the table. Rows bound to a task id, or cleared by clearSq,
        // hold -1.
        long sq = dao.queryRawValue("SELECT max(lastSq) from filestateinfo");
        // A negative maximum becomes 1, so the next sq is 2. A maximum of 7 gives 8.
        if (sq < 0) {
            sq = 1;
        }
        return (int) sq + 1;// 下一个sq
    }

    /**
     * Returns the row's relate_task_id, or null when no row matches or the query fails.
     */
    public static String getRelTaskId(String taskId) {
        try {
            FileStateInfo info = getFileStateByTaskId(taskId);
            if(info != null){
                return info.getRelate_task_id();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
