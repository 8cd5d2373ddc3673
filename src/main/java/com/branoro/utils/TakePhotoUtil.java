/*
 * Starts the gallery, camera and crop screens for avatar images, all of which share one temp file
 * path. The camera writes its full-size picture to USER_TEMP_FILE through a FileProvider7 URI, and
 * the crop intent passes that same path under "image-path". Callers tell results apart by the
 * three request codes. A static flag is set when gallery or camera starts and cleared when
 * cropping starts, and the class's static block creates the temp file when the class loads.
 */
package com.branoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.common.sdk.util.URL;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.connect.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照，设置头像相关工具类
 *
 */

public class TakePhotoUtil {
    /**
     * Distinct codes let onActivityResult tell gallery, camera and crop results apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1001;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x1002;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x1003;

    /**
     * A single shared path, so each capture overwrites the previous image. The field is not final
     * and can be reassigned.
     */
    public static String USER_TEMP_FILE = URL.PACKAGE_PATH + "/images/user_image_temp.jpg";

    protected static final String INTENT_ACTION_CropImageActivity =
            URL.APP_PACKAGE_NAME + ".CropImageActivity";

    /**
     * Set to true once the gallery or camera activity starts, and set to false when cropping
     * starts. It can also be set directly through setIsTakingPhoto.
     */
    public static boolean mIsTakingPhoto;

    static {
        // Creates the parent directories and an empty file when the class loads; a creation
        // failure is only printed.
        File file = new File(USER_TEMP_FILE);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void takeGallery(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            context.startActivityForResult(intent,
                    TakePhotoUtil.REQUEST_CODE_GALLERY);
            // Set only after startActivityForResult returns without throwing; any exception is
            // logged and the flag stays unchanged.
            mIsTakingPhoto = true;
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static void takePicture(final Activity context) {
        // The capture proceeds only after the camera permission is granted; a denial shows a toast
        // instead.
        RxPermissionsUtils.request(context, Manifest.permission.CAMERA)//申请拍照权限
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            File file = new File(USER_TEMP_FILE);
                            // Checked again because the file may have been removed since the class
                            // was loaded.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);

                                // The camera writes the full image to this URI, which is the same
                                // path the crop intent reads later.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(context, new File(USER_TEMP_FILE)));

                                intent.putExtra("return-data", true);
                                context.startActivityForResult(intent,
                                        TakePhotoUtil.REQUEST_CODE_TAKE_PICTURE);
                                mIsTakingPhoto = true;
                            } catch (ActivityNotFoundException e) {
                                MLog.e(e);
                            }
                        } else {
                            // 申请权限失败
                            Toast.makeText(context.getApplicationContext(),
                                    R.string.permission_camera_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static void startCropImage(Activity context) {
        startCropImage(context, false);
    }

    /**
     * Cropping ends the photo flow, so the flag is cleared right after the crop screen starts.
     */
    public static void startCropImage(Activity context, Boolean isUserImage) {
        context.startActivityForResult(buildCropImage(isUserImage), REQUEST_CODE_CROP_IMAGE);
        mIsTakingPhoto = false;
    }


    public static Intent buildCropImage(boolean isUserImage) {
        Intent intent = new Intent(INTENT_ACTION_CropImageActivity);
        intent.putExtra("image-path", USER_TEMP_FILE);
        intent.putExtra("scale", true);
        // User images get a 1:1 ratio with no fixed output size. Other images also get a square
        // ratio (2:2), plus a fixed 120x120 output.
        if (isUserImage) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        } else {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 2);
            intent.putExtra("outputX", 120);
            intent.putExtra("outputY", 120);
        }
        return intent;
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        // Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed, so the
        // caller keeps ownership.
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    public static boolean isTakingPhoto() {
        return mIsTakingPhoto;
    }

    public static void setIsTakingPhoto(boolean isTakingPhoto) {
        TakePhotoUtil.mIsTakingPhoto = isTakingPhoto;
    }
}
