package com.pritatia.android.daas.internal.dash;

import com.pritatia.android.daas.internal.utils.XmlParser;

/**
 * One Role element of an AdaptationSet: its scheme URI and value.
 */
public class Role {
    public final String schemeIdUri;
    public final String value;

    public Role(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }

    public static Role create(XmlParser parser) {
        return new Role(parser.getAttributeString("schemeIdUri", ""), parser.getAttributeString("value", ""));
    }
}
