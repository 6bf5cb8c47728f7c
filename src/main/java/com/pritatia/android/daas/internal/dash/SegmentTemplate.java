/*
 * Holds the attributes of a fixed-duration SegmentTemplate, together with the segment count
 * derived from the period length, which media uses to refuse indices past the end. URLs are built
 * by substituting $RepresentationID$ and $Number$ into the templates.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

// <SegmentTemplate>

public class SegmentTemplate {

    public final long durationTick;             // @duration
    public final long timescale;                // @timescale
    public final String initializationTemplate; // @initialization
    public final String mediaTemplate;          // @media
    public final long startNumber;              // @startNumber
    public final long segmentsSize;

    public SegmentTemplate(long durationTick, long timescale, String initializationTemplate, String mediaTemplate, long startNumber, long durationMs) {
        this.durationTick = durationTick;
        this.timescale = timescale;
        this.initializationTemplate = initializationTemplate;
        this.mediaTemplate = mediaTemplate;
        this.startNumber = startNumber;
        // Stays in integer math without first converting to milliseconds, so nothing is rounded
        // before the ceiling. 10500 ms at timescale 1000 with 2000-tick segments gives (10500000 +
        // 1999999) / 2000000 = 6. A durationTick of 0 makes this throw.
        this.segmentsSize = ((durationMs * timescale) + (durationTick * 1000) - 1) / (durationTick * 1000);     // ceil(durationMs * timescale / (durationTick * 1000))
    }

    /**
     * Off a SegmentTemplate start tag, every field stays at -1 or null, and the parser is not
     * advanced.
     */
    public static SegmentTemplate create(XmlParser parser, long durationMs) {

        long durationTick = -1;
        long timescale = -1;
        String initializationTemplate = null;
        String mediaTemplate = null;
        long startNumber = -1;

        if (parser.isStartTag("SegmentTemplate")) {
            durationTick = parser.getAttributeLong("duration", 0);
            timescale = parser.getAttributeLong("timescale", 1);
            initializationTemplate = parser.getAttributeString("initialization", "");
            mediaTemplate = parser.getAttributeString("media", "");
            startNumber = parser.getAttributeLong("startNumber", 1);
        }

        return new SegmentTemplate(durationTick, timescale, initializationTemplate, mediaTemplate, startNumber, durationMs);
    }

    public String initialization(String representationId) {
        return initializationTemplate.replace("$RepresentationID$", representationId);
    }

    /**
     * Returns null at or past segmentsSize; otherwise $Number$ becomes startNumber plus the index,
     * so with startNumber 1, index 0 is numbered 1.
     */
    public String media(String representationId, long segmentIndex) {

        if (segmentsSize <= segmentIndex) {
            return null;
        }

        return mediaTemplate.replace("$RepresentationID$", representationId).replace("$Number$", String.valueOf(startNumber + segmentIndex));
    }

    public long durationMs() {
        return durationTick * 1000 / timescale;
    }
}
