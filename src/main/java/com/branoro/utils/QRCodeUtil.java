/*
 * Encodes text as a QR code with ZXing, renders it as a black-on-white bitmap, optionally stamps a
 * centred logo scaled to a fifth of the code's width, and writes the result as a JPEG file.
 * createQRImage drives the whole path and returns a boolean. Its private helper addLogo returns
 * null when it cannot draw, which createQRImage turns into a false result.
 */
package com.branoro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param text   二维码text
     * @param width  生成宽度
     * @param height 生成高度
     * @param logo   中间的Logo，可为空
     * @param path   生成二维码路径
     */
    public static boolean createQRImage(String text, int width, int height, Bitmap logo, String path) {
        // Stays false unless the JPEG is actually written, so every early exit or failed step
        // yields false.
        boolean isSuccess = false;
        try {
            // 判断内容是否为空
            if (text == null || "".equals(text) || text.length() < 1) {
                return false;
            }

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Error correction L uses the least redundancy, and a zero margin drops the quiet zone
            // ZXing would otherwise add around the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hints.put(EncodeHintType.MARGIN, 0);
            // The encoder receives the final pixel size, so the loop below maps matrix cells
            // one-to-one onto pixels.
            BitMatrix matrix = new QRCodeWriter().encode(text,
                    BarcodeFormat.QR_CODE, width, height, hints);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Indexing is row-major: with width 200, cell (3, 2) lands at 2*200+3 =
                        // 403. Set cells become opaque black and all others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds rows back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // addLogo may return null here, which skips the file write below.
                bitmap = addLogo(bitmap, logo);
            }

            //将bitmap压缩保存到文件中
            if (bitmap != null) {
                // try-with-resources closes the stream even when compression fails.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Uses JPEG at quality 100. If compress returns false, isSuccess stays false.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        isSuccess = true;
                    }
                }
            }


        } catch (WriterException | IOException e) {
            e.printStackTrace();
            // Only encoding and file errors are caught. Other runtime exceptions reach the caller.
            return false;
        }

        return isSuccess;
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param QR 二维码
     * @param temp Logo
     */
    private static Bitmap addLogo(Bitmap QR, Bitmap temp) {
        // A null or zero-size code yields null, which the caller treats as failure. A missing or
        // zero-size logo returns the code unchanged.
        if (QR == null) {
            return null;
        }
        if (temp == null) {
            return QR;
        }
        int qrWidth = QR.getWidth();
        int qrHeight = QR.getHeight();
        int temppWidth = temp.getWidth();
        int temppHeight = temp.getHeight();

        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (temppWidth == 0 || temppHeight == 0) {
            return QR;
        }

        //logo的大小为二维码的1/5
        float scaleMargin = 1.f * qrWidth / 5 / temppWidth;

        Bitmap bmp = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(QR, 0, 0, null);
            // Scaling happens about the centre, and the logo is positioned in unscaled
            // coordinates. With a 500 px code and a 200 px logo, the factor is 500/5/200 = 0.5, so
            // the logo is placed at (150, 150) and maps to a 100 px square from 200 to 300,
            // centred. Height uses the same factor, so the logo keeps its aspect ratio.
            canvas.scale(scaleMargin, scaleMargin, qrWidth / 2, qrHeight / 2);
            canvas.drawBitmap(temp, (qrWidth - temppWidth) / 2, (qrHeight - temppHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure discards the partly drawn bitmap and returns null.
            bmp = null;
            e.getStackTrace();
        }
        return bmp;
    }
}
