/*
 * Parses a DASH segment description into one collection of runs of equal-length segments, kept in
 * ascending tick order, and maps a time in ticks to the segment that covers it, along with that
 * segment's URLs. The description is a SegmentTemplate with a fixed duration, a SegmentTemplate
 * holding a SegmentTimeline, or a SegmentList. create picks a builder from the current tag. The
 * list and timeline builders walk child elements until the matching end tag and leave the parser
 * there, while the template builder reads only attributes. segmentAtTick scans the runs, asks the
 * matching SegmentsInternal for the index and start tick, and fills in $RepresentationID$,
 * $Number$ or $Time$ according to type.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.util.ArrayList;
import java.util.Arrays;

public class SegmentCollection {

    /**
     * The type code decides which placeholders segmentAtTick substitutes: $Number$ for templates,
     * $Time$ for timelines, and none for lists, whose media URLs are used as read.
     */
    static final int TYPE_TEMPLATE = 0; // by $Number$
    static final int TYPE_TIMELINE = 1; // by $Time$
    static final int TYPE_LIST = 2;     // by file

    public final int type;
    public final long timescale;
    public final long startNumber;
    public final String initializationUrl;

    /**
     * A run of segmentCount consecutive segments, each segmentDurationTick long, starting at
     * beginTick; its first segment has the overall index startIndex, and all its segments share
     * mediaTemplate.
     */
    public static class SegmentsInternal {
        public final long startIndex;
        public final long beginTick;
        public final long segmentDurationTick;
        public final long segmentCount;
        public final String mediaTemplate;

        public SegmentsInternal(long startIndex, long beginTick, long segmentDurationTick, long segmentCount, String mediaTemplate) {
            this.startIndex = startIndex;
            this.beginTick = beginTick;
            this.segmentDurationTick = segmentDurationTick;
            this.segmentCount = segmentCount;
            this.mediaTemplate = mediaTemplate;
        }

        public long beginTimeTick() {
            return beginTick;
        }

        public long durationTick() {
            return segmentCount * segmentDurationTick;
        }

        public long endTimeTick() {
            return beginTick + segmentCount * segmentDurationTick;
        }

        /**
         * Divides the offset from beginTick by the segment length and clamps the result to the
         * run, so a tick outside the run maps to its first or last segment; segmentDurationTick
         * must be nonzero or the division throws. Example: beginTick 0, length 2000, count 5,
         * startIndex 10 and timeTick 7500 give 3, so index 13 and begin tick 6000.
         */
        public Segment segmentAtTick(long timeTick) {
            long index = (timeTick - beginTick) / segmentDurationTick;
            index = Math.max(0, Math.min(segmentCount - 1, index));
            index += startIndex;
            long beginTimeTick = beginTick + (index - startIndex) * segmentDurationTick;

            // Only index, beginTimeTick, durationTick and mediaUrl of this result are used; the
            // collection's segmentAtTick builds the returned Segment with the real representation
            // index, timescale and initialization URL.
            return new Segment(-1, index, beginTimeTick, segmentDurationTick, -1, "You could at least recognize me!", mediaTemplate);
        }
    }

    /**
     * segmentAtTick relies on this order and on the list holding at least one run.
     */
    public final ArrayList<SegmentsInternal> segments;    // sorted by start tick, ascending

    public SegmentCollection(int type, long timescale, long startNumber, String initializationUrl, ArrayList<SegmentsInternal> segments) {
        this.type = type;
        this.timescale = timescale;
        this.startNumber = startNumber;
        this.initializationUrl = initializationUrl;
        this.segments = segments;
    }

    /**
     * A resolved segment handed to callers: overall index, start and length in ticks of timescale,
     * and initialization and media URLs with placeholders filled in where the type uses them.
     */
    public static class Segment {
        public final long representationIndex;
        public final long index;
        public final long beginTimeTick;
        public final long durationTick;
        public final long timescale;
        public final String initializationUrl;
        public final String mediaUrl;

        public Segment(long representationIndex, long index, long beginTimeTick, long durationTick, long timescale, String initializationUrl, String mediaUrl) {
            this.representationIndex = representationIndex;
            this.index = index;
            this.beginTimeTick = beginTimeTick;
            this.durationTick = durationTick;
            this.timescale = timescale;
            this.initializationUrl = initializationUrl;
            this.mediaUrl = mediaUrl;
        }
    }

    /**
     * Expects the parser on a start tag. A self-closing SegmentTemplate has no children and is
     * built from its duration, one with children is read as a timeline, and any other tag yields
     * null.
     */
    public static SegmentCollection create(XmlParser parser, long durationMs) {

        if (parser.isStartTag("SegmentTemplate")) {
            if (parser.isEmptyElementTag()) {
                return createWithSegmentTemplate(parser, durationMs);
            } else {
                return createWithSegmentTimeline(parser);
            }
        }

        if (parser.isStartTag("SegmentList")) {
            return createWithSegmentList(parser);
        }

        return null;
    }

    public static SegmentCollection createWithSegmentList(XmlParser parser) {

        long timescale = parser.getAttributeLong("timescale", 1);
        long segmentDurationTick = parser.getAttributeLong("duration", -1);
        String initializationUrl = null;

        ArrayList<SegmentsInternal> segments = new ArrayList<>();

        long beginTimeTick = 0;
        long index = 0;

        do {
            if (parser.isStartTag("Initialization")) {
                initializationUrl = parser.getAttributeString("sourceURL");
            } else if (parser.isStartTag("SegmentURL")) {
                String mediaUrl = parser.getAttributeString("media");
                segments.add(new SegmentsInternal(index, beginTimeTick, segmentDurationTick, 1, mediaUrl));
                beginTimeTick += segmentDurationTick;
                ++index;
            }

            parser.next();
        } while (!parser.isEndTag("SegmentList"));

        // The start number of -1 plays no part, since segmentAtTick uses list media URLs without
        // substitution.
        return new SegmentCollection(TYPE_LIST, timescale, -1, initializationUrl, segments);
    }

    public static SegmentCollection createWithSegmentTemplate(XmlParser parser, long durationMs) {

        long segmentDurationTick = parser.getAttributeLong("duration", 0);
        long timescale = parser.getAttributeLong("timescale", 1);
        long startNumber = parser.getAttributeLong("startNumber", 1);
        String mediaUrl = parser.getAttributeString("media", "");
        String initializationUrl = parser.getAttributeString("initialization", "");

        long totalEndTimeTick = durationMs * timescale / 1000;
        // A zero @duration, the default when the attribute is missing, makes this division throw.
        long segmentCount = (totalEndTimeTick + segmentDurationTick - 1) / segmentDurationTick;    // ceil

        ArrayList<SegmentsInternal> segments = new ArrayList<>(Arrays.asList(new SegmentsInternal(0, 0,
        segmentDurationTick, segmentCount - 1, mediaUrl), new SegmentsInternal(segmentCount - 1, (segmentCount - 1) * segmentDurationTick,
        totalEndTimeTick - ((segmentCount - 1) * segmentDurationTick), 1, mediaUrl)));

        return new SegmentCollection(TYPE_TEMPLATE, timescale, startNumber, initializationUrl, segments);
    }

    public static SegmentCollection createWithSegmentTimeline(XmlParser parser) {

        long timescale = parser.getAttributeLong("timescale", 1);
        String mediaUrl = parser.getAttributeString("media", "");
        String initializationUrl = parser.getAttributeString("initialization", "");

        long defaultDuration = 0;

        ArrayList<SegmentsInternal> segments = new ArrayList<>();

        long beginTimeTick = 0;
        long index = 0;

        // The outer loop skips other children until the SegmentTemplate end tag; the inner loop
        // stops on the SegmentTimeline end tag, which the outer next() then steps past.
        while (!parser.isEndTag("SegmentTemplate")) {
            if (parser.isStartTag("SegmentTimeline")) {
                do {
                    if (parser.isStartTag("S")) {
                        long segmentBeginTimeTick = parser.getAttributeLong("t", beginTimeTick);
                        long segmentDurationTick = parser.getAttributeLong("d", defaultDuration);
                        long segmentCount = parser.getAttributeLong("r", 0) + 1;
                        segments.add(new SegmentsInternal(index, segmentBeginTimeTick, segmentDurationTick, segmentCount, mediaUrl));
                        beginTimeTick = segmentBeginTimeTick + segmentDurationTick * segmentCount;
                        defaultDuration = segmentDurationTick;
                        // index counts segments, so the next run starts after this run's last one.
                        index += segmentCount;
                    }
                    parser.next();
                } while (!parser.isEndTag("SegmentTimeline"));
            }
            parser.next();
        }

        // Start number 0, because timeline URLs are built from $Time$, not $Number$.
        return new SegmentCollection(TYPE_TIMELINE, timescale, 0, initializationUrl, segments);
    }

    /**
     * Takes the first run whose end lies after timeTick. It returns null before the first run's
     * start or at or after the last run's end. A tick in a gap between runs maps, via the clamp,
     * to the first segment of the run after the gap. With no runs, get(0) throws.
     */
    public Segment segmentAtTick(long timeTick, long representationIndex, String representationId) {

        SegmentsInternal firstSegment = segments.get(0);

        for (SegmentsInternal internal: segments) {
			if (timeTick < internal.endTimeTick()) {
				if (timeTick < firstSegment.beginTimeTick()) {
					return null;
				}

				// Hit

				Segment s = internal.segmentAtTick(timeTick);

				String initializationUrl = this.initializationUrl.replace("$RepresentationID$", representationId);
				String mediaUrl = s.mediaUrl;

				if (type == TYPE_TEMPLATE) {
					mediaUrl = mediaUrl.replace("$RepresentationID$", representationId);
					// $Number$ counts from startNumber: with startNumber 1, the segment of index 5
					// becomes 6.
					mediaUrl = mediaUrl.replace("$Number$", String.valueOf(startNumber + s.index));
				} else if (type == TYPE_TIMELINE) {
					mediaUrl = mediaUrl.replace("$RepresentationID$", representationId);
					// $Time$ is the segment's start in ticks, as given by @t or derived from the
					// previous run.
					mediaUrl = mediaUrl.replace("$Time$", String.valueOf(s.beginTimeTick));
				}

				return new Segment(representationIndex, s.index, s.beginTimeTick, s.durationTick, timescale, initializationUrl, mediaUrl);
			}
		}
        return null;
    }
}
