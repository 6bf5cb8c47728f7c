/*
 * Parses a DASH ContentProtection element into its scheme URI, its decoded pssh bytes and a DRM
 * scheme chosen from that URI. Representation uses the scheme to find its PlayReady or Widevine
 * entry.
 */
package com.pritatia.android.daas.internal.dash;

import android.util.Base64;

import com.pritatia.android.daas.internal.utils.XmlParser;
import com.pritatia.android.ottfs.player.data.KKSDrmScheme;

public class ContentProtection {
    public final KKSDrmScheme drmScheme;
    public final byte[] pssh;
    public final String schemeIdUri;

    /**
     * Matching is case-insensitive: two URIs select PlayReady, one selects Widevine, and any other
     * URI leaves the scheme NONE.
     */
    public ContentProtection(String schemeIdUri, String encodedPssh) {
        this.schemeIdUri = schemeIdUri;
        this.pssh = decodeBase64(encodedPssh);
        KKSDrmScheme scheme = KKSDrmScheme.NONE;
        if (schemeIdUri.equalsIgnoreCase("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
            scheme = KKSDrmScheme.WIDEVINE;
        } else if (schemeIdUri.equalsIgnoreCase("urn:uuid:79f0049a-4098-8642-ab92-e65be0885f95") || schemeIdUri.equalsIgnoreCase("urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95")) {
            scheme = KKSDrmScheme.PLAYREADY;
        }
        this.drmScheme = scheme;
    }

    public static byte[] decodeBase64(String value) {
        // Flag 0 is Base64.DEFAULT; an empty string yields an empty array.
        return Base64.decode(value, 0);
    }

    public static ContentProtection create(XmlParser parser) {
        String schemeIdUri = "";
        String pssh = "";
        if (parser.isStartTag("ContentProtection")) {
            schemeIdUri = parser.getAttributeString("schemeIdUri", "");
            String text = "";
            do {
                // Only the first text node is kept as the fallback, while a later mspr:pro or
                // cenc:pssh element overwrites any earlier pssh.
                if (text.isEmpty() && parser.isText()) {
                    text = parser.getText();
                } else if ((parser.isStartTag("mspr:pro") || parser.isStartTag("cenc:pssh")) && parser.next().isText()) {
                    pssh = parser.getText();
                }
                parser.next();
            } while (!parser.isEndTag("ContentProtection"));
            // Without a dedicated pssh element, use the element's own text
            if (pssh.isEmpty()) {
                pssh = text;
            }
        }
        // When the parser is not on a ContentProtection start tag, the result has an empty URI, an
        // empty pssh and the scheme NONE.
        return new ContentProtection(schemeIdUri, pssh);
    }

    public boolean isPlayReady() {
        return this.drmScheme == KKSDrmScheme.PLAYREADY;
    }

    public boolean isWidevine() {
        return this.drmScheme == KKSDrmScheme.WIDEVINE;
    }
}
