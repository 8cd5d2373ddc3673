/*
 * Fills in and checks the file server on IM messages around sending. Before the response it writes
 * a server into the message. Afterwards it throws FileBisException when MucServerListBean rejects
 * the message, and otherwise returns true.
 */
package com.branoro.interceptor;

import com.branoro.bean.MucServerListBean;
import com.branoro.connect.R;
import com.branoro.im.sdk.exception.FileBisException;
import com.branoro.im.sdk.interceptor.FileInterceptor;
import com.branoro.im.sdk.model.IMMessage;

public class FileServerInterceptor implements FileInterceptor {
    @Override
    public boolean intercept(IMMessage message, boolean afterRspExecute) throws RuntimeException {
        if (afterRspExecute) {
            //发送消息后，检查提交的文件服务器是否有效，无效就抛出异常
            if (!MucServerListBean.isVaild(message)) {
                throw new FileBisException(R.string.file_err_server, "not found server in file servers");
            }
        } else {
            //发送消息前，填入提交的文件服务器
            MucServerListBean.putFileServerToMessage(message);
        }
        return true;
    }

    @Override
    public boolean intercept(IMMessage message) {
        // The one-argument form accepts every message without changes.
        return true;
    }
}
