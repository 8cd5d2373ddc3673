/*
 * Runs the scan loop. The camera opens only once the preview surface exists and the activity is
 * resumed, and it is released on pause or when the surface goes away. Frames are asked for one at
 * a time through a one-shot preview callback: a frame without a code asks for the next, and the
 * first decoded frame goes with a thumbnail to the analyze callback. The intent's "from" extra
 * only sets mFromType.
 */
package com.branoro.brcode.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.branoro.brcode.R;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.brcode.result.MideaScanCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * The scanner: shows the camera's preview and decodes its frames one at a time until a code is
 * found, then hands the code to MideaScanCallback, which routes it. Web pages and Weex cards start
 * it with a "from" extra (H5) and take the code back as the result.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public enum FromType {
        APP, H5
    }

    /**
     * H5 when the starting intent carried a "from" extra of any value, APP otherwise.
     */
    public FromType mFromType;

    private final MultiFormatReader reader = new MultiFormatReader();
    private AnalyzeCallback analyzeCallback;
    private SurfaceHolder surfaceHolder;
    /**
     * Set and cleared by the surface callbacks; onResume opens the camera only when the surface
     * already exists, and otherwise surfaceCreated opens it.
     */
    private boolean hasSurface;
    /**
     * Non-null exactly while the camera is held; openCamera and closeCamera both test it, so a
     * repeated call does nothing.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mFromType = getIntent().hasExtra("from") ? FromType.H5 : FromType.APP;
        analyzeCallback = new MideaScanCallback(this);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released on every pause, so the camera is not held while the screen is in the
        // background.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // surfaceCreated and onResume can both reach this for the same start; the second call
        // returns here.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            Toast.makeText(getApplicationContext(), R.string.scan_camera_failed, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The one-shot callback fires for the next frame only and then clears itself, so each
        // frame is asked for explicitly.
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame arrives after the release.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one frame (NV21, the preview size); a frame without a code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // NV21 puts the full-size luminance plane first: a 1280x720 preview holds 921600 luma
        // bytes, which are all the source reads, followed by 460800 chroma bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, from offset 0,0 at full width and height, and the image is
        // not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            // Without this re-arm, scanning would stop after the first frame that has no code.
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // renderThumbnail halves each side, so a 1280x720 frame gives a 640x360 grey bitmap of the
        // decoded frame.
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        // The callback is not re-armed after a hit, so decoding stops here while the preview keeps
        // running.
        analyzeCallback.onAnalyzeSuccess(barcode, result);
    }
}
