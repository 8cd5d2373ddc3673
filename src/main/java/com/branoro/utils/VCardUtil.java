/*
 * Builds QR code bitmaps. create2DCode turns any string into black modules on a transparent
 * background with ZXing. createVcardData packs contact fields into an Intent bundle, and
 * createVcard2DCode hands that Intent to QRCodeEncoder. completeWidth converts dp to pixels for
 * picking a size.
 */
package com.branoro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.branoro.brcode.encode.QRCodeEncoder;

public class VCardUtil {

    /**
     * 生成二维码
     *
     * @param content 二维码中保存的String字符串
     * @param imgSize 二维码大小
     */
    public static Bitmap create2DCode(String content, int imgSize) throws WriterException {

        //生成二维码bitmap
        Bitmap bitmap;
        MultiFormatWriter writer = new MultiFormatWriter();
        // The matrix width and height are read back rather than assumed, and the bitmap is sized
        // from them.
        BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, imgSize, imgSize);
        int w = matrix.getWidth();
        int h = matrix.getHeight();

        // 二维矩阵转为一维像素数组
        int[] pixels = new int[w * h];

        // The array starts as all zeros, which is transparent in ARGB, so light modules stay
        // transparent rather than white. Example: with w = 200, the pixel at row 2, column 5 is
        // index 2*200 + 5 = 405.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * w + x] = 0xff000000;//黑色值
                }
            }
        }

        bitmap = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);

        // The stride is w, because each row of the array holds exactly one bitmap row.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static int completeWidth(int width, Resources resources) {
        // Example: 100 dp at density 2.0 gives 200 px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, resources.getDisplayMetrics());
    }

    public static Intent createVcardData(String nickname, String departmentName, String position, String telephone,
            String mobileNumber, String email, String jid) {
        Intent vCardIntent = new Intent();
        // These extras and the bundle below are what createVcard2DCode hands to QRCodeEncoder.
        vCardIntent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        vCardIntent.putExtra("ENCODE_TYPE", "CONTACT_TYPE");
        Bundle vCardBundle = new Bundle();
        // 名字
        vCardBundle.putString("name", nickname);
        vCardBundle.putString("company", departmentName);
        vCardBundle.putString("job_title", position);
        // 电话
        vCardBundle.putString("phone", mobileNumber);
        // mobileNumber is stored as the primary phone with mobile type, and the telephone argument
        // as the secondary phone with work-mobile type.
        vCardBundle.putInt("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE); //手机号码
        vCardBundle.putString("secondary_phone", telephone);
        vCardBundle.putInt("secondary_phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE); //备用号码：工作手机类型
        // Email
        vCardBundle.putString("email", email);

        // The jid is stored under a custom key alongside the standard contact fields.
        vCardBundle.putString("X-IDENTITY", jid);

        vCardIntent.putExtra("ENCODE_DATA", vCardBundle);

        return vCardIntent;
    }

    private static void testVCardValue(String nickname, String departmentName, String position, String telephone,
            String mobileNumber, String email, String jid) {
        Log.e("", "FN : " + nickname + " ORG : " + departmentName + " TITLE : " + position + " Work Phone : " + telephone
                + " PHONE : " + mobileNumber + " EMAIL : " + email + " JID : " + jid);
    }

    /**
     * 生成二维码
     */
    public static Bitmap createVcard2DCode(Context context, Intent vCardIntent, int size) throws WriterException {

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(context, vCardIntent, size, true);
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
        // A failed encode is only logged, and the caller receives null.
        if (bitmap == null) {
            Log.e("", "Could not encode barcode");
        }
        return bitmap;
    }
}
