/*
 * Parses a whole DASH manifest into a title and a list of Periods, from a Reader, a string or a
 * byte array. The directory part of the manifest URL becomes the root that every Period,
 * AdaptationSet and Representation carries for resolving segment paths. isLocal is set when the
 * URL does not start with http or https.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPresentationDescription {
    public final boolean isLocal;
    public final boolean isStatic;
    public final List<Period> periods;
    public final String title;

    public MediaPresentationDescription(String url, String title, List<Period> list) {
        this.isLocal = !isHttpUrl(url);
        this.isStatic = true;
        this.title = title;
        this.periods = Collections.unmodifiableList(list);
    }

    public static MediaPresentationDescription create(String url, Reader reader) {
        String rootUrl = "/";
        List<Period> periods = new ArrayList<>();
        // The root keeps the trailing slash, so dir/sub/manifest.mpd gives dir/sub/; a URL without
        // a slash keeps the root /.
        int lastIndexOf = url.lastIndexOf(rootUrl);
        if (lastIndexOf >= 0) {
            rootUrl = url.substring(0, lastIndexOf + 1);
        }
        String title = "unknown";
        XmlParser parser = XmlParser.create(reader);
        // With no parser, or with a first token other than the MPD start tag, the result has no
        // periods and the title unknown.
        if (parser != null && parser.next().isStartTag("MPD")) {
            do {
                parser.next();
                if (parser.isStartTag("Period")) {
                    periods.add(Period.create(parser, rootUrl));
                } else if (parser.isStartTag("ProgramInformation")) {
                    title = "unknown";
                    do {
                        parser.next();
                        // The last Title text inside ProgramInformation wins, and a
                        // ProgramInformation without a Title resets the title to unknown.
                        if (parser.isStartTag("Title") && parser.next().isText()) {
                            title = parser.getText();
                        }
                    } while (!parser.isEndTag("ProgramInformation"));
                }
            } while (!parser.isEndTag("MPD"));
        }
        return new MediaPresentationDescription(url, title, periods);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static MediaPresentationDescription create(String url, String content) {
        return create(url, (Reader) new StringReader(content));
    }

    public static MediaPresentationDescription create(String url, byte[] content) {
        // InputStreamReader without a charset decodes the bytes with the platform default charset.
        return create(url, (Reader) new InputStreamReader(new ByteArrayInputStream(content)));
    }
}
