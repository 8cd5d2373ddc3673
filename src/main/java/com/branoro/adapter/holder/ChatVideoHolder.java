/*
 * Binds a video message cell: the thumbnail, a label that shows either the duration or the file
 * size, and a progress button. setState maps a VideoState to a button state and a label, and
 * setPercent forwards download progress. The two task id fields let callers tell whether the
 * thumbnail now shown belongs to the current load request.
 */
package com.branoro.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.VideoState;
import com.branoro.widget.VideoProgressButton;

/**
 * 视频消息: 缩略图、时长/大小与下载进度
 */
public class ChatVideoHolder extends ChatCellHolder implements ImageHolderInterface {
    /**
     * Id of the most recently requested thumbnail load; it is copied into taskId when the image
     * view reports a load.
     */
    public String temp_taskId;
    public String taskId;
    public LoadingImageView videoThumIv;
    public TextView chatVideoDurationFilesizeTv;
    public VideoProgressButton progress;

    public ChatVideoHolder(View itemView) {
        super(itemView);
        videoThumIv = ((LoadingImageView) itemView.findViewById(R.id.chat_video_thum));
        chatVideoDurationFilesizeTv = ((TextView) itemView.findViewById(R.id.chat_video_duration_filesize));
        progress = (VideoProgressButton) itemView.findViewById(R.id.video_progress);
        // Because the copy happens on load, taskId only catches up once a load has finished, and
        // that is what isSameTaskid checks.
        videoThumIv.setOnLoadImageListener(new LoadingImageView.OnLoadImageListener() {
            @Override
            public void onLoad() {
                MLog.i("ChatImageHolder onLoad");
                taskId = temp_taskId;
            }
        });
    }

    /**
     * 判断是否匹配taskid
     */
    public boolean isSameTaskid() {
        // TextUtils.equals is null-safe, so two null ids count as the same.
        return TextUtils.equals(temp_taskId, taskId);
    }


    @Override
    public ImageView getImageView() {
        return videoThumIv;
    }

    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * Picks the button state and the label from the state type. A state type not handled below
     * leaves both unchanged.
     */
    public void setState(VideoState videoState, IMMessage.ElementVideo element) {
        switch (videoState.getStateType()) {
            case EXIST:
                progress.setState(VideoProgressButton.STATE.COMPLETE);
                chatVideoDurationFilesizeTv.setText(getDurationStr(element.duration));
                break;
            case DOWNLOAD:
                progress.setState(VideoProgressButton.STATE.PROGRESS);
                chatVideoDurationFilesizeTv.setText(getFileSizeStr(element.fSize));
                break;
            case NO_EXIST:
                progress.setState(VideoProgressButton.STATE.START);
                chatVideoDurationFilesizeTv.setText(getFileSizeStr(element.fSize));
                break;
            case FILE_NO_PERMISSION:
                progress.setState(VideoProgressButton.STATE.ERROR);
                chatVideoDurationFilesizeTv.setText(R.string.file_err_server);
                break;
        }
    }

    private String getFileSizeStr(long fSize) {
        return FileUtil.convertFileSize(fSize);
    }

    /**
     * Treats duration as milliseconds. It shows whole minutes when there is at least one,
     * otherwise seconds. For example, 75000 gives "1'" and drops the 15 s remainder, while 45000
     * gives "45''".
     */
    private String getDurationStr(int duration) {
        int second = duration / 1000;
        int memory = duration / 1000 / 60;
        second = second % 60;
        return memory > 0 ? memory + "'" : second + "''";
    }

    public void setPercent(float i) {
        progress.setProcess(i);
    }
}
