/*
 * Records voice clips and plays audio files through Android MediaRecorder and MediaPlayer.
 * Recording needs ready() before start() each time, because stop() releases and nulls the
 * recorder. Playback shares one player, one completion listener and one audio service handle;
 * play() sets them up and close() clears them, so output routing only works between the two calls.
 */
package com.branoro.im.sdk.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.manager.AudioManager;

import java.io.File;
import java.io.IOException;

/**
 * One instance holds one recorder and one player at a time; its methods are not synchronized.
 */
public class AudioManagerImpl implements AudioManager {

    private MediaRecorder recorder;
    /**
     * True only between a successful start() and the next stop() or deleteOldFile().
     */
    private boolean isRecording = false;

    /**
     * 文件名
     */
    private String fileName;

    private MediaPlayer mediaPlayer;

    private android.media.AudioManager audioManager;

    private CompleteListener mCompleteListener;

    /**
     * Passed to the listener by close(): true after natural completion, false when closed early or
     * on a load error.
     */
    private boolean isCompleted =false;

    /**
     * Must precede start(); each call makes a new file name, so a later deleteOldFile() or
     * getAudioFilePath() refers to the newest recording.
     */
    @Override
    public void ready() {
        isRecording = false;
        // mkdir creates only the last directory level; the parent must already exist.
        File dir = new File(MIMSdkOption.defRecFileDir);
        if(!dir.exists()) {
            dir.mkdir();
        }
        fileName = this.getFileName();
        this.recorder = new MediaRecorder();
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        this.recorder.setOutputFile(MIMSdkOption.defRecFileDir+"/" + fileName +".amr");
        // AMR narrowband at 8000 Hz, capped at 30000 ms, which is 30 seconds.
        this.recorder.setMaxDuration(30000);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        this.recorder.setAudioSamplingRate(8000);
        this.recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {// 录音达到设置时长回调
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) { // 已经达到最长录制时间
                    System.out.println("已经达到最长录制时间");
                    // Reaching the limit finalizes the file the same way as a manual stop.
                    stop();
                }
            }
        });
    }

    /**
     * Calling start() again while recording is ignored; if prepare or start throws, the flag stays
     * false.
     */
    @Override
    public void start() {
        if(!this.isRecording) {
            try {
                this.recorder.prepare();
                this.recorder.start();
                // Set only when prepare and start succeeded.
                this.isRecording = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Safe to call twice: the second call sees a null recorder and does nothing.
     */
    @Override
    public void stop() {
        if(this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                this.recorder.release();
                this.recorder = null;
                this.isRecording = false;
            }

        }
    }

    /**
     * Deletes the file named by the last ready(); it does not stop an active recorder.
     */
    @Override
    public void deleteOldFile() {
        File file = new File(MIMSdkOption.defRecFileDir+"/" + fileName +".amr");
        if(file.exists()) {
            file.delete();
        }
        isRecording = false;
    }

    @Override
    public double getAmplitude() {
        if(!this.isRecording) {
            return 0.0D;
        } else {
            // MediaRecorder reports the peak since the previous call, so polling gives
            // per-interval levels.
            return this.recorder.getMaxAmplitude();
        }
    }

    @Override
    public String getAudioFilePath() {
        return MIMSdkOption.defRecFileDir+"/" + fileName +".amr";
    }

    @Override
    public void play(final String filePath) {
        this.play(filePath,null);
    }

    /**
     * A null listener leaves any listener stored by an earlier play call in place; close() will
     * still notify it.
     */
    @Override
    public void play(final String filePath, CompleteListener mCompleteListener) {
        try {
            isCompleted = false;
            audioManager = (android.media.AudioManager) MIMClient.getContext().getSystemService(Context.AUDIO_SERVICE);
            if(mCompleteListener!=null) {
                this.mCompleteListener = mCompleteListener;
                this.mCompleteListener.onStart();
            }
            MLog.i("audioGGG : start:" +filePath);
            // A player left over from an earlier play call is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // prepare() loads synchronously on the calling thread before playback starts.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // On natural completion close() runs with isCompleted true, so the listener gets
            // onComplete(true).
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isCompleted = true;
                    MLog.i("audioGGG : end:" +filePath);
                    close();
                }
            });
        }catch (IOException e){
            // A load failure closes at once, and the listener receives onComplete(false).
            MLog.i("audioGGG : Exception:" +filePath);
            MLog.e(e);
            close();
        }
    }

    /**
     * Called on completion, on error, or by the user; the listener fires at most once per play
     * because it is cleared afterwards.
     */
    @Override
    public void close() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mCompleteListener!=null) {
            MLog.i("audioGGG : end:mCompleteListener!=null:");
            mCompleteListener.onComplete(isCompleted);
            mCompleteListener = null;
        }
        // Clearing the handle makes the changeTo methods no-ops until the next play.
        if(audioManager!=null){
            audioManager = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Speaker output uses normal mode with the speakerphone on; changeToReceiver switches to
     * communication mode with the speaker off, and the headset variant only turns the speaker off.
     */
    @Override
    public void changeToSpeaker() {
        if (audioManager != null) {
            audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }


    @Override
    public void changeToHeadset() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void changeToReceiver() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Requires a play since the last close(), because audioManager is null otherwise.
     */
    @Override
    public int getPlayMode() {
        return audioManager.getMode();
    }

    /**
     * The random value 10 to 99 is added numerically, not appended: millis 5000 plus 37 gives
     * "5037".
     */
    private String getFileName() {
        return String.valueOf(System.currentTimeMillis() + ((int) (Math.random() * 90.0) + 10));
    }

}
