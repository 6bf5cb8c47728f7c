package com.pritatia.android.ottfs.offline.dash;

import parsing.DashParser;

/**
 * A DASH Role descriptor: the scheme it is defined in and its value, e.g.
 * urn:mpeg:dash:role:2011 and "main". Missing attributes read as "".
 */
public class Role {
    public final String schemeIdUri;
    public final String value;

    public Role(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }

    /**
     * Reads the Role element the parser is on and leaves the parser there.
     */
    public static Role create(DashParser parser) {
        return new Role(parser.getAttributeString("schemeIdUri", ""), parser.getAttributeString("value", ""));
    }
}
