/*
 * Hands capture to the system camera app: a button press creates a fresh cache file, passes its
 * content URI as EXTRA_OUTPUT and waits for the result. The file path is the only state, and it is
 * kept across recreation in the saved-instance bundle. A photo is returned at once, while a video
 * is first read back for its length and its first frame.
 */
package com.branoro.videorecord.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.utils.BitmapUtil;
import com.branoro.videorecord.BaseActivity;
import com.branoro.videorecord.R;

import java.io.File;
import java.io.IOException;

/**
 * Takes a photo or records a short video (at most "record_time_limit" seconds) with the device's
 * camera. A photo comes back with result code 102 and its path as "data_picture"; a video with 101,
 * its path as "data_video", a cover picture as "data_picture" and its length in ms as
 * "data_duration".
 */
public class CameraActivity extends BaseActivity {
    public static final int RESULT_VIDEO = 101;
    public static final int RESULT_PICTURE = 102;
    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * Set by capture before the camera starts and read in onActivityResult; it is null until a
     * button has been pressed.
     */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending path, so that an onActivityResult arriving after recreation can
        // still find the file the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getString("camera_output") != null) {
            output = new File(savedInstanceState.getString("camera_output"));
        }
        setContentView(R.layout.video_record_activity_camera);
        findViewById(R.id.camera_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_PICTURE);
            }
        });
        findViewById(R.id.camera_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_VIDEO);
            }
        });
        findViewById(R.id.camera_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString("camera_output", output.getPath());
        }
    }

    private void capture(String action, String suffix, int requestCode) {
        // The external cache is used when available, the internal cache otherwise; the millisecond
        // timestamp gives each capture its own file.
        output = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera_" + System.currentTimeMillis() + suffix);
        Uri uri = FileProvider7.getUriForFile(this, output);
        Intent intent = new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (requestCode == REQUEST_VIDEO) {
            // The limit is in seconds, 10 when the caller passed none.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra("record_time_limit", 10));
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user cancels, or the camera app wrote nothing to the file, the screen stays open
        // and no result is set.
        if (resultCode != RESULT_OK || output == null || !output.exists()) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            setResult(RESULT_PICTURE, new Intent().putExtra("data_picture", output.getPath()));
            finish();
        } else if (requestCode == REQUEST_VIDEO) {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(output.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The frame at time 0 becomes the cover, saved beside the video with ".jpg"
                // appended, e.g. camera_123.mp4.jpg.
                Bitmap frame = retriever.getFrameAtTime(0);
                retriever.release();
                File cover = new File(output.getPath() + ".jpg");
                // When no frame can be read, no cover is written, but its path is still returned.
                if (frame != null) {
                    BitmapUtil.saveBitmap(frame, cover.getPath());
                }
                setResult(RESULT_VIDEO, new Intent().putExtra("data_video", output.getPath())
                        .putExtra("data_picture", cover.getPath())
                        .putExtra("data_duration", duration == null ? 0 : Integer.parseInt(duration)));
            } catch (IOException | RuntimeException e) {
                // Any read or save failure, including a duration that is not a number, leaves the
                // screen open without a result.
                return;
            }
            finish();
        }
    }
}
