/*
 * Shows one voice message as a play button, a duration label, and either a wave or a description,
 * and plays its audio through the shared AudioManager. play looks up the file for a task id, and
 * the manager reports back through onStart and onComplete, which flip isPlaying and swap the
 * button icon. isPlaying tracks only this view's own playback, while audioManager.isPlaying
 * reports any playback, and play uses the two together to toggle or switch. Detaching the view or
 * any window visibility change stops playback this view started.
 */
package com.branoro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;

public class MideaAudioView extends LinearLayout implements AudioManager.CompleteListener {

    public MideaAudioView(Context context) {
        this(context,null);
    }

    public MideaAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MideaAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as root attaches the layout's children directly, so the four
        // lookups below find them inside this LinearLayout.
        View view = inflate(context, R.layout.view_midea_audio, this);
        playBtn = view.findViewById(R.id.play_btn);
        waveView = view.findViewById(R.id.voice_wave);
        duration = view.findViewById(R.id.voice_length);
        description = view.findViewById(R.id.description);

        // The managers are fetched once here and reused by play and the lifecycle callbacks.
        audioManager = MIMClient.getManager(AudioManager.class);
        fileManager = MIMClient.getManager(FileManager.class);
    }

    private ImageView playBtn;
    private WaveView waveView;
    private TextView duration;
    private TextView description;
    /**
     * True from onStart until onComplete for playback this view started; playback started by
     * another view does not set it.
     */
    private boolean isPlaying = false;
    private AudioManager audioManager;
    private FileManager fileManager;
    private boolean expire;

    public void setDuration(long duration) {
        // Duration arrives in milliseconds and is shown as whole seconds with a trailing quote
        // mark, so 15400 becomes 15".
        this.duration.setText(duration / 1000 + "\"");
    }

    @Override
    public void onStart() {
        isPlaying = true;
        playBtn.setImageResource(R.drawable.mc_ic_pause_left);
    }

    @Override
    public void onComplete(boolean success) {
        isPlaying = false;
        playBtn.setImageResource(R.drawable.ic_chat_record_trial_blue);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The player is stopped only when this view owns the current playback, so detaching an
        // idle row does not cut off audio started elsewhere.
        if (isPlaying) {
            audioManager.close();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Closes this view's own playback on every visibility change, including becoming visible,
        // not only when the window is hidden.
        if (isPlaying) {
            audioManager.close();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Nothing happens when no file info exists for the task id. A tap while this view plays stops
     * it; a tap while another view plays stops that playback and starts this file; with nothing
     * playing, this file starts.
     */
    public void play(@NonNull String taskId) {
        FileStateInfo fileStateInfo = fileManager.fetchFileInfoByTaskId(taskId);
        if (fileStateInfo != null) {
            if (audioManager.isPlaying()) {
                if (isPlaying) {
                    audioManager.close();
                } else {
                    audioManager.close();
                    audioManager.play(fileStateInfo.getFilePath(), this);
                }
            } else {
                audioManager.play(fileStateInfo.getFilePath(), this);
            }
        }
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
        // The enabled state is the inverse of the expire flag, so an expired view is disabled and a
        // non-expired one is enabled.
        setEnabled(!expire);
        // Expired messages hide the wave and show the description instead, so exactly one of the
        // two is visible.
        if (expire) {
            waveView.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
        } else {
            waveView.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
        }
    }
}
