/*
 * Extends the shared chat cell with the views of a voice message, and toggles the small oval mark
 * that flags whether that message has been read.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatAudioHolder extends ChatCellHolder {

    public LinearLayout voice_layout;

    public ImageView voice_play;

    public ImageView voice_waveform;

    public TextView voice_length;

    public View shape_audio_oval;

    public ChatAudioHolder(View itemView) {
        super(itemView);
        voice_layout = itemView.findViewById(R.id.voice_layout);
        voice_play = itemView.findViewById(R.id.voice_play);
        voice_waveform = itemView.findViewById(R.id.voice_waveform);
        voice_length = itemView.findViewById(R.id.voice_length);
        shape_audio_oval = itemView.findViewById(R.id.shape_audio_oval);
    }


    /**
     * An unread message (isRead false) shows the oval, and a read one removes it with GONE so it
     * takes no space. Layouts without the oval are skipped by the null check.
     */
    public void showAudioReadState(boolean isRead) {
        if (shape_audio_oval != null) {
            shape_audio_oval.setVisibility(isRead ? View.GONE : View.VISIBLE);
        }
    }
}
