/*
 * Stand-in for the phone's camera (a device), as a Robolectric shadow of android.hardware.Camera
 * (use with @Config(shadows = CameraStandIn.class)): the camera sees the picture put before it with
 * show(), and answers each preview-frame request with that picture as an NV21 frame of the preview
 * size, fitted and centred on white, posted to the main looper as a camera delivers frames.
 * As a hand-held camera, each frame sees the picture a little nearer or farther: a still, perfect code is,
 * for a few contents, never found by the decoder, frame after frame. show() also brings up the screen's
 * preview surfaces, which Robolectric never creates on its own.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /**
     * Static because each Camera gets its own shadow: every camera sees the same picture, and it
     * stays until show() is called again.
     */
    private static Bitmap picture;
    private static int frames;

    @RealObject
    private Camera camera;

    /** Holds the picture before the camera of the activity's screen. */
    public static void show(Activity activity, Bitmap picture) {
        CameraStandIn.picture = picture;
        // Restarts the zoom cycle at 1.0 for the new picture.
        frames = 0;
        createSurfaces(activity.getWindow().getDecorView());
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            // Iterates over a copy, since a callback may add or remove callbacks inside
            // surfaceCreated.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        // super keeps ShadowCamera's record of the callback. Without a picture nothing is ever
        // delivered.
        super.setOneShotPreviewCallback(callback);
        if (callback == null || picture == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Zoom runs 1.00, 0.97, ... 0.73 over ten frames, then repeats.
        byte[] frame = nv21(picture, size.width, size.height, 1f - 0.03f * (frames++ % 10));
        // Delivered later on the main looper. If the camera was released or preview stopped
        // meanwhile, the frame is dropped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isReleased() && isPreviewing()) {
                // Cleared before the call so the callback fires once. A request made inside
                // onPreviewFrame then registers afresh instead of being wiped.
                super.setOneShotPreviewCallback(null);
                callback.onPreviewFrame(frame, camera);
            }
        });
    }

    /** Luminance of the picture over white (alpha counts), nearest pixel, at the zoom of the fitted size; the colour planes are grey. */
    private static byte[] nv21(Bitmap picture, int width, int height, float zoom) {
        // The Y plane is width*height bytes, then interleaved VU at quarter resolution: 640x480
        // gives 460800 bytes. 128 is neutral chroma.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        // For a 200x200 picture in 640x480 at zoom 1, scale is 2.4, left 80 and top 0.
        float scale = zoom * Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
        int left = (int) (width - picture.getWidth() * scale) / 2;
        int top = (int) (height - picture.getHeight() * scale) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Casting truncates toward zero, so x just left of the picture still maps to px 0.
                // The x >= left check below excludes it.
                int px = (int) ((x - left) / scale);
                int py = (int) ((y - top) / scale);
                int luma = 255;
                if (x >= left && y >= top && px < picture.getWidth() && py < picture.getHeight()) {
                    int c = picture.getPixel(px, py);
                    int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                    // Blends over white: alpha 0 gives 255, full alpha gives the grey itself.
                    luma = 255 - Color.alpha(c) * (255 - grey) / 255;
                }
                frame[y * width + x] = (byte) luma;
            }
        }
        return frame;
    }
}
