/*
 * Abstract base for archive handlers: subclasses pack files into an archive or extract a
 * FileInfo's archive and report through IArchiveListener.
 */
package com.branoro.archive.archive;

import android.os.Handler;
import android.os.Message;

import com.branoro.archive.bean.FileInfo;

import java.io.File;

public abstract class BaseArchive {

    protected String TAG = getClass().getSimpleName();
    /**
     * Binds to the constructing thread's Looper and only forwards messages to the default
     * handling.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     *
     * @param rarFiles 需要压缩的文件或文件夹数组
     * @param unrarpath 压缩文件路径
     */
    public abstract void doArchive(File[] rarFiles, String unrarpath);

    public abstract void doUnArchive(FileInfo fileInfo, String password , IArchiveListener listener);

}
