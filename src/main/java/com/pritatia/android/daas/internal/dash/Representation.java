/*
 * Holds one DASH Representation: its bandwidth, codec, MIME type, size, frame rate, base URL, DRM
 * entries and segment addressing, and builds segment URLs and timing from them. Addressing comes
 * either from the SegmentTemplate inherited from the enclosing AdaptationSet or from a SegmentList
 * parsed inside the element, and every helper checks the template first. Relative segment paths
 * are resolved against the manifest's root URL or against a URL the caller supplies.
 */
package com.pritatia.android.daas.internal.dash;

import com.google.android.exoplayer2.util.UriUtil;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Representation {
    public final long bandwidth;
    public final String baseUrl;
    public final List<ContentProtection> contentProtections;
    public final String id;
    public final double frameRate;
    public final String codecs;
    public final String mimeType;
    public final String rootUrl;
    public final SegmentList segmentList;
    public final SegmentTemplate segmentTemplate;
    public final int videoWidth;
    public final int videoHeight;

    public Representation(String rootUrl, String id, long bandwidth, double frameRate, String codecs, String mimeType, int videoWidth, int videoHeight, String baseUrl, List<ContentProtection> list, SegmentTemplate segmentTemplate, SegmentList segmentList) {
        this.rootUrl = rootUrl;
        this.baseUrl = baseUrl;
        this.id = id;
        this.bandwidth = bandwidth;
        this.frameRate = frameRate;
        this.codecs = codecs;
        this.mimeType = mimeType;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.contentProtections = Collections.unmodifiableList(list);
        this.segmentTemplate = segmentTemplate;
        this.segmentList = segmentList;
    }

    /**
     * Expects the parser on the Representation start tag and leaves it on the matching end tag;
     * otherwise only the defaults are used, with bandwidth 0 and frame rate -1.
     */
    public static Representation create(XmlParser parser, String rootUrl, SegmentTemplate segmentTemplate) {
        double frameRate = -1.0d;
        long bandwidth = 0;
        int videoHeight = -1;
        SegmentList segmentList = null;
        String baseUrl = "";
        List<ContentProtection> contentProtections = new ArrayList<>();
        String codecs = "unknown";
        String mimeType = "unknown";
        String id = "unknown";
        int videoWidth = -1;
        if (parser.isStartTag("Representation")) {
            // On a start tag, a missing bandwidth becomes -1 and a missing frameRate becomes 0.
            bandwidth = parser.getAttributeLong("bandwidth", -1);
            videoWidth = parser.getAttributeInt("width", -1);
            videoHeight = parser.getAttributeInt("height", -1);
            codecs = parser.getAttributeString("codecs", codecs);
            mimeType = parser.getAttributeString("mimeType", mimeType);
            id = parser.getAttributeString("id", id);
            String attributeString = parser.getAttributeString("frameRate");
            if (attributeString != null) {
                // Frame rate may be given as a fraction such as "30000/1001"
                int indexOf = attributeString.indexOf("/");
                if (indexOf >= 0) {
                    // For 30000/1001 this gives about 29.97.
                    frameRate = Double.valueOf(attributeString.substring(0, indexOf)).doubleValue() / Double.valueOf(attributeString.substring(indexOf + 1)).doubleValue();
                } else {
                    frameRate = Double.parseDouble(attributeString);
                }
            } else {
                frameRate = 0.0d;
            }
            do {
                if (parser.isStartTag("ContentProtection")) {
                    contentProtections.add(ContentProtection.create(parser));
                } else if (parser.isStartTag("SegmentList")) {
                    segmentList = SegmentList.create(parser);
                } else if (parser.isStartTag("BaseURL") && parser.next().isText()) {
                    baseUrl = parser.getText();
                }
                parser.next();
            } while (!parser.isEndTag("Representation"));
        }
        return new Representation(rootUrl, id, bandwidth, frameRate, codecs, mimeType, videoWidth, videoHeight, baseUrl, contentProtections, segmentTemplate, segmentList);
    }

    public String initialization() {
        return initialization(this.rootUrl);
    }

    public String media(long index) {
        return media(index, this.rootUrl);
    }

    /**
     * Integer division rounds down to the segment that holds the position: with 4000 ms segments,
     * 10000 ms gives index 2. Without any addressing the index is 0.
     */
    public long mediaIndexAtPositionMs(long positionMs) {
        SegmentTemplate segmentTemplate = this.segmentTemplate;
        long segmentDurationMs;
        if (segmentTemplate != null) {
            segmentDurationMs = segmentTemplate.durationMs();
        } else if (this.segmentList != null) {
            segmentDurationMs = this.segmentList.durationMs();
        } else {
            return 0;
        }
        return positionMs / segmentDurationMs;
    }

    /**
     * Returns the first PlayReady entry in element order, or null.
     */
    public ContentProtection playreadyProtection() {
        for (ContentProtection next : this.contentProtections) {
            if (next.isPlayReady()) {
                return next;
            }
        }
        return null;
    }

    /**
     * Inverse of mediaIndexAtPositionMs, giving the start of a segment: index 2 with 4000 ms
     * segments gives 8000 ms. Without addressing the result is 0.
     */
    public long positionMsAtMediaIndex(long index) {
        SegmentTemplate segmentTemplate = this.segmentTemplate;
        long segmentDurationMs = 0;
        if (segmentTemplate != null) {
            segmentDurationMs = segmentTemplate.durationMs();
        } else if (this.segmentList != null) {
            segmentDurationMs = this.segmentList.durationMs();
        }
        return segmentDurationMs * index;
    }

    /**
     * Returns -1 rather than 0 when there is no addressing, unlike positionMsAtMediaIndex.
     */
    public long segmentDurationMs() {
        SegmentTemplate segmentTemplate = this.segmentTemplate;
        if (segmentTemplate != null) {
            return segmentTemplate.durationMs();
        }
        if (this.segmentList != null) {
            return this.segmentList.durationMs();
        }
        return -1;
    }

    /**
     * Returns the first Widevine entry in element order, or null.
     */
    public ContentProtection widevineProtection() {
        for (ContentProtection next : this.contentProtections) {
            if (next.isWidevine()) {
                return next;
            }
        }
        return null;
    }

    /**
     * UriUtil.resolve keeps an absolute path and joins a relative one to the base. With no
     * addressing, the fixed file name is returned unresolved.
     */
    public String initialization(String url) {
        SegmentTemplate segmentTemplate = this.segmentTemplate;
        if (segmentTemplate != null) {
            return UriUtil.resolve(url, segmentTemplate.initialization(this.id));
        }
        if (this.segmentList != null) {
            return UriUtil.resolve(url, this.segmentList.initialization());
        }
        return "not_implemented.mp4";
    }

    /**
     * Returns null when there is no addressing or when the template or list gives no path for this
     * index; otherwise the path is resolved against the given URL.
     */
    public String media(long index, String url) {
        SegmentTemplate segmentTemplate = this.segmentTemplate;
        String mediaPath = null;
        if (segmentTemplate != null) {
            mediaPath = segmentTemplate.media(this.id, index);
        } else {
            SegmentList segmentList = this.segmentList;
            if (segmentList != null) {
                mediaPath = segmentList.media(index);
            }
        }
        if (mediaPath == null) {
            return null;
        }
        return UriUtil.resolve(url, mediaPath);
    }
}
