/*
 * onCreate decodes the picture once and keeps the bitmap for save. A path that can't be decoded
 * closes the screen without a result. save takes the largest centred crop of the requested ratio,
 * scales it if asked, and overwrites the file as a JPEG at quality 90.
 */
package com.branoro.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.branoro.activity.McBaseActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image-path" extra to the middle part of the "aspectX":"aspectY" shape,
 * scaled to "outputX" x "outputY" when those are given, and writes it back to the same path, which
 * goes back in the result (TakePhotoUtil.buildCropImage).
 */
public class CropImageActivity extends McBaseActivity {

    private String path;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        path = getIntent().getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_save).setOnClickListener(v -> save());
    }

    private void save() {
        Intent intent = getIntent();
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Cross-multiplying compares the picture's width to height with aspectX to aspectY without
        // division. A wider picture keeps its height and loses width; otherwise it keeps its width
        // and loses height. For example, 4000x3000 at 1:1 gives 3000x3000, offset 500 from the
        // left.
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        // Scaling happens only when both sizes are positive, and the result stretches if they
        // don't match the crop's ratio.
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            MLog.e(e);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        finish();
    }
}
