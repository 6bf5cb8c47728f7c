/*
 * Builds the in-memory form of a DASH AdaptationSet element. create reads the element's attributes
 * and its SegmentTemplate, Representation and Role children from a DashParser positioned on the
 * start tag. The constructor then sorts the representations by bandwidth and fills in a missing
 * maximum size. Fields are final, and representations is a read-only view.
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AdaptationSet {
    public final String lang;
    public final List<Representation> representations;
    public final Role role;
    public final double maxFrameRate;
    public final int maxWidth;
    public final int maxHeight;
    public final boolean segmentAlignment;

    /**
     * Sorts the caller's list in place before wrapping it, so the given list must be mutable and
     * is changed; for example, bandwidths 3000, 800, 1500 end up as 800, 1500, 3000.
     */
    public AdaptationSet(String lang, Role role, double maxFrameRate,
                          int maxWidth, int maxHeight, boolean segmentAlignment,
                          ArrayList<Representation> representations) {
        Collections.sort(representations, new RepresentationComparator());

        // Without a usable size, take the largest one of the representations.
        if (maxWidth <= 0 || maxHeight <= 0) {
            // For example, a declared 0x0 with representations 640x360 and 1280x720 gives
            // 1280x720. Afterwards width and height are either both positive or both -1.
            for (Representation item : representations) {
                maxWidth = Math.max(maxWidth, item.videoWidth);
                maxHeight = Math.max(maxHeight, item.videoHeight);
            }
            if (maxWidth <= 0 || maxHeight <= 0) {
                maxWidth = maxHeight = -1;
            }
        }

        this.lang = lang;
        this.role = role;
        this.maxFrameRate = maxFrameRate;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.segmentAlignment = segmentAlignment;
        this.representations = Collections.unmodifiableList(representations);
    }

    /**
     * Expects the parser on an AdaptationSet start tag. Otherwise it reads nothing and returns an
     * empty set with lang "unknown" and a size of -1 by -1. baseUrl and durationMs are passed
     * through to the children.
     */
    public static AdaptationSet create(DashParser parser, String baseUrl, long durationMs) {
        ArrayList<Representation> representations = new ArrayList<>();
        String lang = "unknown";
        Role role = null;
        double maxFrameRate = 0;
        int maxWidth = -1;
        int maxHeight = -1;
        boolean segmentAlignment = true;
        SegmentTemplate segmentTemplate = null;

        if (parser.isStartTag("AdaptationSet")) {
            lang = parser.getAttributeString("lang", "unknown");
            XmlPullParser pullParser = parser.pullParser;
            String frameRate = pullParser.getAttributeValue(null, "maxFrameRate");
            if (frameRate != null) {
                int index = frameRate.indexOf("/");
                // Values like "30000/1001" are read as a fraction.
                if (index >= 0) {
                    maxFrameRate = Double.valueOf(frameRate.substring(0, index))
                            / Double.valueOf(frameRate.substring(index + 1));
                }
                else {
                    maxFrameRate = Double.parseDouble(frameRate);
                }
            }
            maxWidth = parser.getAttributeInt("maxWidth");
            maxHeight = parser.getAttributeInt("maxHeight");
            String alignment = pullParser.getAttributeValue(null, "segmentAlignment");
            // A missing segmentAlignment attribute means true; any value other than "true", in any
            // letter case, means false.
            segmentAlignment = alignment != null ? Boolean.parseBoolean(alignment) : true;

            // The first pass sees the AdaptationSet start tag itself, which matches none of the
            // branches; the loop ends when the parser is on an AdaptationSet end tag.
            do {
                // Order matters: a Representation gets the most recent SegmentTemplate seen before
                // it, or null if none came first.
                if (parser.isStartTag("SegmentTemplate")) {
                    segmentTemplate = SegmentTemplate.create(parser, durationMs);
                }
                else if (parser.isStartTag("Representation")) {
                    representations.add(Representation.create(parser, baseUrl, segmentTemplate));
                }
                else if (parser.isStartTag("Role")) {
                    // If several Role elements appear, the last one is kept.
                    role = Role.create(parser);
                }

                parser.next();
            } while (!parser.isEndTag("AdaptationSet"));
        }

        return new AdaptationSet(lang, role, maxFrameRate,
                maxWidth, maxHeight, segmentAlignment, representations);
    }
    
    /**
     * Orders by ascending bandwidth and returns 0 on ties, so the stable Collections.sort keeps
     * manifest order among equal bandwidths.
     */
    public class RepresentationComparator implements Comparator<Representation> {

        @Override
        public int compare(Representation lhs, Representation rhs) {
            if (lhs.bandwidth == rhs.bandwidth) {
                return 0;
            }

            return lhs.bandwidth > rhs.bandwidth ? 1 : -1;
        }
        
    }
    
}
