/*
 * Reads a SegmentList element into a timescale, a common per-segment tick length, an
 * initialization URL and the media URLs in manifest order. Representation uses these when it has
 * no SegmentTemplate.
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentList {
    public final long timescale;
    public final long durationTick;
    public final String initialUrl;
    public final List<String> segmentUrls;

    public SegmentList(long timescale, long durationTick, String initialUrl, ArrayList<String> segmentUrls) {
        this.timescale = timescale;
        this.durationTick = durationTick;
        this.initialUrl = initialUrl;
        this.segmentUrls = Collections.unmodifiableList(segmentUrls);
    }

    /**
     * The parser must sit on the SegmentList start tag and is left on its end tag. On any other
     * tag, the result has -1 ticks, a null init URL and no URLs.
     */
    public static SegmentList create(DashParser parser) {
        String initialUrl = null;
        ArrayList<String> segmentUrls = new ArrayList<>();
        long timescale = -1;
        long durationTick = -1;
        if (parser.isStartTag("SegmentList")) {
            timescale = parser.getLongAttribute(1, "timescale");
            durationTick = parser.getLongAttribute(-1, "duration");

            while (true) {
                if (parser.isStartTag("Initialization")) {
                    initialUrl = parser.getAttribute("sourceURL");
                } else if (parser.isStartTag("SegmentURL")) {
                    segmentUrls.add(parser.getAttribute("media"));
                }

                parser.next();

                if (parser.isEndTag("SegmentList")) {
                    break;
                }
            }
        }
        return new SegmentList(timescale, durationTick, initialUrl, segmentUrls);
    }

    public long durationMs() {
        // Integer ticks to milliseconds: 180000 ticks at timescale 90000 give 2000.
        return this.durationTick * 1000 / this.timescale;
    }

    public String initialization() {
        return this.initialUrl;
    }

    public String media(long segmentNumber) {
        // segmentNumber is the zero-based position in manifest order.
        return this.segmentUrls.get((int) segmentNumber);
    }
}
