/*
 * Holds a fixed-duration SegmentTemplate's attributes and expands its $RepresentationID$ and
 * $Number$ placeholders into per-segment paths. A segment count derived from the presentation
 * duration bounds which numbers media accepts.
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

public class SegmentTemplate {
    public final long durationTick;
    public final long timescale;
    public final String initializationTemplate;
    public final String mediaTemplate;
    public final long startNumber;

    /**
     * Count of media segments; media returns null for any number at or above it.
     */
    public final long segmentsSize;

    /**
     * For example, 61000 ms with timescale 1000 and duration 4000 gives (61,000,000 + 3,999,999) /
     * 4,000,000 = 16 segments.
     */
    public SegmentTemplate(long duration, long timescale, String initializationTemplate,
                    String mediaTemplate, long startNumber, long mediaPresentationDurationMs) {
        this.durationTick = duration;
        this.timescale = timescale;
        this.initializationTemplate = initializationTemplate;
        this.mediaTemplate = mediaTemplate;
        this.startNumber = startNumber;

        // Number of segments: presentation duration divided by segment duration, rounded up.
        this.segmentsSize = (mediaPresentationDurationMs * timescale + durationTick * 1000 - 1) / (durationTick * 1000);
    }

    /**
     * Off a SegmentTemplate tag, the ticks and start number are -1 and the templates null. Missing
     * attributes default to 0 for duration and to 1 for timescale and startNumber.
     */
    public static SegmentTemplate create(
            DashParser parser,
            long mediaPresentationDurationMs
    ) {
        long timescale = -1;
        long startNumber = -1;
        long durationTick = -1;
        String mediaTemplate = null;
        String initializationTemplate = null;
        if (parser.isStartTag("SegmentTemplate")) {
            durationTick = parser.getLongAttribute(0, "duration");
            timescale = parser.getLongAttribute(1, "timescale");
            startNumber = parser.getLongAttribute(1, "startNumber");
            mediaTemplate = parser.getAttribute("media", "");
            initializationTemplate = parser.getAttribute("initialization", "");
        }
        return new SegmentTemplate(durationTick, timescale, initializationTemplate, mediaTemplate,
                startNumber, mediaPresentationDurationMs);
    }

    public long durationMs() {
        // Ticks to whole milliseconds, truncated: 4000 ticks at timescale 1000 give 4000.
        return this.durationTick * 1000 / this.timescale;
    }

    public String initialization(String representationIndex) {
        return this.initializationTemplate.replace("$RepresentationID$", representationIndex);
    }

    public String media(String representationIndex, long number) {
        // number is zero-based and the URL carries startNumber + number, so with startNumber 1 and
        // 15 segments, numbers 0 to 14 give 1 to 15 and 15 gives null.
        if (this.segmentsSize > number) {
            return this.mediaTemplate
                    .replace("$RepresentationID$", representationIndex)
                    .replace("$Number$", String.valueOf(this.startNumber + number));
        }
        return null;
    }
}
