/*
 * Parses a DASH manifest into a title and a list of periods. create opens an XML pull parser over
 * a string, bytes or reader and checks that the root element is MPD. It then walks the root's
 * children, handing each Period to Period.create along with a base URL cut from the manifest URL,
 * and reads the title from ProgramInformation. If the parser cannot be set up, nothing is thrown:
 * the result has no periods and the title "unknown".
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MediaPresentationDescription {
    public final boolean isStatic;
    public final String title;
    public final boolean isLocal;
    public final List<Period> periods;

    public MediaPresentationDescription(String url, String title, ArrayList<Period> periods) {
        this.isLocal = !isHttpUrl(url);
        this.isStatic = true;
        this.title = title;
        this.periods = Collections.unmodifiableList(periods);
    }

    public static MediaPresentationDescription create(String manifestUrl, String content) {
        return MediaPresentationDescription.create(
                manifestUrl, new StringReader(content));
    }

    /**
     * The reader is made without a charset, so bytes are decoded with the platform default
     * charset.
     */
    public static MediaPresentationDescription create(String manifestUrl, byte[] data) {
        return MediaPresentationDescription.create(
                manifestUrl, new InputStreamReader(new ByteArrayInputStream(data)));
    }

    public static MediaPresentationDescription create(String manifestUrl, Reader reader) {
        ArrayList<Period> periods = new ArrayList<>();
        // Keeps everything up to and including the last slash, so "media/show/manifest.mpd" gives
        // "media/show/"; a URL with no slash falls back to "/".
        String baseUrl = "/";
        int index = manifestUrl.lastIndexOf("/");
        if (index >= 0) {
            baseUrl = manifestUrl.substring(0, index + 1);
        }
        String title = "unknown";

        // The pull parser factory is shared and created on first use.
        if (DashParser.factory == null) {
            try {
                DashParser.factory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                DashParser.factory = null;
            }
        }
        XmlPullParser pullParser;
        try {
            XmlPullParserFactory factory = DashParser.factory;
            if (factory != null) {
                pullParser = factory.newPullParser();
                pullParser.setInput(reader);
            } else {
                pullParser = null;
            }
        } catch (XmlPullParserException e) {
            pullParser = null;
        }
        DashParser parser = null;
        if (pullParser != null) {
            parser = new DashParser(pullParser);
        }

        if (parser != null) {
            try {
                // Advances to the first event so the root element can be checked; a root other
                // than MPD yields an empty result.
                pullParser.next();
            } catch (IOException | XmlPullParserException ignored) {
            }
            if (parser.isStartTag("MPD")) {
                do {
                    // Each pass advances first and then tests the new event, so Period.create and
                    // the ProgramInformation loop start on their own start tags.
                    parser.next();
                    if (parser.isStartTag("Period")) {
                        periods.add(Period.create(parser, baseUrl));
                    } else if (parser.isStartTag("ProgramInformation")) {
                        // The title is reset whenever ProgramInformation appears, so one without a
                        // readable Title text gives "unknown"; when there are several, the last
                        // one wins.
                        title = "unknown";
                        do {
                            parser.next();
                            // Steps into Title to read its text; an empty Title, or one holding
                            // only elements, leaves the title unchanged.
                            if (parser.isStartTag("Title")) {
                                try {
                                    pullParser.next();
                                } catch (IOException | XmlPullParserException ignored) {
                                }
                                boolean isText;
                                try {
                                    isText = pullParser.getEventType() == XmlPullParser.TEXT;
                                } catch (XmlPullParserException ignored) {
                                    isText = false;
                                }
                                if (isText) {
                                    title = pullParser.getText();
                                }
                            }
                        } while (!parser.isEndTag("ProgramInformation"));
                    }
                } while (!parser.isEndTag("MPD"));
            }
        }

        return new MediaPresentationDescription(manifestUrl, title, periods);
    }

    public static boolean isHttpUrl(String manifestUrl) {
        if (manifestUrl != null) {
            if (manifestUrl.startsWith("http://")) {
                return true;
            }
            return manifestUrl.startsWith("https://");
        }
        return false;
    }
}
