/*
 * Plays one audio or video file given in the intent, titled by EXTRA_TOPIC, with the system media
 * controls.
 */
package com.branoro.course.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.branoro.course.R;

import java.io.File;

/**
 * Plays a course's audio or video, from its downloaded file or from its url.
 */
public class VideoPlayActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TOPIC = "topic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_media_playview);
        setTitle(getIntent().getStringExtra(EXTRA_TOPIC));
        String url = getIntent().getStringExtra(EXTRA_URL);
        VideoView videoView = (VideoView) findViewById(R.id.out_video_view);
        videoView.setMediaController(new MediaController(this));
        // A value containing "://" is parsed as a URI such as http; anything else, like a
        // downloaded file's path, becomes a file URI. EXTRA_URL must be set.
        videoView.setVideoURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url)));
        videoView.start();
    }
}
