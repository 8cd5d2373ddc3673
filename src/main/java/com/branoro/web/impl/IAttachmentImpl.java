/*
 * Answers downloadFile1 by turning a file id into a download URL with URL.getDownloadUrl and
 * passing it to the app-wide AttachmentBean.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.CommonApplication;
import com.branoro.map.sdk.bean.AttachmentBean;
import com.branoro.web.IAttachment;

public class IAttachmentImpl extends IAttachment.Stub {

    @Override
    public void downloadFile1(String fileId) throws RemoteException {
        AttachmentBean.getInstance(CommonApplication.getApp()).downloadFile(URL.getDownloadUrl(fileId));
    }
}
