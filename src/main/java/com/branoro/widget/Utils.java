/*
 * Avatar helpers for this package. They save a downloaded image stream into the organization's
 * head-image cache under the user's uid, and draw a fallback avatar from up to limit characters of
 * a user's name. They also lay out one to four bitmaps into a single picture and encode a bitmap
 * as an in-memory JPEG stream. The methods share no state; only getTextBitmap makes a blocking
 * user lookup through Organization before it draws.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.branoro.common.sdk.util.IOUtils;
import com.branoro.core.impl.Organization;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

class Utils {

    static final int SIZE = 150;
    /**
     * Width of the white gap between tiles in getAvatar; each tile gives up half of it on the side
     * next to the gap.
     */
    private static final int marginWhiteWidth = 4;

    static InputStream writeResponseBodyToDisk(Context context, OrganizationUser user, ResponseBody body) throws IOException {
        // The body is stored under the user's uid, and writeToDisk closes the body stream.
        return writeToDisk(context, body.byteStream(), user.getUid());
    }

    static FileInputStream writeToDisk(Context context, InputStream inputStream, String uid)
            throws IOException {
        File cacheFolder = Organization.getInstance(context).getHeadImageCacheFolder();
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // Files are named by uid, so a later download for the same uid replaces the earlier file.
        File avatarFile = new File(cacheFolder, uid);
        OutputStream outputStream = null;
        try {
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte[] fileReader = new byte[4096];
            int read;
            outputStream = new FileOutputStream(avatarFile);
            while (true) {
                read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            // Returns a new stream over the saved file, which the caller owns and must close.
            return new FileInputStream(avatarFile);
        } finally {
            // Both streams are closed whether the copy succeeds or throws; the returned
            // FileInputStream is opened separately and stays open.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    static Bitmap getTextBitmap(Context context, OrganizationUser user, int size, int limit) {
        int index = 0;
        try {
            // Blocks the calling thread until the lookup finishes. On success the fetched cn and
            // en are copied onto the passed user; on failure the user keeps its current values.
            Organization.getInstance(context).getUser(OrgRequestHeaderBuilder.min(), user.getUid(), user.getAppkey()).blockingSubscribe(new OrgObserver<OrganizationUser>(context) {
                @Override
                public void onSuccess(OrganizationUser us) throws Exception {
                    user.setCn(us.getCn());
                    user.setEn(us.getEn());
                }

                @Override
                public void onFailed(Throwable tr) {
                }
            });

            // Falls back to the uid when the name is empty.
            String name = TextUtils.isEmpty(user.getName()) ? user.getUid() : user.getName();
            name = name.toUpperCase();
            // A byte count that differs from the char count means some character needs more than
            // one byte in the default charset. Such names keep their last limit characters and
            // other names their first; with limit 2, ABC gives AB.
            if (name.getBytes().length != name.length()) {
                index = Math.max(0, name.length() - limit);
            }
            String text = name.subSequence(index, index + limit).toString();
            // Draws white text centred on a square of size pixels over a fixed background colour.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.parseColor("#51AFFF"));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            // Multi-byte text of two or more characters uses a third of size, anything else half:
            // at size 150 that is 50 px or 75 px.
            if (text.getBytes().length != text.length()) {
                if (text.length() > 1) {
                    paint.setTextSize(size / 3);
                } else {
                    paint.setTextSize(size / 2);
                }
            } else {
                paint.setTextSize(size / 2);
            }
            int xPos = size / 2;
            // ascent is negative, so subtracting the mean of descent and ascent lowers the
            // baseline until the glyphs sit centred on size/2.
            float yPos = (size / 2) - ((paint.descent() + paint.ascent()) / 2);
            canvas.drawText(text, xPos, yPos, paint);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays out 1 to 4 bitmaps on a white canvas; any other count returns the plain white bitmap.
     */
    static Bitmap getAvatar(List<Bitmap> bitmaps, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        switch (bitmaps.size()) {
            case 1:
                Bitmap mBitmap = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
                canvas.drawBitmap(mBitmap, 0, 0, null);
                break;
            case 2:
                Bitmap mBitmap1 = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
                Bitmap mBitmap2 = Bitmap.createScaledBitmap(bitmaps.get(1), width, height, false);
                // Takes the middle strip of each scaled image. At 150x150 the half width is 75, so
                // the strip is 73 wide and starts at x = 39. The right tile at x = 77 then leaves
                // a 4 px white gap after the left tile, which ends at 73.
                int offsetX0 = (width / 2) / 2 + marginWhiteWidth / 2;

                mBitmap1 = Bitmap.createBitmap(mBitmap1, offsetX0, 0, (width / 2) - marginWhiteWidth / 2, height);
                mBitmap2 = Bitmap.createBitmap(mBitmap2, offsetX0, 0, (width / 2) - marginWhiteWidth / 2, height);
                canvas.drawBitmap(mBitmap1, 0, 0, null);
                canvas.drawBitmap(mBitmap2, width / 2 + marginWhiteWidth / 2, 0, null);
                break;
            case 3:
                Bitmap mBitmap_0 = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
                // Three images: the first as a left strip, as in the two-image case, and the other
                // two as 73x73 quarters (at 150x150) stacked on the right at y = 0 and y = 77.
                Bitmap mBitmap1_0 = mBitmap_0;
                Bitmap mBitmap2_0 = bitmaps.get(1);
                Bitmap mBitmap3 = bitmaps.get(2);

                offsetX0 = (width / 2) / 2 + marginWhiteWidth / 2;
                mBitmap1_0 = Bitmap.createBitmap(mBitmap1_0, offsetX0, 0, (width / 2) - marginWhiteWidth / 2, height);

                mBitmap2_0 = Bitmap.createScaledBitmap(mBitmap2_0, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);
                mBitmap3 = Bitmap.createScaledBitmap(mBitmap3, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);

                canvas.drawBitmap(mBitmap1_0, 0, 0, null);
                canvas.drawBitmap(mBitmap2_0, width / 2 + marginWhiteWidth / 2, 0, null);
                canvas.drawBitmap(mBitmap3, width / 2 + marginWhiteWidth / 2, height / 2 + marginWhiteWidth / 2, null);
                break;
            case 4:
                Bitmap mBitmap_q0 = bitmaps.get(0);
                Bitmap mBitmap_q1 = bitmaps.get(1);
                Bitmap mBitmap_q2 = bitmaps.get(2);
                Bitmap mBitmap_q3 = bitmaps.get(3);

                // Four images go into a 2x2 grid of quarters, each shrunk by half the gap so the
                // white cross between them is 4 px wide.
                mBitmap_q0 = Bitmap.createScaledBitmap(mBitmap_q0, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);
                mBitmap_q1 = Bitmap.createScaledBitmap(mBitmap_q1, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);
                mBitmap_q2 = Bitmap.createScaledBitmap(mBitmap_q2, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);
                mBitmap_q3 = Bitmap.createScaledBitmap(mBitmap_q3, (width / 2) - marginWhiteWidth / 2, (height / 2) - marginWhiteWidth / 2, false);

                canvas.drawBitmap(mBitmap_q0, 0, 0, null);
                canvas.drawBitmap(mBitmap_q1, width / 2 + marginWhiteWidth / 2, 0, null);
                canvas.drawBitmap(mBitmap_q2, 0, height / 2 + marginWhiteWidth / 2, null);
                canvas.drawBitmap(mBitmap_q3, width / 2 + marginWhiteWidth / 2, height / 2 + marginWhiteWidth / 2, null);
                break;
        }
        return bitmap;
    }

    static InputStream bitmapToStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100 into memory; JPEG stores no alpha, so any transparency is
        // lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
