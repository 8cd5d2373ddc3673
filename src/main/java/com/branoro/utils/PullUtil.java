package com.branoro.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a course's scorm.xml with a pull parser.
 */
public class PullUtil {

    /**
     * The page the course starts at: the first href attribute in the file, or null when there is
     * none.
     */
    public static String readHtml(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // The stream is read as UTF-8 whatever the file declares. It is not closed here; the
        // caller owns it.
        parser.setInput(inputStream, "utf-8");
        // Elements are visited in document order, so an href on any earlier element, not only a
        // resource, wins.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String href = parser.getAttributeValue(null, "href");
                if (href != null) {
                    return href;
                }
            }
        }
        return null;
    }
}
