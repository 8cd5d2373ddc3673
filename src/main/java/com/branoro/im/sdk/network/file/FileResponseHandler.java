/*
 * Decodes incoming file-protocol frames (two sequence-number bytes, one command byte, then a
 * protobuf body) and dispatches on the command. Each branch updates FileDAO records and notifies
 * FileManagerImpl with prepare, progress, done or error. Data-chunk commands are queued on a
 * single-thread executor so they are handled one at a time in submission order, while other
 * commands run on the caller's thread. For uploads, IMSendFileRsp binds the server task id and
 * IMFilePullDataReq asks for chunks, which are answered with FileBean.Cmd.filePullDataRsp. For
 * downloads, IMReceiveFileRsp records file info and calls FileBean.downloadFile, IMFilePullDataRsp
 * appends the received bytes to the local file, and IMFileState reports completion.
 */
package com.branoro.im.sdk.network.file;

import android.text.TextUtils;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.utils.ByteUtil;
import com.branoro.im.sdk.utils.PBFormat;
import com.branoro.im.sdk.utils.ProfileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileResponseHandler {

	/**
	 * One worker thread means two chunk handlers never run at the same time, so appends to a
	 * download file happen in the order frames were queued.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public void handlerMsg(byte[] data) {
		int 	sq	 			= -1;
		try {
	         // sq starts at -1 so that the catch log still shows a value when decoding fails
	         // before this assignment completes.
	         sq = ByteUtil.byteArrayToInt(Arrays.copyOfRange(data, 0, 2));
	         // head_8bit
	         FileCmdType cmd = FileCmdType.valueOf(data[2]);
	         // Everything after the command byte is the protobuf body. A 3-byte frame yields an
	         // empty body.
	         final byte[] dataPB = Arrays.copyOfRange(data, 3, data.length);
	         switch (cmd) {
	             // 文件数据收发放到单线程中处理
	             case IMFilePullDataReq:
	             case IMFilePullDataRsp:{
	                 // sq is reassigned above, so it is not effectively final. A final copy is
	                 // needed for use inside the Runnable.
	                 final int finalSq = sq;
	                 executor.execute(new Runnable() {
						
						@Override
						public void run() {
							 // Exceptions thrown here are caught by the private handlerMsg's own
							 // catch on the worker thread, not by the try around this switch.
							 handlerMsg(finalSq,cmd,dataPB);
				         	
						}
					});
	                 break;
	             }
	             default:
	            	 handlerMsg(sq,cmd,dataPB);
	             break;
	         }
		} catch (Exception e) {
			FileLog.e("handlerMsg: data : #"+data+",sq:"+sq, e);
			e.printStackTrace();
		}
        
	}

	/**
	 * taskId lives outside the try so the catch can report the failure against the task once its
	 * id has been parsed. If parsing fails first, the error is only logged.
	 */
	private void handlerMsg(int sq,FileCmdType cmd,byte[] dataPB){
		 String taskId = null;
		 try {
	         if (MIMClient.isDebug())
	        	 FileLog.d("handlerMsg curThread"+Thread.currentThread().getName());
	         switch (cmd) {
	             // 获取上传文件前的准备
	             case IMSendFileRsp: {
	            	 
	                 // The upload record is found by sq, the sequence number of the send request,
	                 // because the server task id is not yet stored locally.
	                 IMFile.IMSendFileRsp rsp = IMFile.IMSendFileRsp.parseFrom(dataPB);
	            	 FileLog.d("fileTran Rec Handler 3.2.2 :",PBFormat.format(rsp));
	                     taskId = rsp.getTaskId();
	                     FileStateInfo uploadFileInfo = FileDAO.getUploadFileStateBySq(sq);
	                     if(uploadFileInfo == null){
	                    	 FileLog.e("FileBean uploadFileInfo 为空!");
	                	    break;
	                     }
	                     // With no task id bound yet, errors are reported by file path rather than
	                     // by task.
	                     if(rsp.getResultCode() != 0){
	                    	 FileLog.e("Handler 3.2.2 上传请求响应--- 后台错误码 "+rsp.getResultCode() +"  , sq:"+sq, taskId);
	                    	 FileManagerImpl.handlerUploadError(uploadFileInfo.getFilePath(),rsp.getResultCode());
	                  	    break;
	                     }
	                   
	                     if(TextUtils.isEmpty(taskId)){
	                    	 FileManagerImpl.handlerUploadError(uploadFileInfo.getFilePath(), new RuntimeException("上传文件信息获取 TaskId 失败 唉"));
	                    	 break;
	                     }
	                     
	                     ///// 维护本地taskId 与 附加消息的关联缓存队列
	                     FileTaskHelper.addUploadFileQueue(taskId, FileTaskHelper.popUploadMessagesByFilepath(uploadFileInfo.getFilePath()));
	                     // 更新上传文件任务状态
	                     FileDAO.updateUploadFileState(sq,rsp,uploadFileInfo);
	                     
	                     // The record is re-read by taskId after updateUploadFileState has written
	                     // the server response, so handlerPrepare receives the updated state.
	                     FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(taskId);
	                     FileManagerImpl.handlerPrepare(taskId,fileStateInfo);
	                     if (MIMClient.isDebug())FileLog.d("Handler 3.2.2 上传请求响应 filePath:"+fileStateInfo.getFilePath(), taskId);
	            
	                 break;
	             }
	             

	             // 上传文件流
	             case IMFilePullDataReq: {
	                 // The server asks for the chunk at req.getOffset() of req.getDataSize() bytes
	                 // for this task.
	                 IMFile.IMFilePullDataReq req = IMFile.IMFilePullDataReq.parseFrom(dataPB);
	                 taskId = req.getTaskId();
	            	 FileLog.d("fileTran Rec Handler 3.2.5 :",PBFormat.format(req));
	                 FileStateInfo file = FileDAO.getFileStateByTaskId(taskId);
	                 if(file == null){
	                	 FileLog.e("Handler 3.2.5 上传请求:本地找不到该 taskId 记录", taskId);
	                	 FileManagerImpl.handlerError(taskId,R.string.file_err_not_in_db);
		                    break;
	                 }
	                 // For a paused upload the request is dropped: no data is sent and no state is
	                 // updated.
	                 if(file.getTransState() == FileStateInfo.TRANS_STATE.PAUSE){
		                    break;
                 	}
	                 String filePath = file.getFilePath();
	                 if (MIMClient.isDebug())FileLog.d("Handler 3.2.5 上传请求:offset:"+ req.getOffset()+",dataSize:"+req.getDataSize()+",uploaded :"+file.getProcess(), taskId);
	                 
	                 // The chunk is sent before the record is updated. The progress passed to
	                 // handlerProcess is read from a fresh lookup after the update.
	                 FileBean.Cmd.filePullDataRsp(req, filePath);
	                 
	                 FileDAO.updateUploadFileState(req);
	                 
	            	 FileManagerImpl.handlerProcess(taskId,FileDAO.getFileStateByTaskId(file.getTaskId()));       
	            
	                 break;
	             }
	             
	             ///////////////////////////////////接收消息  IMReceiveFileRsp
	             // 获取文件信息
	             case IMReceiveFileRsp: {
	                 IMFile.IMReceiveFileRsp rsp = IMFile.IMReceiveFileRsp.parseFrom(dataPB);
	            	 FileLog.d("fileTran Rec Handler 3.2.4 :",PBFormat.format(rsp));
	                 try {
						// If a callback is registered for this sq, the response answers that
						// caller. The callback gets true only for result code 0, and the method
						// returns without touching any download state. Exceptions from the lookup
						// or the callback are swallowed, and handling falls through to the normal
						// path.
						IMCallBack callBack = IMCallBackMap.pop(sq);
						if(callBack!=null){
							callBack.callback(!(rsp==null||rsp.getResultCode()!=0));
							return;
						}
					} catch (Exception e2) {}
	                 String newTaskId=rsp.getTaskId();
	                 taskId = newTaskId;
	                 // orgTaskId differs from newTaskId when the response is for a thumbnail, as
	                 // isThumb below shows. Listeners are always notified under orgTaskId.
	                 String orgTaskId =FileBean.getOrgTaskId(newTaskId);
	                 if(rsp.getResultCode()!=0){
	                	 FileLog.e("Handler 3.2.4 获取文件信息--- 服务返回错误码 "+rsp.getResultCode() +"  , sq:"+sq, newTaskId);
	                	 // When the ids differ, the error does not fail the task. Instead, a new
	                	 // receive request for newTaskId is sent with a fresh value from
	                	 // ProfileUtil.incrementAndGet7f.
	                	 if(!TextUtils.equals(orgTaskId, newTaskId)){
	                		 FileLog.e("Handler 3.2.4 获取文件信息--- 下载缩略图失败-- 正在下载原图");
	                		 FileBean.Cmd.receiveFileReq(ProfileUtil.incrementAndGet7f(),newTaskId, false);
	                	 }else{
	                		 FileDAO.updateFileError(newTaskId,rsp.getResultCode());
	                    	 FileManagerImpl.handlerError(orgTaskId,rsp.getResultCode());
	 						 
	                	 }
	                	 
	                  	    break;
	                 }
	                 boolean isThumb =  !orgTaskId.equals(newTaskId);///是否是获取缩略图
	                 FileDAO.updateRecFileState(rsp,MIMSdkOption.defRecFileDir,isThumb);
	                 
	                 // When a related task id is present, a receive request for it is sent and
	                 // this branch stops without calling downloadFile.
	                 if(!TextUtils.isEmpty(rsp.getRelateTaskId())){
	                	 FileBean.Cmd.receiveFileReq(ProfileUtil.incrementAndGet7f(),rsp.getRelateTaskId(), false);
	                	 break;
	                 }
	                 // The return value of downloadFile selects the outcome. A value of 1 means
	                 // the download is finished, so handlerDone is called. A value of 0 means it
	                 // is still in progress, so handlerProcess is called. Any other value is used
	                 // as a string resource id, both for the log text and for handlerError.
	                 int errorCode =  FileBean.downloadFile(newTaskId,rsp.getTransMode());
	                 if(errorCode == 1){
	                	 FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(newTaskId);
		                 FileLog.i("Handler 3.2.4 获取文件信息:download :"+fileStateInfo.getProcess() , newTaskId);
		                 FileManagerImpl.handlerDone(orgTaskId,fileStateInfo);
		                 break;
	                 }
	                 if(errorCode != 0){////////////////catch error
	                	 FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(newTaskId);
	                	 FileLog.e("Handler 3.2.4 获取文件信息:"+MIMClient.getContext().getString(errorCode)+"download :"+fileStateInfo.getProcess() , newTaskId);
	                	 FileManagerImpl.handlerError(orgTaskId,errorCode);
	                	 break;
	                 }
	                 // Re-read after updateRecFileState and downloadFile, so the reported progress
	                 // reflects both.
	                 FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(rsp.getTaskId());
	                 FileLog.i("Handler 3.2.4 获取文件信息:download :"+fileStateInfo.getProcess() , newTaskId);
	                 FileManagerImpl.handlerProcess(orgTaskId,fileStateInfo);
	                 break;
	             }

	             // 下载文件流
	             case IMFilePullDataRsp: {
	                 // output is declared outside the try so the finally block can close it even
	                 // when a write fails.
	                 FileOutputStream output = null;
	                 try {
	                 IMFile.IMFilePullDataRsp rsp = IMFile.IMFilePullDataRsp.parseFrom(dataPB);
	            	 FileLog.d("fileTran Rec Handler 3.2.6 :",PBFormat.format(rsp));
	                  taskId = rsp.getTaskId();
	                 String orgTaskId = FileBean.getOrgTaskId(taskId);
	                 if(rsp.getResultCode() !=0){
	                	 FileLog.e("Handler 3.2.6 下载文件数据: 服务返回错误码 "+rsp.getResultCode() +"  , sq:"+sq, orgTaskId);
	                	 FileDAO.updateFileError(taskId,  rsp.getResultCode());
	                	 FileManagerImpl.handlerError(orgTaskId,rsp.getResultCode());
	                	 break;
	                 }
	                 
	                 FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(rsp.getTaskId());
	                 // For a paused download the chunk is dropped before anything is written to
	                 // the file or the record.
	                 if(fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.PAUSE){
		                    break;
                 	}
	                 // The file is opened in append mode, so each chunk lands after the previous
	                 // one. Correct ordering depends on the single-thread executor.
	                 output = new FileOutputStream(fileStateInfo.getFilePath(), true);
	                 rsp.getFileData().writeTo(output);
	                 output.flush();
	                 // The record is updated only after the bytes are flushed. downloadFile then
	                 // uses the updated state, and its result is interpreted with the same
	                 // 0/1/resource-id rule as above.
	                 FileDAO.updateRecFileState(rsp);
					int errorCode =  FileBean.downloadFile(taskId,fileStateInfo.getFileType());
	                FileStateInfo fileStateInfo1 = FileDAO.getFileStateByTaskId(taskId);
					 
	                 if(errorCode == 1){
		            	 FileManagerImpl.handlerDone(orgTaskId,fileStateInfo1);
		            	 break;
	                 }
	                 if(errorCode != 0){////////////////catch error
	                	 FileLog.e("Handler 3.2.6 下载文件数据:"+MIMClient.getContext().getString(errorCode)+" :download :"+fileStateInfo1.getProcess()  , taskId);
	                	 FileManagerImpl.handlerError(orgTaskId, errorCode);
	                	 break;
	                 }
	                 if (MIMClient.isDebug())FileLog.d("Handler 3.2.6 下载文件数据 ,download : "+fileStateInfo1.getProcess() , orgTaskId);
	            	 FileManagerImpl.handlerProcess(orgTaskId,fileStateInfo1);
	                 } catch (IOException e) {
	                	 e.printStackTrace();
	                	 FileLog.e("Handler 3.2.6 下载文件数据:写入数据出错", taskId);
	                	 FileManagerImpl.handlerError(FileBean.getOrgTaskId(taskId), R.string.file_err_io_exception);
	                	 FileDAO.updateFileError(taskId);
	                 } finally {
	                	 // Close failures are only printed, so they never replace the outcome
	                	 // already reported.
	                	 try {
	                		 if (output != null) {
	                			 output.close();
	                		 }
	                	 } catch (Exception e1) {
	                		 e1.printStackTrace();
	                	 }
	                 }
	                 break;
	             }

	             ////////////////////////////////////////////////////////////////////////  IMFileState  文件传输结束后的通知
	             case IMFileState: {
	                 // End-of-transfer notification. The record is updated before it is re-read,
	                 // so handlerDone receives the final state together with the raw response.
	                 IMFile.IMFileState resp = IMFile.IMFileState.parseFrom(dataPB);
	            	 
	            	 FileLog.d("fileTran Rec Handler 3.2.7 :",PBFormat.format(resp));
	            	 
	            	 FileDAO.updateUploadFileState(resp);
	                 
	            	 taskId = resp.getTaskId();
	            	 FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(resp.getTaskId());
	            	 FileManagerImpl.handlerDone(FileBean.getOrgTaskId(taskId),fileStateInfo,resp);
	            	 
	             

	                 break;
	             }
	         }
	         
	         
	     } catch (Exception exception) {
	         // in the case of any error , the task will be failed .
	         if(!TextUtils.isEmpty(taskId)){
	        	 // Any exception fails the task under its original id, but only once taskId has
	        	 // been parsed. Otherwise the exception is just logged.
	        	 FileManagerImpl.handlerError(FileBean.getOrgTaskId(taskId),exception); 
                }
    		 FileLog.e("rec catch a exception! ", exception); 
	     }
	}
}
