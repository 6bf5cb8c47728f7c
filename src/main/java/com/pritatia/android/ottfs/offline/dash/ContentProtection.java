/*
 * Holds one DASH ContentProtection element: its scheme URI, the DRM system that URI maps to, and
 * the protection data decoded from Base64. create gathers the text from inside the element,
 * preferring the text of a mspr:pro or cenc:pssh child. The constructor decodes that text and
 * picks the scheme by comparing the URI against known values.
 */
package com.pritatia.android.ottfs.offline.dash;

import android.util.Base64;

import com.pritatia.android.ottfs.player.data.KKSDrmScheme;

import parsing.DashParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentProtection {
    public final String schemeIdUri;
    public final byte[] pssh;
    public final KKSDrmScheme drmScheme;

    public ContentProtection(String schemeIdUri, String pssh) {
        this.schemeIdUri = schemeIdUri;
        // Android's Base64.decode throws IllegalArgumentException if the text is not valid Base64.
        this.pssh = Base64.decode(pssh, Base64.DEFAULT);
        // Any URI not matched below leaves the scheme as NONE.
        KKSDrmScheme drmScheme = KKSDrmScheme.NONE;
        // The URIs are compared ignoring letter case. Two spellings are accepted for
        // PLAYREADY.
        if (schemeIdUri.equalsIgnoreCase("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
            drmScheme = KKSDrmScheme.WIDEVINE;
        }
        else if (schemeIdUri.equalsIgnoreCase("urn:uuid:79f0049a-4098-8642-ab92-e65be0885f95") ||
                schemeIdUri.equalsIgnoreCase("urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95")) {
            drmScheme = KKSDrmScheme.PLAYREADY;
        }
        this.drmScheme = drmScheme;
    }

    /**
     * Expects the parser on a ContentProtection start tag; otherwise the constructor is called
     * with empty strings.
     */
    public static ContentProtection create(DashParser parser) {
        String schemeIdUri = "";
        String pssh = "";

        if (parser.isStartTag("ContentProtection")) {
            schemeIdUri = parser.getAttributeString("schemeIdUri", "");
            String tmpPssh = "";
            XmlPullParser pullParser = parser.pullParser;
            
            do {
                boolean isText;
                try {
                    isText = pullParser.getEventType() == XmlPullParser.TEXT;
                }
                catch (XmlPullParserException ignored) {
                    isText = false;
                }

                // The first text event found anywhere inside the element is kept as the fallback
                // data.
                if (pssh.isEmpty() && isText) {
                    pssh = pullParser.getText();
                    }
                else if (parser.isStartTag("mspr:pro") || parser.isStartTag("cenc:pssh")) {
                    try {
                        pullParser.next();
                    }
                    catch (IOException | XmlPullParserException ignored) {
                    }

                    boolean isPsshText;
                    try {
                        isPsshText = pullParser.getEventType() == XmlPullParser.TEXT;
                    }
                    catch (XmlPullParserException ignored) {
                        isPsshText = false;
                    }

                    if (isPsshText) {
                        tmpPssh = pullParser.getText();
                    }
                }
                
                // Advances past the current event; after the branch above, this moves beyond the
                // text just read.
                parser.next();
            } while (!parser.isEndTag("ContentProtection"));

            // Text of a mspr:pro or cenc:pssh element wins over plain text.
            if (!tmpPssh.isEmpty()) {
                pssh = tmpPssh;
            }
        }

        return new ContentProtection(schemeIdUri, pssh);
    }

    public boolean isWidevine() {
        return drmScheme == KKSDrmScheme.WIDEVINE;
    }

    public boolean isPlayReady() {
        return drmScheme == KKSDrmScheme.PLAYREADY;
    }
}
