/*
 * Models one DASH AdaptationSet element. create walks the parser from the AdaptationSet start tag
 * to its end tag, collecting the language, size and frame-rate limits, the Role and each
 * Representation. The constructor orders those representations by bandwidth and fills in a missing
 * size from them. Each Representation is given whichever SegmentTemplate was parsed before it
 * inside the set, and the period duration is passed on to that template.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdaptationSet {
    public final String lang;
    public final double maxFrameRate;
    public final int maxHeight;
    public final int maxWidth;
    public final Role role;
    public final List<Representation> representations;
    public final boolean segmentAlignment;

    /**
     * Orders representations by ascending bandwidth, so representations.get(0) is the
     * lowest-bitrate one.
     */
    public static class RepresentationComparator implements Comparator<Representation> {
        private RepresentationComparator() {
        }

        @Override
        public int compare(Representation representation, Representation otherRepresentation) {
            return Long.compare(representation.bandwidth, otherRepresentation.bandwidth);
        }
    }

    public AdaptationSet(String lang, Role role, double maxFrameRate, int maxWidth, int maxHeight, boolean segmentAlignment, List<Representation> list) {
        // Sorts the caller's list in place before wrapping it in an unmodifiable view, so later
        // changes to that list still show through.
        Collections.sort(list, new RepresentationComparator());
        // Fall back to the largest representation size when the set does not declare one
        if (maxWidth <= 0 || maxHeight <= 0) {
            for (Representation next : list) {
                maxWidth = Math.max(maxWidth, next.videoWidth);
                maxHeight = Math.max(maxHeight, next.videoHeight);
            }
            // Width and height end up either both positive or both -1. For example, sizes 1280x720
            // and 1920x1080 give 1920x1080, while representations that have no height give -1 for
            // both.
            if (maxWidth <= 0 || maxHeight <= 0) {
                maxHeight = -1;
                maxWidth = -1;
            }
        }
        this.lang = lang;
        this.role = role;
        this.maxFrameRate = maxFrameRate;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.segmentAlignment = segmentAlignment;
        this.representations = Collections.unmodifiableList(list);
    }

    public static AdaptationSet create(XmlParser parser, String rootUrl, long durationMs) {
        String lang = "unknown";
        List<Representation> representations = new ArrayList<>();
        double maxFrameRate = 0.0d;
        int maxWidth = -1;
        int maxHeight = -1;
        boolean segmentAlignment = true;
        Role role = null;
        SegmentTemplate segmentTemplate = null;
        if (parser.isStartTag("AdaptationSet")) {
            lang = parser.getAttributeString("lang", lang);
            maxFrameRate = parser.getAttributeFraction("maxFrameRate", 0.0d);
            maxWidth = parser.getAttributeInt("maxWidth", -1);
            maxHeight = parser.getAttributeInt("maxHeight", -1);
            segmentAlignment = parser.getAttributeBoolean("segmentAlignment", true);
            role = null;
            do {
                // A SegmentTemplate only applies to the Representations that follow it; earlier
                // ones keep the previous template or null.
                if (parser.isStartTag("SegmentTemplate")) {
                    segmentTemplate = SegmentTemplate.create(parser, durationMs);
                } else if (parser.isStartTag("Representation")) {
                    representations.add(Representation.create(parser, rootUrl, segmentTemplate));
                } else if (parser.isStartTag("Role")) {
                    role = Role.create(parser);
                }
                parser.next();
            } while (!parser.isEndTag("AdaptationSet"));
        }
        return new AdaptationSet(lang, role, maxFrameRate, maxWidth, maxHeight, segmentAlignment, representations);
    }
}
