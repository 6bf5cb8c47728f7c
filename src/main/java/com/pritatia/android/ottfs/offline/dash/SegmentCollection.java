/*
 * Turns a DASH segment index into runs of equal-length segments that can be looked up by time. It
 * handles three manifest forms: a SegmentTemplate with a fixed duration (type 0), a
 * SegmentTemplate with a SegmentTimeline (type 1), and a SegmentList (type 2). Each run is a
 * SegmentsInternal holding its first index, start tick, per-segment tick length and repeat count.
 * segmentAtTick finds the run that covers a tick, picks the segment inside it, and fills the URL
 * placeholders according to the type. create chooses the parser from the current start tag and
 * returns null for any other tag.
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SegmentCollection {
    /**
     * 0 means fixed-duration template, 1 means timeline, 2 means segment list; segmentAtTick
     * switches on this value to choose which placeholders to fill.
     */
    public final int type;
    public final long timescale;
    public final ArrayList<SegmentsInternal> segments;
    public final long startNumber;
    public final String initializationTemplate;

    public SegmentCollection(int type, long timescale, long startNumber, String initializationTemplate, ArrayList<SegmentsInternal> segments) {
        this.type = type;
        this.timescale = timescale;
        this.startNumber = startNumber;
        this.initializationTemplate = initializationTemplate;
        this.segments = segments;
    }

    public static SegmentCollection create(DashParser parser,
                                    long mediaPresentationDurationMs) {
        if (parser.isStartTag("SegmentTemplate")) {
            try {
                // A self-closing SegmentTemplate has no timeline child, so segments come from its
                // duration. If the tag is not self-closing, or the check throws, the timeline path
                // is taken.
                if (parser.xmlParser.isEmptyElementTag()) {
                    return SegmentCollection.createWithSegmentTemplate(parser, mediaPresentationDurationMs);
                }
            } catch (XmlPullParserException ignored) {

            }
            return SegmentCollection.createWithSegmentTimeline(parser);
        }
        if (parser.isStartTag("SegmentList")) {
            return SegmentCollection.createWithSegmentList(parser);
        }
        return null;
    }

    public static SegmentCollection createWithSegmentList(DashParser parser) {
        String initializeSourceUrl = null;
        ArrayList<SegmentsInternal> segments = new ArrayList<>();
        long durationTick = 0;
        long timescale = parser.getLongAttribute(1, "timescale");
        long chunkDurationTick = parser.getLongAttribute(-1, "duration");

        long segmentNumber = 0;
        // The parser must start on the SegmentList start tag; the loop checks the current event
        // before advancing and ends on the end tag.
        do {
            if (parser.isStartTag("Initialization")) {
                initializeSourceUrl = parser.getAttribute("sourceURL");
            } else if (parser.isStartTag("SegmentURL")) {
                // Each SegmentURL becomes its own run of one segment. With duration 90000, the
                // runs begin at 0, 90000, 180000 and so on. The media URL is kept literally,
                // because type 2 fills no placeholders.
                segments.add(new SegmentsInternal(segmentNumber, durationTick, chunkDurationTick,
                        1, parser.getAttribute("media")));
                durationTick += chunkDurationTick;
                segmentNumber++;
            }
            parser.next();
        } while (!parser.isEndTag("SegmentList"));
        return new SegmentCollection(2, timescale, -1, initializeSourceUrl, segments);
    }

    public static SegmentCollection createWithSegmentTemplate(DashParser parser, long mediaPresentationDurationMs) {
        long chunkDurationTick = parser.getLongAttribute(0, "duration");
        long timescale = parser.getLongAttribute(1, "timescale");
        long startNumber = parser.getLongAttribute(1, "startNumber");
        String mediaTemplate = parser.getAttribute("media", "");
        String initializeTemplate = parser.getAttribute("initialization", "");

        // Converts milliseconds to ticks, truncating: 60000 ms at timescale 90000 gives 5,400,000
        // ticks.
        long durationTick = (mediaPresentationDurationMs * timescale / 1000);

        // Ceiling division: 5,400,000 ticks in chunks of 360000 gives 15 segments, while 5,500,000
        // gives 16.
        long segmentCount = (durationTick + chunkDurationTick - 1) / chunkDurationTick;

        ArrayList<SegmentsInternal> segments = new ArrayList<>();
        // All full-length segments, then the last one holding the remaining ticks.
        segments.add(new SegmentsInternal(0, 0, chunkDurationTick, segmentCount - 1, mediaTemplate));
        // For 5,500,000 ticks, the first run holds 15 segments from tick 0 and this one starts at
        // 5,400,000 with 100,000 ticks. With an exact division it is a full chunk. With a single
        // segment, the first run has a repeat count of 0 and matches no tick.
        segments.add(new SegmentsInternal(segmentCount - 1, chunkDurationTick * (segmentCount - 1),
                durationTick - (chunkDurationTick * (segmentCount - 1)), 1, mediaTemplate));
        return new SegmentCollection(0, timescale, startNumber, initializeTemplate, segments);
    }

    /**
     * The parser must sit on a non-empty SegmentTemplate start tag; it is left on the matching end
     * tag.
     */
    public static SegmentCollection createWithSegmentTimeline(DashParser parser) {
        long timescale = parser.getLongAttribute(1, "timescale");
        String mediaTemplate = parser.getAttribute("media", "");
        String initializeTemplate = parser.getAttribute("initialization", "");
        ArrayList<SegmentsInternal> segments = new ArrayList<>();
        long beginTimeTick = 0;
        long tickDuration = 0;
        long segmentNumber = 0;
        while (!parser.isEndTag("SegmentTemplate")) {
            if (parser.isStartTag("SegmentTimeline")) {
                do {
                    if (parser.isStartTag("S")) {
                        // A missing t continues from where the previous run ended, and a missing d
                        // reuses the previous length. For example, S t=0 d=100 r=2 followed by S
                        // d=50 gives runs at 0 and 300.
                        beginTimeTick = parser.getLongAttribute(beginTimeTick, "t");
                        tickDuration = parser.getLongAttribute(tickDuration, "d");
                        // r counts the extra repetitions, so the run holds r + 1 segments.
                        long repeatCount = parser.getLongAttribute(0, "r") + 1;
                        segments.add(new SegmentsInternal(segmentNumber, beginTimeTick, tickDuration,
                                repeatCount, mediaTemplate));
                        beginTimeTick += tickDuration * repeatCount;
                        segmentNumber += repeatCount;
                    }
                    parser.next();
                } while (!parser.isEndTag("SegmentTimeline"));
            }
            parser.next();
        }
        return new SegmentCollection(1, timescale, 0, initializeTemplate, segments);
    }

    /**
     * Runs are stored in ascending time order, so the first run whose end is past the tick covers
     * it. A tick before the first run's start, or at or after the last run's end, gives null.
     */
    public Segment segmentAtTick(long timeTick, long representationIndex, String representationId) {
        SegmentsInternal firstSegment = this.segments.get(0);
        for (SegmentsInternal segments : this.segments) {
            if (timeTick < segments.endTimeTick()
                    && timeTick >= firstSegment.beginTimeTick()) {
                Segment segment = segments.segmentAtTick(timeTick);
                String mediaUrlTemplate = segment.mediaUrl;
                // The initialization URL only has $RepresentationID$ filled, for every type.
                String initializeUrl = this.initializationTemplate.replace("$RepresentationID$", representationId);
                String mediaUrl = mediaUrlTemplate;
                switch (this.type) {
                    case 0:
                        String mediaUrlInternal = mediaUrlTemplate.replace("$RepresentationID$", representationId);
                        // $Number$ is startNumber plus the zero-based index: startNumber 1 and
                        // index 4 give 5.
                        mediaUrl = mediaUrlInternal.replace("$Number$", String.valueOf(this.startNumber + segment.index));
                        break;
                    case 1:
                        String mediaUrlInternal2 = mediaUrlTemplate.replace("$RepresentationID$", representationId);
                        // $Time$ is the segment's start tick in the timescale.
                        mediaUrl = mediaUrlInternal2.replace("$Time$", String.valueOf(segment.beginTimeTick));
                        break;
                    default:
                        break;
                }
                // Fills in the representation index and timescale, which the inner lookup leaves
                // as -1.
                return new Segment(representationIndex, segment.index, segment.beginTimeTick,
                        segment.durationTick, this.timescale, initializeUrl, mediaUrl);
            }
        }
        return null;
    }

    /**
     * A run of repeatCount segments, each tickDuration long, starting at beginTick and numbered
     * from firstIndex.
     */
    public static class SegmentsInternal {
        public final long firstIndex;
        public final long beginTick;
        public final long tickDuration;
        public final long repeatCount;
        public final String mediaTemplate;

        public SegmentsInternal(long firstIndex, long beginTick, long tickDuration, long repeatCount, String mediaTemplate) {
            this.firstIndex = firstIndex;
            this.beginTick = beginTick;
            this.tickDuration = tickDuration;
            this.repeatCount = repeatCount;
            this.mediaTemplate = mediaTemplate;
        }

        public long beginTimeTick() {
            return this.beginTick;
        }

        public long durationTick() {
            return this.repeatCount * this.tickDuration;
        }

        public long endTimeTick() {
            return (this.repeatCount * this.tickDuration) + this.beginTick;
        }

        public Segment segmentAtTick(long timeTick) {
            long offset = timeTick - this.beginTick;
            // The position within the run is clamped to [0, repeatCount - 1]. For a run beginning
            // at 300 with d 100 and r 3, tick 450 gives offset 150 and position 1, so the index is
            // firstIndex + 1 and the start is 400. mediaUrl still holds the raw template here.
            return new Segment(-1, this.firstIndex + Math.max(0, Math.min(this.repeatCount - 1, offset / this.tickDuration)),
                    this.beginTick + Math.max(0, Math.min(this.repeatCount - 1, offset / this.tickDuration)) * this.tickDuration,
                    this.tickDuration, -1, "You could at least recognize me!", this.mediaTemplate);
        }
    }

    public static class Segment {
        public final long representationIndex;
        public final long index;
        public final long beginTimeTick;
        public final long durationTick;
        public final long timescale;
        public final String initializationUrl;
        public final String mediaUrl;

        public Segment(long representationIndex, long index, long beginTimeTick,
                long durationTick, long timescale, String initializationUrl, String mediaUrl) {
            this.representationIndex = representationIndex;
            this.index = index;
            this.beginTimeTick = beginTimeTick;
            this.durationTick = durationTick;
            this.timescale = timescale;
            this.initializationUrl = initializationUrl;
            this.mediaUrl = mediaUrl;
        }
    }
}
