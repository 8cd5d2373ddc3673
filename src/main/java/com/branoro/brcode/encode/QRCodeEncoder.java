/*
 * Builds the vCard text once in the constructor and draws it on demand: encodeAsBitmap turns the
 * QR matrix into an opaque black-on-white ARGB bitmap. A field that is missing or empty in the
 * bundle leaves its line out of the card, and a phone type only adds a TYPE parameter when its key
 * is present.
 */
package com.branoro.brcode.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a contact card as a QR code. The intent is the one VCardUtil.createVcardData builds: its
 * ENCODE_DATA bundle (name, company, job_title, phone and secondary_phone with their
 * ContactsContract phone types, email, X-IDENTITY) becomes a vCard, UTF-8 so names in any script
 * survive.
 */
public final class QRCodeEncoder {
    private final Context context;
    private final String contents;
    private final int dimension;

    public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        this.context = context;
        this.dimension = dimension;
        // The intent must carry an ENCODE_DATA bundle; without one, vCard fails on its first read
        // with a NullPointerException.
        this.contents = vCard(intent.getBundleExtra("ENCODE_DATA"));
    }

    private String vCard(Bundle data) {
        StringBuilder card = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        append(card, "N", data.getString("name"));
        append(card, "ORG", data.getString("company"));
        append(card, "TITLE", data.getString("job_title"));
        // For example, phone_type 2 (TYPE_MOBILE) gives "TEL;TYPE=Mobile" on an English device,
        // and a bundle without the key gives plain "TEL".
        append(card, "TEL" + phoneType(data, "phone_type"), data.getString("phone"));
        append(card, "TEL" + phoneType(data, "secondary_phone_type"), data.getString("secondary_phone"));
        append(card, "EMAIL", data.getString("email"));
        append(card, "X-IDENTITY", data.getString("X-IDENTITY"));
        return card.append("END:VCARD").toString();
    }

    private String phoneType(Bundle data, String key) {
        // The label comes from the device's resources, so the TYPE text follows the device
        // language.
        return data.containsKey(key) ? ";TYPE=" + ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                context.getResources(), data.getInt(key), "") : "";
    }

    private static void append(StringBuilder card, String name, String value) {
        if (value != null && !value.isEmpty()) {
            // Line breaks in a value are written as a literal \n so each property stays on one
            // line; the vCard parser turns them back.
            card.append(name).append(':').append(value.replace("\n", "\\n")).append('\n');
        }
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The matrix can come out larger than dimension when the code needs more modules, so the
        // width and height are read back from it.
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major: in a 200-wide matrix, module x=3, y=2 lands at 2*200+3 = 403.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
