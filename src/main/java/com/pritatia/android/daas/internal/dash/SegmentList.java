/*
 * Holds what a SegmentList element gives: timescale, shared segment duration, initialization URL
 * and media URLs in document order. create reads them from the parser, and the other methods
 * return them by index or convert the duration to milliseconds.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// <SegmentList>

public class SegmentList {

    public final long timescale;              // @timescale
    public final long durationTick;           // @duration
    public final String initialUrl;           // <Initialization> @sourceURL
    public final List<String> segmentUrls;    // <SegmentURL> @media

    public SegmentList(long timescale, long durationTick, String initialUrl, List<String> segmentUrls) {
        this.timescale = timescale;
        this.durationTick = durationTick;
        this.initialUrl = initialUrl;
        this.segmentUrls = Collections.unmodifiableList(segmentUrls);
    }

    /**
     * Off a SegmentList start tag, returns -1 for timescale and duration, a null initialization
     * URL and no media URLs; otherwise it reads up to the SegmentList end tag and leaves the
     * parser there.
     */
    public static SegmentList create(XmlParser parser) {

        long timescale = -1;
        long durationTick = -1;
        String initialUrl = null;

        ArrayList<String> segmentUrls = new ArrayList<>();

        if (parser.isStartTag("SegmentList")) {

            timescale = parser.getAttributeLong("timescale", 1);
            durationTick = parser.getAttributeLong("duration", -1);

            do {
                if (parser.isStartTag("Initialization")) {
                    initialUrl = parser.getAttributeString("sourceURL");
                } else if (parser.isStartTag("SegmentURL")) {
                    String mediaUrl = parser.getAttributeString("media");
                    segmentUrls.add(mediaUrl);
                }

                parser.next();
            } while (!parser.isEndTag("SegmentList"));
        }

        return new SegmentList(timescale, durationTick, initialUrl, segmentUrls);
    }

    public String initialization() {
        return initialUrl;
    }

    /**
     * The index is cast to int and must be below the number of SegmentURL entries, or get throws.
     */
    public String media(long index) {
        return segmentUrls.get((int)index);
    }

    /**
     * Integer division truncates: 1001 ticks at timescale 30000 gives 33 ms.
     */
    public long durationMs() {
        return durationTick * 1000 / timescale;
    }
}
