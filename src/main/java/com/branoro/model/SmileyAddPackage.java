/*
 * Loads a catalog of smiley images from an XML file in the app's assets and keeps it in a
 * thread-safe list. Loading runs on a background thread started by the constructor. Callers can
 * therefore see an empty or partly filled list until parsing finishes. Lookups find entries by
 * file name or by list position, and each entry opens its image from the same asset folder.
 */
package com.branoro.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.branoro.common.sdk.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SmileyAddPackage {
    private static final String SMILEY_ADD_PATH = "smileyadd";
    private static final String SMILEY_ADD_XML = "smileyadd.xml";
    private List<SmileyAdd> smileyAddList;
    private Context context;
    private boolean mIsReady = false;
    private int width;
    private int height;

    /**
     * The list exists before the thread starts, so lookups called right away return null or empty
     * results instead of failing. CopyOnWriteArrayList lets them iterate while the loader is
     * adding entries.
     */
    public SmileyAddPackage(Context context) {
        smileyAddList = new CopyOnWriteArrayList<SmileyAdd>();
        this.context = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    /**
     * If the asset cannot be opened or no parser can be created, the method returns with an empty
     * list and mIsReady false. A parse error partway through still sets mIsReady true and keeps
     * the entries read so far; an IOException returns without setting it.
     */
    void load() {
        mIsReady = false;
        smileyAddList.clear();

        InputStream xmlIs = null;
        try {

            xmlIs = context.getAssets().open(
                    SMILEY_ADD_PATH + File.separator + SMILEY_ADD_XML);
        } catch (IOException e) {
            MLog.w("load smiley addData failed");
            return;
        }

        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(xmlIs, "UTF-8");
        } catch (XmlPullParserException e) {
            return;
        }

        try {
            int index = 0;
            String fileName = "";
            String explain = "";
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but it is only used for start and end tags,
                // where it is set.
                String tagName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:

                        if ("width".equals(tagName)) {
                            width = parseInt(parser.nextText(), 0);
                        } else if ("height".equals(tagName)) {
                            height = parseInt(parser.nextText(), 0);
                        } else if (tagName.startsWith("image")) {

                            // The number comes from the tag name: "image12" gives index 12, while
                            // "image" or "imageX" gives 0.
                            index = parseInt(tagName.replace("image", ""), 0);
                        } else if ("file".equals(tagName)) {
                            // fileName and explain are not reset between images, so an image
                            // element that lacks a file or explain tag reuses the previous image's
                            // value.
                            fileName = parser.nextText();
                        } else if ("explain".equals(tagName)) {
                            explain = parser.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // An entry is built when its image element closes, from whatever file,
                        // explain and index values were read inside it.
                        if (tagName.startsWith("image")) {
                            smileyAddList.add(new SmileyAdd(explain, fileName,
                                    index));
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            MLog.w("load smiley addData failed");
            return;
        }

        mIsReady = true;
    }

    /**
     * Any failure, including null or non-numeric text, returns the default.
     */
    private int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SmileyAdd getSmileyAdd(String fileName) {
        for (SmileyAdd sa : smileyAddList) {
            // Matching ignores case and also tries the name plus ".gif", so "smile" matches
            // "Smile.GIF". Returns null when nothing matches, including before loading finishes.
            if (sa.getFileName().equalsIgnoreCase(fileName)
                    || sa.getFileName().equalsIgnoreCase(fileName + ".gif")) {
                return sa;
            }
        }

        return null;
    }

    /**
     * The index is a position in the list, not the index parsed from the tag name; an out-of-range
     * value throws.
     */
    public SmileyAdd getSmileyAdd(int index) {
        return smileyAddList.get(index);
    }

    public Collection<SmileyAddPackage.SmileyAdd> getSmileyAdds() {
        // The view is read-only but tracks the live list, so it can still grow while loading runs.
        return Collections.unmodifiableList(smileyAddList);
    }

    public int getCount() {
        return smileyAddList.size();
    }

    /**
     * A non-static inner class, so it can use the outer instance's context to open its asset.
     */
    public class SmileyAdd {
        private String explain;
        private String fileName;
        private int index;
        private Drawable drawable;

        public SmileyAdd(String explain, String fileName, int index) {
            this.explain = explain;
            this.fileName = fileName;
            this.index = index;
        }

        public String getExplain() {
            return explain;
        }

        public String getFileName() {
            return fileName;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Each call opens a new stream, and the caller must close it.
         */
        public InputStream getInputStream() throws IOException {
            return context.getAssets().open(
                    SMILEY_ADD_PATH + File.separator + fileName);
        }
    }

}
