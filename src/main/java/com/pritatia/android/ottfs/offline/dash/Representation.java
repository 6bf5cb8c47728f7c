/*
 * Reads one DASH Representation element from a DashParser into an immutable value and builds its
 * segment URLs. create walks from the Representation start tag to its end tag, reading attributes,
 * ContentProtection children, a SegmentList and BaseURL text. The SegmentTemplate comes in from
 * the caller instead of being read inside the element. The URL and timing methods use the segment
 * template when present, fall back to the segment list, and resolve paths against a root URL with
 * ExoPlayer's UriUtil.
 */
package com.pritatia.android.ottfs.offline.dash;

import com.google.android.exoplayer2.util.UriUtil;

import parsing.DashParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Representation {
    public final String rootUrl;
    public final String baseUrl;

    public final String id;
    public final long bandwidth;
    public final double frameRate;
    public final String codecs;
    public final String mimeType;
    public final int videoWidth;
    public final int videoHeight;
    /**
     * A read-only view over the list handed to the constructor; create builds that list and does
     * not touch it afterwards.
     */
    public final List<ContentProtection> contentProtections;
    public final SegmentTemplate segmentTemplate;
    public final SegmentList segmentList;

    public Representation(String rootUrl, String id, long bandwidth, double frameRate, String codecs,
                   String mimeType, int videoWidth, int videoHeight, String baseUrl, ArrayList<ContentProtection> contentProtections,
                   SegmentTemplate segmentTemplate, SegmentList segmentList) {
        this.rootUrl = rootUrl;
        this.baseUrl = baseUrl;

        this.id = id;
        this.bandwidth = bandwidth;
        this.frameRate = frameRate;
        this.codecs = codecs;
        this.mimeType = mimeType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.contentProtections = Collections.unmodifiableList(contentProtections);
        this.segmentTemplate = segmentTemplate;
        this.segmentList = segmentList;
    }

    /**
     * The parser must sit on a Representation start tag; otherwise nothing is consumed and the
     * result keeps the defaults below (ids "unknown", size -1, frame rate -1, bandwidth 0). On
     * success the parser is left on the Representation end tag.
     */
    public static Representation create(DashParser parser,
                                 String rootUrl,
                                 SegmentTemplate globalSegmentTemplate) {
        String id = "unknown";
        String codecs = "unknown";
        String mimeType = "unknown";
        int width = -1;
        int height = -1;
        double frameRate = -1;
        long bandwidth = 0;
        String baseUrl = "";
        ArrayList<ContentProtection> contentProtections = new ArrayList<>();
        SegmentList segmentList = null;
        if (parser.isStartTag("Representation")) {
            // An absent bandwidth attribute yields -1, unlike the 0 used when the tag is not a
            // Representation at all.
            bandwidth = parser.getLongAttribute(-1, "bandwidth");
            width = parser.getIntAttribute("width");
            height = parser.getIntAttribute("height");
            codecs = parser.getAttribute("codecs", "unknown");
            mimeType = parser.getAttribute("mimeType", "unknown");
            id = parser.getAttribute("id", "unknown");

            // A fraction is divided out, so "30000/1001" gives about 29.97 and "25" gives 25.0. An
            // absent attribute gives 0, not the -1 default.
            String framesPerSecondStr = parser.getAttribute("frameRate");
            if (framesPerSecondStr != null) {
                int fraction = framesPerSecondStr.indexOf("/");
                double fps;
                if (fraction >= 0) {
                    String dividendStr = framesPerSecondStr.substring(0, fraction);
                    String divisorStr = framesPerSecondStr.substring(fraction + 1);
                    double dividend = Double.valueOf(dividendStr);
                    double divisor = Double.valueOf(divisorStr);
                    fps = dividend / divisor;
                } else {
                    fps = Double.parseDouble(framesPerSecondStr);
                }
                frameRate = fps;
            } else {
                frameRate = 0;
            }

            // Each pass checks the current event first and then advances, so the Representation
            // start tag itself goes through the checks once and matches none of them.
            while (true) {
                if (parser.isStartTag("ContentProtection")) {
                    contentProtections.add(ContentProtection.create(parser));
                } else if (parser.isStartTag("SegmentList")) {
                    segmentList = SegmentList.create(parser);
                } else if (parser.isStartTag("BaseURL")) {
                    // Step into the element; its text node holds the base URL.
                    boolean isText;
                    // A parse error while stepping is ignored; the event-type test below then
                    // decides whether any text was reached.
                    try {
                        parser.xmlParser.next();
                    } catch (IOException | XmlPullParserException ignored) {

                    }
                    try {
                        isText = (parser.xmlParser.getEventType() == XmlPullParser.TEXT);
                    } catch (XmlPullParserException exception) {
                        isText = false;
                    }
                    // An empty BaseURL element yields an end tag rather than text, so baseUrl
                    // keeps its previous value.
                    if (isText) {
                        baseUrl = parser.xmlParser.getText();
                    }

                }

                parser.next();

                // The loop stops with the parser on the closing tag, leaving that event for the
                // caller to move past.
                if (parser.isEndTag("Representation")) {
                    break;
                }
            }
        }
        // The passed-in template becomes this representation's template and may be null, in which
        // case the segment list is used.
        return new Representation(rootUrl, id, bandwidth, frameRate, codecs, mimeType, width,
                height, baseUrl, contentProtections, globalSegmentTemplate, segmentList);
    }

    public String initialization() {
        return initialization(rootUrl);
    }

    /**
     * When both a template and a list are set, the template wins. With neither, a fixed file name
     * is returned without any resolution.
     */
    public String initialization(String rootUrl) {
        String segmentPath;
        if (segmentTemplate != null) {
            segmentPath = segmentTemplate.initialization(id);
        } else if (segmentList != null) {
            segmentPath = segmentList.initialization();
        } else {
            return "not_implemented.mp4";
        }
        // A relative segment path resolves against the directory of rootUrl; an absolute one is
        // returned unchanged.
        return UriUtil.resolve(rootUrl, segmentPath);
    }

    public String media(long segmentNumber) {
        return media(segmentNumber, rootUrl);
    }

    /**
     * segmentNumber is zero-based. The template returns null for numbers at or past its segment
     * count, and that null is passed through unresolved.
     */
    public String media(long segmentNumber, String rootUrl) {
        String segmentPath = null;
        if (segmentTemplate != null) {
            segmentPath = segmentTemplate.media(id, segmentNumber);
        } else if (segmentList != null) {
            segmentPath = segmentList.media(segmentNumber);
        }

        if (segmentPath == null) {
            return null;
        }
        return UriUtil.resolve(rootUrl, segmentPath);
    }

    /**
     * Integer division floors the result: with 4000 ms segments, position 9500 gives index 2.
     * Returns 0 when there is no segment source.
     */
    public long mediaIndexAtPositionMs(long positionMs) {
        long segmentDuration;
        if (segmentTemplate != null) {
            segmentDuration = segmentTemplate.durationMs();
        } else if (segmentList != null) {
            segmentDuration = segmentList.durationMs();
        } else {
            return 0;
        }
        return positionMs / segmentDuration;
    }

    public ContentProtection playreadyProtection() {
        for (ContentProtection contentProtection : contentProtections) {
            if (contentProtection.isPlayReady()) {
                return contentProtection;
            }
        }
        return null;
    }

    /**
     * The inverse of mediaIndexAtPositionMs gives the start of the segment: index 2 with 4000 ms
     * segments gives 8000.
     */
    public long positionMsAtMediaIndex(long mediaIndex) {
        long segmentDuration;
        if (segmentTemplate != null) {
            segmentDuration = segmentTemplate.durationMs();
        } else if (segmentList != null) {
            segmentDuration = segmentList.durationMs();
        } else {
            return 0;
        }

        return mediaIndex * segmentDuration;
    }

    /**
     * Returns -1 when there is no segment source, whereas the two index methods above return 0 in
     * that case.
     */
    public long segmentDurationMs() {
        if (segmentTemplate != null) {
            return segmentTemplate.durationMs();
        } else if (segmentList != null) {
            return segmentList.durationMs();
        }
        return -1;
    }

    /**
     * Returns the first matching entry in manifest order, or null when none matches.
     */
    public ContentProtection widevineProtection() {
        for (ContentProtection contentProtection : contentProtections) {
            if (contentProtection.isWidevine()) {
                return contentProtection;
            }
        }
        return null;
    }
}
