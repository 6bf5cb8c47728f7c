/*
 * Models one DASH Period. create reads its ISO 8601 duration into milliseconds and parses each
 * AdaptationSet child up to the Period end tag, passing that duration down to them. The query
 * methods then pick adaptation sets by representation MIME type or by Role, keeping document
 * order.
 */
package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Period {
    /**
     * Groups 10, 12 and 14 capture the hour, minute and second digits of the time part; the
     * optional leading minus and the date parts are matched but not used.
     */
    public static final Pattern DURATION_PATTERN = Pattern.compile("^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");
    public final List<AdaptationSet> adaptationSets;
    public final long durationMs;

    public Period(long durationMs, List<AdaptationSet> list) {
        this.durationMs = durationMs;
        this.adaptationSets = Collections.unmodifiableList(list);
    }

    public static Period create(XmlParser parser, String rootUrl) {
        List<AdaptationSet> adaptationSets = new ArrayList<>();
        // Stays -1 when the duration attribute is missing or does not match the pattern.
        long durationMs = -1;
        if (parser.isStartTag("Period")) {
            String attributeString = parser.getAttributeString("duration");
            Matcher matcher = attributeString == null ? null : DURATION_PATTERN.matcher(attributeString);
            if (matcher != null && matcher.matches()) {
                // Only the hour, minute and second parts of the ISO 8601 duration are used
                String hours = matcher.group(10);
                String minutes = matcher.group(12);
                String seconds = matcher.group(14);
                double durationSeconds = 0.0d;
                if (hours != null) {
                    durationSeconds = 0.0d + (Double.parseDouble(hours) * 3600.0d);
                }
                if (minutes != null) {
                    durationSeconds += Double.parseDouble(minutes) * 60.0d;
                }
                if (seconds != null) {
                    durationSeconds += Double.parseDouble(seconds);
                }
                // For example, PT1H2M3.5S gives 3600 + 120 + 3.5 = 3723.5 seconds, stored as
                // 3723500 ms; the cast truncates any fraction of a millisecond.
                durationMs = (long) (durationSeconds * 1000.0d);
            }
            do {
                // The parser advances before each check, so the loop starts on the token after the
                // Period start tag, and each AdaptationSet.create leaves the parser on that set's
                // end tag.
                if (parser.next().isStartTag("AdaptationSet")) {
                    adaptationSets.add(AdaptationSet.create(parser, rootUrl, durationMs));
                }
            } while (!parser.isEndTag("Period"));
        }
        return new Period(durationMs, adaptationSets);
    }

    /**
     * Adds a set once when any of its representations has exactly this MIME type, in document
     * order; the list is empty when none match.
     */
    public List<AdaptationSet> adaptationSetsWithMimeType(String mimeType) {
        ArrayList<AdaptationSet> result = new ArrayList<>();
        for (AdaptationSet next : this.adaptationSets) {
            Iterator<Representation> it = next.representations.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (mimeType.equals(it.next().mimeType)) {
                        result.add(next);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first set in document order that has a representation with this MIME type, or
     * null.
     */
    public AdaptationSet firstAdaptationSetWithMimeType(String mimeType) {
        Iterator<AdaptationSet> it = this.adaptationSets.iterator();
        AdaptationSet adaptationSet = null;
        while (true) {
            if (it.hasNext()) {
                AdaptationSet next = it.next();
                Iterator<Representation> representationIterator = next.representations.iterator();
                while (true) {
                    if (representationIterator.hasNext()) {
                        if (mimeType.equals(representationIterator.next().mimeType)) {
                            adaptationSet = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (adaptationSet != null) {
                    break;
                }
            } else {
                break;
            }
        }
        return adaptationSet;
    }

    /**
     * Both the Role scheme URI and the Role value must match exactly; sets without a Role are
     * skipped, and null is returned when none match.
     */
    public AdaptationSet firstAdaptationSetWithRole(String schemeIdUri, String value) {
        AdaptationSet adaptationSet = null;
        for (AdaptationSet next : this.adaptationSets) {
            Role role = next.role;
            if (role != null && role.schemeIdUri.equals(schemeIdUri) && role.value.equals(value)) {
                adaptationSet = next;
            }
            if (adaptationSet != null) {
                break;
            }
        }
        return adaptationSet;
    }

    public AdaptationSet firstAudioAdaptationSet() {
        return firstAdaptationSetWithMimeType("audio/mp4");
    }

    public AdaptationSet firstVideoAdaptationSet() {
        return firstAdaptationSetWithMimeType("video/mp4");
    }

    public List<AdaptationSet> videoTextTracksAdaptationSets() {
        return adaptationSetsWithMimeType("text/vtt");
    }
}
