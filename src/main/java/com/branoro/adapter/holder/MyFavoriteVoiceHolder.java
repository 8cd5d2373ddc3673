/*
 * Adds the MideaAudioView for voice favorites to the shared favorite row views, found by its
 * audio_view id.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.connect.R;
import com.branoro.widget.MideaAudioView;

public class MyFavoriteVoiceHolder extends MyFavoriteHolder {
    public MideaAudioView audioView;

    public MyFavoriteVoiceHolder(View view) {
        super(view);
        audioView = (MideaAudioView) view.findViewById(R.id.audio_view);
    }
}
