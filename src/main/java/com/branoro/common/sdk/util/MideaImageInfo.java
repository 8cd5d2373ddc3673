/*
 * Identifies an image file's format from its leading bytes and reads its pixel width and height
 * without decoding the image. getImageInfo reads the first 40 bytes once and matches GIF, JPEG,
 * PNG or BMP signatures. For GIF, PNG and BMP it takes the dimensions straight from those header
 * bytes. For JPEG it rescans the file for a start-of-frame segment and, for Exif files, swaps
 * width and height when the orientation tag is a quarter turn. Any exception is printed and the
 * fields set so far are returned, so callers should check isImg and the sizes.
 */
package com.branoro.common.sdk.util;

import android.media.ExifInterface;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MideaImageInfo {

    public static enum IMG_TYPE {
        PNG, JPG, GIF, BMP, UN_KNOW
    }

    /**
     * Stays UN_KNOW unless a signature below matches; isImg reports exactly that.
     */
    public IMG_TYPE type = IMG_TYPE.UN_KNOW;
    public int width;
    public int height;

    private MideaImageInfo() {
    }

    public boolean isImg() {
        return !(type == IMG_TYPE.UN_KNOW);
    }

    public static MideaImageInfo getImageInfo(String fileName) {
        long l = System.currentTimeMillis();
        MideaImageInfo info = new MideaImageInfo();
        // A file shorter than 40 bytes leaves the remaining entries at zero, so header fields
        // beyond the file's end read as 0.
        byte[] bytes = new byte[40];
        InputStream in = null;
        try {
            in = new FileInputStream(new File(fileName));
            in.read(bytes);

            if (bytes[0] == 0x47 && bytes[1] == 0x49 && bytes[2] == 0x46) {
                info.type = IMG_TYPE.GIF;
                // GIF sizes are 16-bit little-endian, e.g. bytes 0x40 0x01 give 0x40 | 0x01 << 8 =
                // 320.
                info.width = (bytes[6] & 0xFF) | ((bytes[7] & 0xFF) << 8);
                info.height = (bytes[8] & 0xFF) | ((bytes[9] & 0xFF) << 8);
            } else if (bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8) {
                // Offsets 6–9 hold the identifier of the first application segment; a JPEG
                // matching neither identifier keeps type UN_KNOW with zero size.
                if (bytes[6] == 0x4a && bytes[7] == 0x46 && bytes[8] == 0x49 && bytes[9] == 0x46) {
                    info.type = IMG_TYPE.JPG;
                    int[] widthHeight = getJPEGDimension(fileName);
                    info.width = widthHeight[0];
                    info.height = widthHeight[1];
                } else if (bytes[6] == 0x45 && bytes[7] == 0x78 && bytes[8] == 0x69 && bytes[9] == 0x66) {
                    info.type = IMG_TYPE.JPG;
                    boolean isAdapterWidthHeight = getExifInfo(fileName);
                    int[] widthHeight = getJPEGDimension(fileName);
                    // A 90 or 270 degree orientation means the stored frame is turned, so the
                    // displayed width is the frame's height.
                    if (isAdapterWidthHeight) {
                        info.width = widthHeight[1];
                        info.height = widthHeight[0];
                    } else {
                        info.width = widthHeight[0];
                        info.height = widthHeight[1];
                    }
                }
            } else if (bytes[1] == 0x50 && bytes[2] == 0x4E && bytes[3] == 0x47) {
                info.type = IMG_TYPE.PNG;
                // PNG width and height are big-endian ints at offsets 16–19 and 20–23, so the
                // index passed is the last byte of each.
                info.width = byte2Int(bytes, 19);
                info.height = byte2Int(bytes, 23);
            } else if (bytes[0] == 0x42 && bytes[1] == 0x4d) {
                info.type = IMG_TYPE.BMP;
                info.width = byte2Int(bytes, 21, true);
                // BMP fields are little-endian at 18–21 and 22–25; a negative height marks rows
                // stored top-down, hence Math.abs.
                info.height = Math.abs(byte2Int(bytes, 25, true));
            }

            MLog.i("MideaImageInfo getImageInfo cost:" + (System.currentTimeMillis() - l) +
                    "ms,type:" + info.type + ",width:" + info.width + ",height:" + info.height);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

        return info;
    }

    // Reads the 4 bytes ending at startIndex as an int, little-endian if requested, big-endian otherwise
    private static int byte2Int(byte[] bs, int startIndex, boolean littleEndian) {
        int one = bs[startIndex] & 0x000000FF;
        int two = bs[startIndex - 1] & 0x000000FF;
        int three = bs[startIndex - 2] & 0x000000FF;
        int four = bs[startIndex - 3] & 0x000000FF;

        if (littleEndian) {
            // Here bs[startIndex] is the high byte; e.g. bytes 0x80 0x02 0x00 0x00 at 18–21 give
            // 0x02 << 8 | 0x80 = 640.
            return one << 24 | two << 16 | three << 8 | four;
        } else {
            // Here bs[startIndex] is the low byte; e.g. bytes 00 00 01 E0 at 16–19 give 0xE0 |
            // 0x01 << 8 = 480.
            return one | two << 8 | three << 16 | four << 24;
        }
    }

    private static int byte2Int(byte[] bs, int startIndex) {
        return byte2Int(bs, startIndex, false);
    }

    /**
     * Returns {width, height}, leaving both at 0 if no start-of-frame segment is found.
     */
    private static int[] getJPEGDimension(String file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        int[] dimension = new int[2];
        int temp;
        // This RuntimeException is caught by the generic catch in getImageInfo.
        if (fis.read() != 0xff || fis.read() != 0xd8) {
            throw new RuntimeException("SOI (Start Of Image) marker 0xff 0xd8 missing");

        }
        // Walks segments while each begins with 0xff; a different byte, or -1 at end of file, ends
        // the scan.
        while ((temp = fis.read()) == 0xff) {
            temp = fis.read();
            // The two-byte length counts itself, which is why other segments skip len - 2 bytes.
            int len = fis.read() << 8 | fis.read();
            // Start-of-frame markers 0xc0 to 0xcf except 0xc4, 0xc8 and 0xcc; their payload is a
            // precision byte, then height, then width.
            if ((temp >= 0xc0 && temp <= 0xc3) || (temp >= 0xc5 && temp <= 0xc7)
                    || (temp >= 0xc9 && temp <= 0xcb) || (temp >= 0xcd && temp <= 0xcf)) {
                fis.skip(1);
                dimension[1] = (fis.read() << 8 | fis.read());
                dimension[0] = (fis.read() << 8 | fis.read());
                break;
            } else {
                fis.skip(len - 2);
            }
        }
        fis.close();
        return dimension;
    }

    /**
     * True only for 90 or 270 degree orientation; a missing tag defaults to 0 and any error is
     * logged, both giving false.
     */
    private static boolean getExifInfo(String fileName) {
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (result == ExifInterface.ORIENTATION_ROTATE_90
                    || result == ExifInterface.ORIENTATION_ROTATE_270) {
                return true;
            }
        } catch (Throwable throwable) {
            MLog.e(throwable);
        }
        return false;
    }
}
