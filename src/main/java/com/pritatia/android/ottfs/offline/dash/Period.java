/*
 * Models one DASH Period. create reads the Period's duration attribute and builds an AdaptationSet
 * for each child AdaptationSet, handing down the base URL and the duration. The lookup methods
 * pick adaptation sets by representation MIME type or by Role. They scan sets in manifest order,
 * so "first" means earliest in the manifest.
 */
package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class Period {
    public final List<AdaptationSet> adaptationSets;
    public final long durationMs;

    /**
     * Groups 10, 12 and 14 capture the hour, minute and second digits; years, months and days are
     * matched but not used.
     */
    public static final Pattern durationPattern = Pattern.compile("" +
            "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?" +
            "(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    public Period(long durationMs, ArrayList<AdaptationSet> adaptationSets) {
        this.durationMs = durationMs;
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    }

    public static Period create(DashParser parser, String baseUrl) {
        ArrayList<AdaptationSet> adaptationSets = new ArrayList<>();
        // Stays -1 when the duration attribute is missing or does not match the pattern.
        long durationMs = -1;

        if (parser.isStartTag("Period")) {
            String durationString = parser.getAttributeString("duration");
            // Parse the duration; only the hours, minutes and seconds parts are counted.
            Matcher matcher = durationString == null ? null : durationPattern.matcher(durationString);
            if (matcher != null && matcher.matches()) {
                String hoursString = matcher.group(10);
                String minutesString = matcher.group(12);
                String secondsString = matcher.group(14);
                double durationSeconds = 0;
                if (hoursString != null) {
                    durationSeconds += Double.parseDouble(hoursString) * 3600;
                }
                if (minutesString != null) {
                    durationSeconds += Double.parseDouble(minutesString) * 60;
                }
                if (secondsString != null) {
                    durationSeconds += Double.parseDouble(secondsString);
                }
                // For example, "PT1H2M3.5S" gives 3600 + 120 + 3.5 = 3723.5 seconds, so 3723500
                // ms; "P1DT30M" gives 1800000, because the day is dropped. The cast truncates
                // fractional milliseconds.
                durationMs = (long) (durationSeconds * 1000);
            }

            // Advances before testing, so the first pass moves off the Period start tag; the loop
            // stops on a Period end tag.
            do {
                try {
                    parser.pullParser.next();
                } catch (IOException | XmlPullParserException ignored) {
                }

                if (parser.isStartTag("AdaptationSet")) {
                    adaptationSets.add(AdaptationSet.create(parser, baseUrl, durationMs));
                }
            } while (!parser.isEndTag("Period"));
        }

        return new Period(durationMs, adaptationSets);
    }

    /**
     * Returns the earliest set with at least one representation of the given MIME type, or null if
     * none has one; mimeType must not be null.
     */
    public AdaptationSet firstAdaptationSetWithMimeType(String mimeType) {
        AdaptationSet targetAdaptationSet = null;

        for (AdaptationSet adaptationSet : adaptationSets) {
            for (Representation representation : adaptationSet.representations) {
                if (mimeType.equals(representation.mimeType)) {
                    targetAdaptationSet = adaptationSet;
                    break;
                }
            }

            if (targetAdaptationSet != null) {
                break;
            }
        }

        return targetAdaptationSet;
    }

    /**
     * Collects every set with at least one matching representation, each at most once because of
     * the inner break; the result is a new list, empty when nothing matches.
     */
    public List<AdaptationSet> adaptationSetsWithMimeType(String mimeType) {
        ArrayList<AdaptationSet> targetAdaptationSets = new ArrayList<>();

        for (AdaptationSet adaptationSet : adaptationSets) {
            for (Representation representation : adaptationSet.representations) {
                if (mimeType.equals(representation.mimeType)) {
                    targetAdaptationSets.add(adaptationSet);
                    break;
                }
            }
        }

        return targetAdaptationSets;
    }

    /**
     * Sets without a Role are skipped; both the scheme URI and the value must match exactly.
     */
    public AdaptationSet firstAdaptationSetWithRole(String scheme, String val) {
        AdaptationSet targetAdaptationSet = null;

        for (AdaptationSet adaptationSet : adaptationSets) {
            Role role = adaptationSet.role;
            if (role != null && role.schemeIdUri.equals(scheme) && role.value.equals(val)) {
                targetAdaptationSet = adaptationSet;
                break;
            }
        }

        return targetAdaptationSet;
    }

    /**
     * The audio, video and text lookups match exact MIME strings, so a type with codec parameters
     * or a different container is not found.
     */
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
